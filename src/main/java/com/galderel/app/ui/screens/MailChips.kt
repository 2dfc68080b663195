/*
 * Renders an email's attachments in Compose: a header with the count and total size above a
 * horizontally scrolling row of preview cards, a compact row of at most two file chips with a "+N"
 * count, and a gradient file-type tile that both of these use. Each card keeps its own thumbnail
 * file and bitmap state, which a launched preview load fills for small images and PDFs. Tapping a
 * card fetches the file, then stores the attachment and its file in one shared state that shows
 * the viewer. FileTile picks colors and a glyph or letter from the name's extension, and sizeText
 * formats byte counts for every label.
 */
package com.galderel.app.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Notes
import androidx.compose.material.icons.filled.FolderZip
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.ViewInAr
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.galderel.app.data.MailApi
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale
import java.util.regex.Pattern

/**
 * Attachment cards: horizontal cards with an image/PDF thumbnail preview
 * (up to 12 MB) above a file chip (sized tile + name + size); tapping a
 * card opens the file viewer. Other files show the preview area with a
 * large file tile.
 */
@Composable
fun AttachmentCards(box: String, e: MailApi.Email, onToast: (String) -> Unit) {
    val atts = e.attachments
    if (atts.isEmpty()) return
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Only one viewer can be open for the whole list. A non-null pair shows FileViewer, and its
    // dismiss callback sets the state back to null, which closes it.
    val viewerAtt = remember { mutableStateOf<Pair<MailApi.Attachment, File>?>(null) }
    // Save keeps the opened file in Space (Docs), under its own name, through uploadFiles.
    val saving = remember { mutableStateOf<String?>(null) }
    viewerAtt.value?.let { (a, f) ->
        FileViewer(a.name, a.type, f, { scope.launch { MailApi.spaceEmail()?.let { uploadFiles(listOf(FileProvider.getUriForFile(ctx, "${ctx.packageName}.files", f)), ctx, onToast, it, {}, saving) } ?: onToast("Connect an email first (Mail), then use Galderel Space.") } }, true) { viewerAtt.value = null }
    }
    // Attachments with zero size add nothing, so the header leaves out the size part when the
    // total is not positive.
    val total = atts.sumOf { it.size }

    Column(modifier = Modifier.padding(top = 6.dp)) {
        // Header: "N attachments" + total size.
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Pluralizes by count, so 1 gives "1 attachment" and 3 gives "3 attachments".
            Text(
                "${atts.size} attachment${if (atts.size == 1) "" else "s"}",
                color = F.ink, fontSize = 13.5.sp, fontWeight = FontWeight.Bold
            )
            if (total > 0) Text(
                " · ${sizeText(total)}",
                color = F.muted, fontSize = 13.5.sp
            )
        }
        // Cards side by side, scrolling when wider than the screen.
        Row(
            modifier = Modifier.fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // idx is the attachment's own index a.i when it is non-negative, otherwise its list
            // position; for example, a.i = -1 at position 2 gives 2. The same idx keys the
            // thumbnail state and is passed to both the preview and fetch calls.
            atts.forEachIndexed { idx0, a ->
                val idx = if (a.i >= 0) a.i else idx0
                // The empty default means a name with no dot gives "", which matches nothing here.
                // Lowercasing makes "Photo.JPG" give "jpg".
                val ext = a.name.substringAfterLast('.', "").lowercase()
                // Either the extension or an image/ MIME prefix is enough, so an image with an
                // unusual name still counts as an image.
                val isImg = ext in setOf("jpg", "jpeg", "png", "gif", "webp", "bmp") ||
                    a.type.startsWith("image/")
                // contains("pdf") accepts any type string with that substring, such as
                // "application/pdf".
                val isPdf = ext == "pdf" || a.type.contains("pdf")
                // A thumb slot per attachment, keyed by message id and attachment index.
                val thumb = remember(e.id, idx) { mutableStateOf<File?>(null) }
                val thumbBmp = remember(e.id, idx) { mutableStateOf<Bitmap?>(null) }
                // 12_582_912 is 12 × 1,048,576. Zero-size files and files larger than that never
                // start a preview load and keep the large tile; a 12,582,913-byte PDF, for
                // example, gets none.
                if ((isImg || isPdf) && a.size in 1L..12_582_912L) {
                    // The effect is cancelled and restarted when e.id or idx changes, and it is
                    // cancelled when the card leaves composition.
                    LaunchedEffect(e.id, idx) {
                        attachmentPreview(ctx, box, e, idx, a, isPdf, thumb, thumbBmp)
                    }
                }
                // While the file is being opened the card is disabled and shows a spinner.
                val opening = remember { mutableStateOf(false) }
                Column(
                    modifier = Modifier.width(160.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(F.white)
                        .border(1.dp, F.lineStrong, RoundedCornerShape(14.dp))
                        .clickable(enabled = !opening.value) {
                            // The coroutine runs in the composable's remembered scope. opening
                            // disables further clicks and shows the spinner until the fetch
                            // returns.
                            scope.launch {
                                opening.value = true
                                // The let block yields Unit, so the toast appears only when
                                // fetchToCache returns null.
                                fetchToCache(ctx, box, e, idx, a)?.let {
                                    viewerAtt.value = a to it
                                } ?: onToast("Couldn't open that file")
                                // Runs after either outcome, which enables the card again.
                                opening.value = false
                            }
                        }
                ) {
                    // Preview area, 96dp tall; bitmap previews are top-aligned.
                    Box(modifier = Modifier.fillMaxWidth().height(96.dp)
                        .background(F.surface2),
                        contentAlignment = Alignment.Center) {
                        val bmp = thumbBmp.value
                        // The first match wins. An image whose thumbnail file is set loads through
                        // AsyncImage; otherwise any bitmap the preview load produced is shown;
                        // otherwise a 44dp tile fills the area.
                        when {
                            isImg && thumb.value != null -> AsyncImage(
                                model = thumb.value, contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.matchParentSize())
                            bmp != null -> Image(
                                bitmap = bmp.asImageBitmap(), contentDescription = null,
                                contentScale = ContentScale.Crop,
                                alignment = Alignment.TopCenter,
                                modifier = Modifier
                                    .padding(start = 10.dp, top = 8.dp, end = 10.dp)
                                    .fillMaxWidth()
                                    .matchParentSize()
                                    .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)))
                            else -> FileTile(a.name, 44)
                        }
                        // The spinner is drawn last in the centered Box, so it sits on top of
                        // whatever preview is showing.
                        if (opening.value) CircularProgressIndicator(
                            modifier = Modifier.size(22.dp),
                            color = F.navy, strokeWidth = 2.dp)
                    }
                    // File chip beneath: sized tile + name/size.
                    Row(
                        modifier = Modifier.padding(10.dp, 9.dp, 10.dp, 9.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        FileTile(a.name, 24)
                        Column {
                            Text(a.name, color = F.ink, fontSize = 13.sp,
                                fontWeight = FontWeight.Bold, maxLines = 1,
                                overflow = TextOverflow.Ellipsis)
                            // The size line is skipped for zero or unknown sizes, which would make
                            // sizeText return "" anyway.
                            if (a.size > 0) Text(sizeText(a.size),
                                color = F.muted, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}

/** Up to two file chips (tile + extension-stripped name) and a `+N` count for the rest. */
@Composable
fun FileChipsRow(files: List<MailApi.FileChip>, total: Int, onOpen: (MailApi.FileChip) -> Unit) {
    if (files.isEmpty()) return
    val shown = files.take(2)
    // total can exceed the list length, and the larger of the two is used. With 5 files and a
    // total of 3, more is 5 − 2 = 3; with 1 file and a total of 7, more is 7 − 1 = 6.
    val more = maxOf(total, files.size) - shown.size
    Row(
        modifier = Modifier.padding(top = 8.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        shown.forEach { fc ->
            Row(
                modifier = Modifier.weight(1f, fill = false).height(30.dp).widthIn(max = 150.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(F.white, RectangleShape)
                    .border(1.dp, F.lineStrong, RoundedCornerShape(9.dp))
                    .clickable { onOpen(fc) }
                    .padding(start = 4.dp, end = 11.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                FileTile(fc.name)
                // Strips one trailing extension of 1 to 6 non-dot characters: "Q3 report.xlsx"
                // becomes "Q3 report", "archive.tar.gz" becomes "archive.tar", and "notes" stays
                // as it is.
                val base = fc.name.replace(Regex("\\.[^.]{1,6}$"), "")
                Text(base, color = F.ink, fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold, maxLines = 1,
                    overflow = TextOverflow.Ellipsis)
            }
        }
        if (more > 0) Text("+$more", color = F.soft,
            fontSize = 12.5.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 2.dp))
    }
}

/**
 * Per-extension gradient + either a solid glyph or a badge letter;
 * unmapped types fall back to the generic notes glyph.
 */
private class ChipKind(val startColor: Long, val endColor: Long, val mark: String? = null,
                       val icon: ImageVector? = null)

/** Gradient file-type tile: a glyph for the big groups, a badge letter for office types. */
@Composable
fun FileTile(name: String, size: Int = 22) {
    /**
     * Lowercased so that "SCAN.PDF" still reaches the pdf branch.
     */
    val ext = name.substringAfterLast('.', "").lowercase()
    /**
     * matches() must cover the whole extension, and the first matching branch wins; "xlsx?" covers
     * both xls and xlsx, and "docx?" covers doc and docx. Every branch sets either a mark or an
     * icon.
     */
    val kind = when {
        // "PDF" is the only mark longer than two characters, so it gets the smaller font size
        // below.
        ext == "pdf" -> ChipKind(0xFFE5372B, 0xFFC81E1E, "PDF")
        ext.matches(Regex("xlsx?|xlsm|csv|ods|numbers")) ->
            ChipKind(0xFF1DA35B, 0xFF0E7A3F, icon = Icons.Filled.GridOn)
        ext.matches(Regex("docx?|odt|rtf|pages")) -> ChipKind(0xFF2F6FEB, 0xFF1A4FC2, "W")
        ext.matches(Regex("pptx?|odp|key")) -> ChipKind(0xFFF0702A, 0xFFC9521A, "P")
        ext.matches(Regex("jpe?g|png|gif|webp|heic|heif|bmp|svg|tiff?")) ->
            ChipKind(0xFF8B5CF6, 0xFF6D3FE0, icon = Icons.Filled.Image)
        ext.matches(Regex("zip|rar|7z|gz|tar")) ->
            ChipKind(0xFF7A8699, 0xFF596476, icon = Icons.Filled.FolderZip)
        ext.matches(Regex("mp4|mov|avi|mkv|webm|3gp|m4v")) ->
            ChipKind(0xFFE0336E, 0xFFB81F55, icon = Icons.Filled.PlayArrow)
        ext.matches(Regex("mp3|m4a|wav|ogg|opus|aac|amr")) ->
            ChipKind(0xFF0EA5A4, 0xFF0B7F7E, icon = Icons.Filled.MusicNote)
        ext.matches(Regex("dwg|dxf|dwf|step|stp|stl|skp")) ->
            ChipKind(0xFF0F766E, 0xFF0B5953, icon = Icons.Filled.ViewInAr)
        else -> ChipKind(0xFF64748B, 0xFF475569, icon = Icons.AutoMirrored.Filled.Notes)
    }
    /**
     * The corner radius scales with size: 27% of 44 is about 11.9dp, and 27% of 22 is about 5.9dp.
     */
    Box(
        modifier = Modifier.size(size.dp).clip(RoundedCornerShape((size * 0.27f).dp))
            .background(Brush.linearGradient(listOf(Color(kind.startColor), Color(kind.endColor)))),
        contentAlignment = Alignment.Center
    ) {
        // The glyph is 64% of the tile, so 15.36dp on a 24dp tile. A mark longer than two
        // characters uses 30% of size as sp ("PDF" at 44 gives 13.2sp); shorter marks use 45% ("W"
        // at 22 gives 9.9sp).
        if (kind.icon != null) Icon(kind.icon, contentDescription = null, tint = Color.White,
            modifier = Modifier.size((size * 0.64f).dp))
        else Text(
            kind.mark ?: "", color = Color.White,
            fontSize = (if (kind.mark!!.length > 2) size * 0.30f else size * 0.45f).sp,
            fontWeight = FontWeight.ExtraBold, maxLines = 1
        )
    }
}

// Formats a byte count: "" / "N KB" / "x.x MB"
fun sizeText(bytes: Long): String {
    // Zero or negative counts give an empty string, so callers can show it without checking.
    if (bytes <= 0) return ""
    // Below 1,048,576 bytes the value is whole KB rounded down, with a minimum of 1. So 500 bytes
    // gives "1 KB", 1536 gives "1 KB", and 1,048,575 gives "1023 KB".
    if (bytes < 1048576) return "${(bytes / 1024).coerceAtLeast(1)} KB"
    // One decimal place in MB, so 1,572,864 gives "1.5 MB". format uses the default locale, so the
    // decimal separator can be a comma.
    return "%.1f MB".format(bytes.toDouble() / 1048576.0)
}
