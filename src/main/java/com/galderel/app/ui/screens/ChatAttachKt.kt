/*
 * Builds the chat attach sheet and the big-file upload interface in Compose. AttachGrid shows the
 * picker tiles and hands the chosen key to its caller. BigOffer and BigOfferCard collect a message
 * and a link lifetime before a file is sent as a link. BigCard shows a running upload job, and
 * BigLinkCard turns a matching link in a message into a tappable card. ScanDone and SpacePicker
 * are dialogs that produce the items to send, and the helpers picked, bigSize and kindLook feed
 * them a file's name, size, MIME type, size label and tile look.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.DocumentScanner
import androidx.compose.material.icons.outlined.FileUpload
import androidx.compose.material.icons.outlined.GridOn
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.InsertDriveFile
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.PictureAsPdf
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galderel.app.data.MailApi
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ===== Attach sheet =====
val BIG_LINK = Regex("https://nuvo\\.example/([su])/([a-f0-9]{20,24})")

@Composable internal fun AttachGrid(backend: String, capabilities: List<String>, onPick:(String)->Unit){
    // Local tile model: key is what onPick receives, sub is an optional second caption, and new
    // adds a badge over the icon.
    class T(val key: String, val label: String, val sub: String?, val color: Color, val icon: ImageVector, val new: Boolean)
    // The first row of four tiles holds the media and camera sources.
    val items = listOf(
        T("photo","Photo",null, Color(0xFF0EA5E9), Icons.Outlined.Image, false),
        T("video","Video",null, Color(0xFFE11D48), Icons.Outlined.Videocam, false),
        T("audio","Audio",null, Color(0xFFF59E0B), Icons.Outlined.MusicNote, false),
        T("camera","Camera",null, Color(0xFF10B981), Icons.Outlined.PhotoCamera, false),
    )
    // The second row of four tiles holds the document sources, including the scan tile that
    // carries the NEW badge.
    val full2 = listOf(
        T("file","File", "PDF, Excel…", Color(0xFF2563EB), Icons.Outlined.Description, false),
        T("space","Nuvo Space","Your files", Color(0xFF0F9488), Icons.Outlined.GridView, false),
        T("scan","Scan","To PDF", Color(0xFF7C3AED), Icons.Outlined.DocumentScanner, true),
        T("big","Big file","Up to 2 GB", Color(0xFF1E3A8A), Icons.Outlined.FileUpload, false),
    )
    Column{
        /**
         * Both lists go through the same layout, so every tile is 78 dp wide and the tiles are
         * spaced evenly across each row.
         */
        listOf(items, full2).forEach { row ->
            Row(Modifier.fillMaxWidth().padding(vertical=8.dp), horizontalArrangement=Arrangement.SpaceEvenly, verticalAlignment=Alignment.Top){
                row.forEach { a ->
                    Column(
                        Modifier.width(78.dp).clip(RoundedCornerShape(12.dp)).clickable{ onPick(a.key) }.padding(vertical=4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ){
                        // The outer Box lets the badge be aligned to the top-end corner of the
                        // circle and pushed past it by its offset.
                        Box{
                            Box(Modifier.size(56.dp).clip(CircleShape).background(a.color), Alignment.Center){
                                Icon(a.icon, null, Modifier.size(26.dp), tint = Color.White)
                            }
                            // The negative y offset lifts the badge above the circle, and the 999
                            // dp corner radius makes it a pill at any width.
                            if(a.new) Text("NEW", Modifier.align(Alignment.TopEnd).offset(x=8.dp, y=(-4).dp).clip(RoundedCornerShape(999.dp)).background(Color(0xFF10B981)).padding(horizontal=5.dp, vertical=1.dp), color=Color.White, fontSize=8.5.sp, fontWeight=FontWeight.ExtraBold)
                        }
                        Text(a.label, color = F.ink, fontSize=13.sp, fontWeight=FontWeight.SemiBold, modifier=Modifier.padding(top=6.dp), maxLines=1)
                        // Tiles without a sub caption skip this line, so they come out one text
                        // line shorter.
                        a.sub?.let{ Text(it, color = F.muted, fontSize=11.sp, maxLines=1) }
                    }
                }
            }
        }
        // What the backend takes directly, and what goes as a link card
        val full = capabilities.contains("doc")
        Row(
            Modifier.padding(top=10.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(F.surface).padding(12.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ){
            Icon(Icons.Outlined.Info, null, Modifier.size(16.dp).padding(top=1.dp), tint=F.muted)
            // The backend name is put into whichever sentence applies, so one string covers every
            // chat backend; a backend that lists "doc" gets the size limits, any other gets the
            // link-card wording.
            Text(
                if(full) "$backend takes files up to 10 MB and videos up to 30 MB. Bigger ones go as a nuvo.example link card, in full quality (up to 2 GB)."
                else "$backend doesn't take files, so File, Nuvo Space, Scan and Big file go as a nuvo.example link card, in full quality.",
                Modifier.padding(start=8.dp), color=F.soft, fontSize=12.5.sp, lineHeight=17.sp
            )
        }
    }
}

// Progress, speed, time left, pause/continue/cancel
@Composable internal fun BigCard(j: BigUploads.Job){
    val context = LocalContext.current
    // Start time of the current speed sample, kept across recompositions.
    val since = remember{ mutableLongStateOf(System.currentTimeMillis()) }
    // Bytes already sent when the sample began, so speed counts only the bytes sent since then.
    val sent0 = remember{ mutableLongStateOf(j.sent) }
    // Speed is measured from the moment the state last changed
    LaunchedEffect(j.state){
        // Resets both baselines whenever the job state changes, so a pause or resume starts a
        // fresh sample.
        since.longValue = System.currentTimeMillis(); sent0.longValue = j.sent
    }
    Column(Modifier.fillMaxWidth().padding(vertical=4.dp), horizontalAlignment=Alignment.End){
        Column(
            Modifier.widthIn(max=300.dp).clip(RoundedCornerShape(14.dp)).background(F.white).border(1.dp, F.line, RoundedCornerShape(14.dp)).padding(12.dp)
        ){
            // A video job gets the video look, and any other job falls back to the doc kind and
            // its file extension in kindLook.
            FileRow(j.name, bigSize(j.size), if(j.video)"video" else "doc", Modifier)
            LinearProgressIndicator(progress={ j.percent() }, modifier=Modifier.fillMaxWidth().padding(top=10.dp).height(6.dp).clip(RoundedCornerShape(99.dp)), color=Color(0xFF0F9488), trackColor=F.surface2, strokeCap=StrokeCap.Butt, gapSize=0.dp, drawStopIndicator={})
            // Seconds since the sample began, as a fraction.
            val dt = (System.currentTimeMillis()-since.longValue)/1000.0
            // Speed stays 0 for the first two seconds of a sample, which keeps an early, noisy
            // rate from showing.
            val bps = if(dt>2) (j.sent - sent0.longValue)/dt else 0.0
            // Remaining bytes divided by speed; for example, 60 MB left at 1 MB/s gives sec = 60,
            // and -1 means no estimate yet.
            val sec = if(bps>0) ((j.size - j.sent)/bps).toLong() else -1L
            // A paused job shows progress plus "paused", a failed one shows its error or a default
            // line, and any other state shows progress with a time hint.
            val txt = when{
                j.state=="paused" -> "${bigSize(j.sent)} of ${bigSize(j.size)} · paused"
                j.state=="failed" -> j.error ?: "The upload stopped."
                else -> "${bigSize(j.sent)} of ${bigSize(j.size)}" +
                    when{ sec<0 -> "" ; sec<60 -> " · under a minute left"; sec<120 -> " · about a minute left"; else -> " · about ${sec/60} min left" }
            }
            // The label turns red only when the job has failed.
            Text(txt, Modifier.padding(top=6.dp), color = if(j.state=="failed") F.red else F.soft, fontSize=12.5.sp)
            Row(Modifier.padding(top=6.dp), horizontalArrangement=Arrangement.spacedBy(14.dp), verticalAlignment=Alignment.Top){
                // Only the "up" state pauses; both "Try again" and "Continue" go through resume,
                // which needs a context.
                Text(if(j.state=="up")"Pause" else if(j.state=="failed")"Try again" else "Continue",
                    Modifier.clickable{ if(j.state=="up") BigUploads.pause(j) else BigUploads.retry(j, context) }, color=F.navy, fontSize=13.sp, fontWeight=FontWeight.Bold)
                Text("Cancel", Modifier.clickable{ BigUploads.cancel(j) }, color=F.red, fontSize=13.sp, fontWeight=FontWeight.Bold)
            }
            // The link lifetime comes from the job itself, not from the choice made in
            // BigOfferCard.
            Text("⚡ Straight to Nuvo storage · link ends in ${j.days} days", Modifier.padding(top=8.dp)
                .clip(RoundedCornerShape(99.dp)).background(Color(0xFFE6F7F4)).padding(horizontal=9.dp, vertical=4.dp), color=Color(0xFF0F766E), fontSize=11.5.sp)
        }
    }
}

// Link card for a big-file link — tap to open it in the app
@Composable internal fun BigLinkCard(text: String, mine: Boolean, open:(String)->Unit){
    // Renders nothing when the text holds no big-file link; only the first match is used.
    val m = BIG_LINK.find(text) ?: return
    // The first capture group is one letter: "s" selects the play look and "Open in full quality",
    // and any other letter selects the upload look and "Upload link".
    val isG = m.groupValues[1]=="s"
    // Cards in the user's own messages use a light dark tint, while others use the surface color.
    val bg = if(mine) Color.Black.copy(alpha=0.06f) else F.surface
    // A tap passes only the matched link to open, not the whole message text.
    Row(
        Modifier.padding(top=6.dp).widthIn(max=280.dp).clip(RoundedCornerShape(10.dp)).background(bg)
            .clickable{ open(m.value) }.padding(10.dp), horizontalArrangement=Arrangement.Start, verticalAlignment=Alignment.CenterVertically
    ){
        Box(Modifier.size(34.dp).clip(CircleShape).background(F.navy), Alignment.Center){
            Icon(if(isG) Icons.Outlined.PlayArrow else Icons.Outlined.FileUpload, null, Modifier.size(20.dp), tint=Color.White)
        }
        Column(Modifier.padding(start=10.dp)){
            Text(if(isG)"Open in full quality" else "Upload link", color = F.ink, fontSize=13.5.sp, fontWeight=FontWeight.Bold)
            // The scheme prefix is stripped for display, and a long link is cut off with an
            // ellipsis.
            Text(m.value.removePrefix("https://"), color = F.muted, fontSize=11.5.sp, maxLines=1, overflow=TextOverflow.Ellipsis)
        }
    }
}

/**
 * Wraps BigOfferCard in a dialog, so a tap outside or a back press calls onClose just like "Not
 * now".
 */
@Composable internal fun BigOffer(p: Picked, who: String, why: String, onSend:(String, Int)->Unit, onClose:()->Unit){
    Dialog(onDismissRequest=onClose){
        BigOfferCard(p, who, why, onSend, onClose)
    }
}
/**
 * Collects an optional message and a link lifetime, then reports both through onSend; the picked
 * file itself stays with the caller.
 */
@Composable internal fun BigOfferCard(p: Picked, who: String, why: String, onSend:(String, Int)->Unit, onClose:()->Unit){
    // The message starts empty, and an empty message is passed to onSend as it is.
    var notice by remember{ mutableStateOf("") }
    // The lifetime in days starts at 30 and can only become 7, 30 or 90.
    var expiryDays by remember{ mutableIntStateOf(30) }
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp)).background(F.white).padding(20.dp),
        horizontalAlignment = Alignment.Start
    ){
        Text("Send in full quality", color = F.ink, fontSize=20.sp, fontWeight=FontWeight.ExtraBold)
            // A blank why, including whitespace only, falls back to the default sentence with the
            // recipient's name in it.
            Text(why.ifBlank{
                "Nuvo keeps it and sends $who a link: it opens at once, in full quality."
            }, Modifier.padding(top=6.dp), color = F.soft, fontSize=14.sp, lineHeight=19.sp)
        FileRow(p.name, bigSize(p.size), p.kind, Modifier.padding(vertical=14.dp))
        Text("Message (optional)", Modifier.padding(bottom=6.dp), color = F.muted, fontSize=13.sp)
        Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).border(1.dp, F.lineStrong, RoundedCornerShape(12.dp)).padding(12.dp), Alignment.TopStart){
            // The placeholder is drawn under the text field in the same Box and disappears once
            // anything is typed.
            if(notice.isEmpty()) Text(if(p.kind=="video")"Here's the full video…" else "Here's the file…", color = F.muted, fontSize=15.sp)
            BasicTextField(notice, { notice=it }, Modifier.fillMaxWidth(), textStyle=TextStyle(color = F.ink, fontSize=15.sp), maxLines=3, cursorBrush=SolidColor(F.navy))
        }
        Text("Link ends", Modifier.padding(top=14.dp, bottom=6.dp), color = F.muted, fontSize=13.sp)
        Row(horizontalArrangement=Arrangement.spacedBy(8.dp), verticalAlignment=Alignment.Top){
            // One chip per allowed lifetime; the selected chip is filled, and a tap selects that
            // value.
            listOf(7,30,90).forEach{ d ->
                val on = expiryDays==d
                Text("In $d days", Modifier.clip(RoundedCornerShape(999.dp)).background(if(on) F.navy else F.surface).clickable{expiryDays=d}.padding(horizontal=14.dp, vertical=8.dp),
                    color=if(on) Color.White else F.ink, fontSize=13.5.sp, fontWeight=FontWeight.Bold)
            }
        }
        Row(Modifier.fillMaxWidth().padding(top=20.dp), horizontalArrangement=Arrangement.spacedBy(10.dp, Alignment.End), verticalAlignment=Alignment.Top){
            OutlinedButton(onClose, shape=RoundedCornerShape(12.dp)){ Text("Not now") }
            // Sends the current message and days together; the dialog is not closed here, so
            // closing is up to the caller.
            Button({ onSend(notice, expiryDays) }, shape=RoundedCornerShape(12.dp), colors=ButtonDefaults.buttonColors(containerColor = F.navy, contentColor=Color.White)){ Text("Send link") }
        }
    }
}

// ===== Pickers: Space, scan =====
@Composable private fun FileRow(name:String, size:String, kind:String, modifier: Modifier){
    // Framed row with an icon square and a name and size column, shared by the upload, offer and
    // scan cards.
    Row(modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).border(1.dp, F.line, RoundedCornerShape(12.dp)).padding(10.dp),
        horizontalArrangement=Arrangement.Start, verticalAlignment=Alignment.CenterVertically){
        // The color and icon come from the kind first and the file extension second.
        val (bg, ico) = kindLook(kind, name)
        Box(Modifier.size(38.dp).clip(RoundedCornerShape(9.dp)).background(bg), Alignment.Center){ Icon(ico, null, Modifier.size(20.dp), tint=Color.White) }
        // The weight makes the column fill the leftover width, so a long name is cut with an
        // ellipsis instead of pushing the row wider.
        Column(Modifier.padding(start=10.dp).weight(1f)){
            Text(name, color = F.ink, fontSize=14.sp, fontWeight=FontWeight.Bold, maxLines=1, overflow=TextOverflow.Ellipsis)
            Text(size, color = F.muted, fontSize=12.sp)
        }
    }
}

// Names and sends a freshly scanned PDF
@Composable internal fun ScanDone(pdf: Uri, pages: Int, onSend:(Picked)->Unit, onClose:()->Unit){
    // Needed both to read the PDF's size and to start the share chooser.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The default name is "Scan" plus the current local date and time with dots in the time, which
    // keeps colons out of the file name.
    var name by remember{ mutableStateOf("Scan " + SimpleDateFormat("d MMM yyyy HH.mm", Locale.US).format(Date())) }
    var busy by remember{ mutableStateOf(false) }
    var err by remember{ mutableStateOf<String?>(null) }
    // The size is read once per pdf for the label; Send reads it again.
    val size = remember(pdf){ picked(context, pdf).size }
    AlertDialog(
        onDismissRequest = { if(!busy) onClose() },
        confirmButton = {
            TextButton({
                // Send trims the typed name, adds ".pdf" and builds a Picked with a fixed PDF MIME
                // type; on failure the message goes to err and the dialog stays open.
                scope.launch {
                    busy = true; err = null
                    // For example, a name of " Lease " becomes "Lease.pdf".
                    runCatching{ Picked(pdf, "${name.trim()}.pdf", picked(context, pdf).size, "application/pdf") }
                        .onSuccess{ onSend(it) }.onFailure{ err = it.message }
                    busy = false
                }
            }, enabled = !busy){ Text("Send") }
        },
        dismissButton = {
            TextButton({
                scope.launch {
                    // busy disables both buttons and blocks dismissal until the attempt ends.
                    busy = true; err = null
                    runCatching{
                        // The read-permission flag lets the receiving app open the pdf Uri, and
                        // the subject carries the typed name.
                        val share = Intent(Intent.ACTION_SEND).setType("application/pdf")
                            .putExtra(Intent.EXTRA_STREAM, pdf).putExtra(Intent.EXTRA_SUBJECT, name)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // NEW_TASK lets the chooser start from a context that is not an Activity;
                        // any failure, such as no matching app, is shown in err.
                        context.startActivity(Intent.createChooser(share, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }.onFailure{ err = it.message }
                    busy = false
                }
            }, enabled = !busy){ Text("Share") }
        },
        title = { Text(if(pages==1) "1 page scanned" else "$pages pages scanned", fontWeight=FontWeight.Bold) },
        text = {
            Column{
                Text("Name", color = F.muted, fontSize=13.sp)
                BasicTextField(name, { name=it }, Modifier.fillMaxWidth().padding(top=6.dp), textStyle=TextStyle(color = F.ink, fontSize=15.sp), singleLine=true, cursorBrush=SolidColor(F.navy))
                Text("PDF · ${bigSize(size)}", Modifier.padding(top=8.dp), color = F.muted, fontSize=12.sp)
                err?.let{ Text(it, Modifier.padding(top=8.dp), color = F.red, fontSize=12.5.sp) }
            }
        },
        containerColor = F.white,
    )
}

// Picks files from the user's Space box
@Composable internal fun SpacePicker(onClose:()->Unit, preset: List<SpaceItem>? = null, onSend:(List<SpaceItem>)->Unit){
    // null means not loaded yet, which the list area shows as "Loading…".
    val docsState = remember{ mutableStateOf<List<SpaceItem>?>(null) }
    var docs by docsState
    val errState = remember{ mutableStateOf<String?>(null) }
    var err by errState
    var query by remember{ mutableStateOf("") }
    val sort by remember{ mutableStateOf("recent") }
    val filter by remember{ mutableStateOf("all") }
    var chosen by remember{ mutableStateOf(emptyList<SpaceItem>()) }
    // Runs once: a given preset list is used as it is, and otherwise the list is loaded, with any
    // failure message kept for display.
    LaunchedEffect(Unit){
        if(preset != null) docs = preset
        else SpacePickerLoad(preset, docsState, errState)()
    }
    val fmt = remember{ SimpleDateFormat("MMM d", Locale.US) }
    Dialog(onClose, DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)){
        Column(Modifier.fillMaxSize().background(F.white).padding(16.dp)){
            Row(Modifier.fillMaxWidth(), verticalAlignment=Alignment.CenterVertically){
                Text("Nuvo Space", Modifier.weight(1f), color = F.ink, fontSize=20.sp, fontWeight=FontWeight.ExtraBold)
                Text("Close", Modifier.clickable{ onClose() }, color = F.navy, fontSize=14.sp, fontWeight=FontWeight.Bold)
            }
            Box(Modifier.padding(top=12.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).border(1.dp, F.line, RoundedCornerShape(12.dp)).padding(12.dp)){
                if(query.isEmpty()) Text("Search", color = F.muted, fontSize=15.sp)
                BasicTextField(query, { query=it }, Modifier.fillMaxWidth(), textStyle=TextStyle(color = F.ink, fontSize=15.sp), singleLine=true, cursorBrush=SolidColor(F.navy))
            }
            // Filters by kind ("all" passes everything) and by a case-insensitive name match, then
            // sorts newest first when sort is "recent", or by lowercased name otherwise.
            val shown = docs.orEmpty()
                .filter{ (filter=="all" || it.src==filter) && (query.isBlank() || it.name.contains(query, true)) }
                .let{ list -> if(sort=="recent") list.sortedByDescending{ it.at } else list.sortedBy{ it.name.lowercase() } }
            Box(Modifier.weight(1f).fillMaxWidth().padding(top=12.dp)){
                when{
                    // An error wins over loading, so a failed load never shows as loading forever.
                    err != null -> Text(err ?: "", color = F.red, fontSize=13.sp)
                    docs == null -> Text("Loading…", color = F.muted, fontSize=13.sp)
                    else -> LazyColumn{
                        items(shown){ item ->
                            val on = item in chosen
                            // A tap toggles the item in or out of chosen; membership uses item
                            // equality, so equal items count as one.
                            Row(Modifier.fillMaxWidth().clickable{ chosen = if(on) chosen - item else chosen + item }.padding(vertical=8.dp),
                                verticalAlignment=Alignment.CenterVertically){
                                Column(Modifier.weight(1f)){
                                    Text(item.name, color = F.ink, fontSize=14.sp, fontWeight=FontWeight.Bold, maxLines=1, overflow=TextOverflow.Ellipsis)
                                    Text("${bigSize(item.size)} · ${fmt.format(Date(item.at))}", color = F.muted, fontSize=12.sp)
                                }
                                if(on) Text("✓", color = F.navy, fontSize=16.sp, fontWeight=FontWeight.Bold)
                            }
                        }
                    }
                }
            }
            // Sends the chosen items in the order they were tapped, and the button is disabled
            // while none are chosen.
            Button({ onSend(chosen) }, Modifier.fillMaxWidth().padding(top=12.dp), enabled = chosen.isNotEmpty(), shape=RoundedCornerShape(12.dp),
                colors=ButtonDefaults.buttonColors(containerColor = F.navy, contentColor=Color.White)){ Text("Send") }
        }
    }
}

// Lists the files of the user's Space box, newest first
internal suspend fun loadSpace(): Result<List<SpaceItem>> {
    // A failed box lookup is returned as the same failure.
    val (box, ready) = MailApi.spaceBox().getOrElse{ return Result.failure(it) }
    // A box that is not ready yields a failure whose message SpacePicker shows the user.
    if(!ready) return Result.failure(Exception("Connect an email first (Mail), then use Nuvo Space."))
    // Turns second timestamps into milliseconds for Date; for example, 90 becomes 90000.
    val ms: (Long)->Long = { it * 1000 }
    // Each doc becomes a SpaceItem whose first argument is the id with "d" in front, so id 42
    // gives "d42"; kind "file" maps to "saved", any other kind to "app", and the list is sorted
    // newest first.
    return MailApi.spaceDocs(box).map{ list ->
        list.map{ d -> SpaceItem("d" + d.id, box, d.name, d.size.toLong(), ms(d.updated), if(d.kind=="file") "saved" else "app", docId = d.id) }
            .sortedByDescending{ it.at }
    }
}

/**
 * Picks a tile color and icon for a file from its kind, with its extension as a fallback.
 */
private fun kindLook(kind:String, name:String): Pair<Color, androidx.compose.ui.graphics.vector.ImageVector> {
    // A name with no dot gives an empty extension, which only the last fallback matches.
    val e = name.substringAfterLast('.', "").lowercase()
    // Branches are checked in order, so "clip.mp4" with kind "doc" still gets the video look.
    return when{
        kind=="video" || e in setOf("mp4","mov","m4v","webm","3gp","mkv") -> Pair(Color(0xFFE11D48), Icons.Outlined.PlayArrow)
        kind=="photo" || e in setOf("jpg","jpeg","png","webp","heic","gif") -> Pair(Color(0xFF7C3AED), Icons.Outlined.Image)
        kind=="audio" || e in setOf("mp3","m4a","aac","wav","ogg") -> Pair(Color(0xFFF59E0B), Icons.Outlined.MusicNote)
        kind=="sheet" || e in setOf("xlsx","xls","csv") -> Pair(Color(0xFF15803D), Icons.Outlined.GridOn)
        kind=="word" || e in setOf("docx","doc") -> Pair(Color(0xFF2563EB), Icons.Outlined.Description)
        // PDF is recognized by extension only; every other case falls back to the grey generic
        // file icon.
        e=="pdf" -> Pair(Color(0xFFDC2626), Icons.Outlined.PictureAsPdf)
        else -> Pair(Color(0xFF64748B), Icons.Outlined.InsertDriveFile)
    }
}

// Name, size and MIME type of a picked uri
internal fun picked(ctx: Context, uri: Uri): Picked {
    // Size stays 0 when it cannot be read.
    var name: String? = null; var size = 0L
    // file: Uris are read straight from disk; all others go through the content resolver.
    if(uri.scheme=="file"){
        uri.path?.let{ File(it) }?.also{ name=it.name; size=it.length() }
    } else {
        // Reads the display name and the size from the first row; a null size is left at 0, and
        // any query error is swallowed so the fallbacks below apply.
        runCatching{ ctx.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)
            ?.use{ c -> if(c.moveToFirst()){ name=c.getString(0); if(!c.isNull(1)) size=c.getLong(1) } } }
    }
    // The name falls back to the Uri's last path segment, then to "File".
    val nm = name ?: uri.lastPathSegment ?: "File"
    val ext = nm.substringAfterLast('.', "").lowercase()
    // For a non-file Uri the resolver's type comes first, then the extension lookup, then a
    // generic binary type; for example, "report.PDF" maps to application/pdf.
    val type = (if(uri.scheme=="file") null else ctx.contentResolver.getType(uri))
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
    return Picked(uri, nm, size, type)
}
// Human-readable file size
internal fun bigSize(n: Long): String = when {
    // Binary units: 1.5 GiB reads "1.5 GB", 5,242,880 bytes reads "5 MB", 1536 bytes rounds up to
    // "2 KB", and anything under 512 bytes, including 0, reads "1 KB" because of maxOf.
    n >= 1024L*1024*1024 -> String.format(Locale.US, "%.1f GB", n/(1024.0*1024*1024))
    n >= 1024L*1024 -> "${Math.round(n/(1024.0*1024))} MB"
    else -> "${maxOf(1L, Math.round(n/1024.0))} KB"
}

/**
 * A file picked to send: its Uri, display name, size in bytes and MIME type; kind is the look
 * ("video", "photo", "audio" or "doc") read from the type.
 */
data class Picked(val uri: Uri, val name: String, val size: Long, val type: String) {
    val kind get() = when {
        type.startsWith("video/") -> "video"
        type.startsWith("image/") -> "photo"
        type.startsWith("audio/") -> "audio"
        else -> "doc"
    }
}
