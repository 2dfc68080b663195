/*
 * Renders a storage area made of six app tiles, lists of web forms and link pages, and a file
 * browser, all loaded through MailApi for the connected email account. SpaceScreen owns the loaded
 * lists and the key of the open app. It shows SpaceHome until a tile is chosen, then swaps in
 * SpaceWebList for forms and links or DriveScreen for document kinds. DriveScreen filters,
 * searches, previews, uploads, renames and deletes files, and hands every change back through its
 * onChanged callback. Thumbnails are made off the main thread under a shared limit of three at a
 * time and kept in a process-wide cache. typeOf's extension mapping drives colours, labels,
 * filters and which previews are attempted.
 */
package com.galderel.app.ui.screens

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.LruCache
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Article
import androidx.compose.material.icons.automirrored.outlined.OpenInNew
import androidx.compose.material.icons.automirrored.outlined.ViewList
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.FactCheck
import androidx.compose.material.icons.outlined.FolderOpen
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.Slideshow
import androidx.compose.material.icons.outlined.TableChart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import biz.galderel.app.R
import com.galderel.app.Ctx
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.SpaceDoc
import com.galderel.app.data.MailApi.SpaceForm
import com.galderel.app.data.MailApi.SpaceLinkPage
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The order is load-bearing: SpaceScreen takes APPS[3] as the forms app and APPS[4] as the links
 * app by index, so moving entries changes which tile those screens show. The home grid lays tiles
 * out two per row in this order. Keys "sheet", "word" and "slides" are matched against a doc's
 * kind, and "file" collects every other kind.
 */
@Suppress("DEPRECATION")
val APPS = listOf(
    SpaceApp("sheet", "Galderel Sheets", Icons.Outlined.TableChart, Color(0xFF22C55E), Color(0xFF0E7C4F), R.drawable.ic_galderel_sheets),
    SpaceApp("word", "Galderel Docs", Icons.AutoMirrored.Outlined.Article, Color(0xFF4F8DFD), Color(0xFF1D4ED8), R.drawable.ic_galderel_docs),
    SpaceApp("slides", "Galderel Slides", Icons.Outlined.Slideshow, Color(0xFFFB923C), Color(0xFFEA580C), R.drawable.ic_galderel_slides),
    SpaceApp("forms", "Galderel Forms", Icons.Outlined.FactCheck, Color(0xFFA855F7), Color(0xFF6D28D9), R.drawable.ic_galderel_forms),
    SpaceApp("links", "Galderel Links", Icons.Outlined.Link, Color(0xFFF472B6), Color(0xFF9333EA), R.drawable.ic_galderel_links),
    SpaceApp("file", "Galderel Saved", Icons.Outlined.FolderOpen, Color(0xFF14B8A6), Color(0xFF0F766E), R.drawable.ic_galderel_saved),
)

/**
 * Background and border of the selected type filter chip in DriveScreen.
 */
val Teal = Color(0xFF0F9488)

/**
 * Draws one home tile as a gradient from app.from to app.to, with a shadow tinted app.to. The
 * caller passes the width through modifier; SpaceHome gives each tile weight(1f).
 */
@Composable
fun AppTile(app: SpaceApp, count: String?, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier.height(150.dp)
            .shadow(10.dp, RoundedCornerShape(24.dp), ambientColor = app.to, spotColor = app.to)
            .clip(RoundedCornerShape(24.dp))
            .background(Brush.linearGradient(listOf(app.from, app.to)))
            .clickable(onClick = onClick).padding(16.dp)
    ) {
        // White rounded square holding the app's logo in the top-start corner.
        Box(Modifier.size(52.dp).shadow(4.dp, RoundedCornerShape(15.dp)).clip(RoundedCornerShape(15.dp)).background(Color.White), contentAlignment = Alignment.Center) {
            Image(painterResource(app.logo), null, Modifier.size(44.dp))
        }
        // A null count hides the badge; SpaceScreen passes null while loading and when an app has
        // no items.
        if (count != null) {
            Text(count, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.align(Alignment.TopEnd).clip(RoundedCornerShape(10.dp)).background(Color.White.copy(alpha = 0.2f)).padding(horizontal = 9.dp, vertical = 3.dp))
        }
        // The name is pinned bottom-start, so it stays at the base of the fixed 150dp tile whether
        // or not a badge is shown.
        Text(app.name, color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.align(Alignment.BottomStart))
    }
}

/**
 * Stateless: counts come from the count callback per app key, and every tap goes back to the
 * caller through onRetry or onOpen.
 */
@Composable
fun SpaceHome(status: String?, count: (String) -> String?, onBack: () -> Unit, onRetry: () -> Unit, onOpen: (SpaceApp) -> Unit) {
    Column(Modifier.fillMaxSize().background(F.surface), horizontalAlignment = Alignment.Start) {
        BackHeader("Galderel Space", onBack, Modifier.background(F.surface).padding(16.dp, 6.dp))
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp).padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // Shown only when status is non-null; tapping the message calls onRetry so the user
            // can reload after a failure.
            if (status != null) Text(status, color = F.red, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onRetry))
            // Six apps split into three rows of two. With an odd count, the last row would hold
            // one tile that fills the whole width, since each tile only has weight(1f).
            APPS.chunked(2).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.Top) {
                    // Each tile asks count for its own key, so the badge value is computed at
                    // composition from the current lists.
                    row.forEach { AppTile(it, count(it.key), Modifier.weight(1f)) { onOpen(it) } }
                }
            }
            // Fixed hint card below the grid, independent of load state.
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Color(0xFFE8FBF7)).border(1.dp, Color(0xFF5EC8B8), RoundedCornerShape(18.dp)).padding(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically
            ) {
                Text("💡", fontSize = 18.sp)
                Text("Got a file by email? Open it and tap “Save to Galderel Space”.", color = Color(0xFF0F5E56), fontSize = 13.5.sp)
            }
        }
    }
}

/**
 * Keeps the account, the three lists and the open app key as state, and returns early with a
 * sub-screen while an app is open. Otherwise it shows the home grid and, when asked, the connect
 * sheet.
 */
@Composable
fun SpaceScreen(ctx: Ctx) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null means no account was returned. Opening any app requires this to be non-null.
    var email by remember { mutableStateOf<String?>(null) }
    // Starts true so tile taps are ignored and badges hidden until the first load finishes.
    var loading by remember { mutableStateOf(true) }
    // Null until the first successful load; readers use orEmpty(), so null and empty look the
    // same.
    var docs by remember { mutableStateOf<List<SpaceDoc>?>(null) }
    var forms by remember { mutableStateOf<List<SpaceForm>?>(null) }
    var links by remember { mutableStateOf<List<SpaceLinkPage>?>(null) }
    // Only a failed docs load sets this; failed forms or links loads are silent.
    var error by remember { mutableStateOf<String?>(null) }
    // Saveable so the open app survives recreation; the back handler and each sub-screen's close
    // callback reset it to null.
    var open by rememberSaveable { mutableStateOf<String?>(null) }
    var showConnect by remember { mutableStateOf(false) }
    // Saveable flag that limits the automatic connect prompt to the first load that finds no
    // account.
    var asked by rememberSaveable { mutableStateOf(false) }

    // Loads the account and every Space list; offers to connect an email once when there is none.
    fun reload() {
        // Each call starts a new coroutine in the composition's scope. The steps run in order:
        // email is fetched first, then the three lists one after another.
        scope.launch {
            loading = true
            error = null
            // Reassigning email on every reload means a lost account sends an open sub-screen back
            // to home, because the routing below needs email to be non-null.
            email = MailApi.spaceEmail()
            val account = email
            if (account == null) {
                if (!asked) {
                    asked = true
                    showConnect = true
                }
            } else {
                // A failed docs load keeps the previous docs value and shows the failure message
                // on home.
                MailApi.spaceDocs(account)
                    .onSuccess { docs = it }
                    .onFailure { error = it.message ?: "Couldn't load Space." }
                // Failures here are ignored, so the previous forms and links lists stay in place.
                MailApi.spaceForms(account).onSuccess { forms = it }
                MailApi.spaceLinks(account).onSuccess { links = it }
            }
            // Reached after all three requests, successful or not, which re-enables tile taps and
            // badges.
            loading = false
        }
    }

    // With the Unit key, reload runs on every resume, including the return from the connect-email
    // flow. Nothing needs undoing on pause, so the pause block is empty.
    LifecycleResumeEffect(Unit) {
        reload()
        onPauseOrDispose {}
    }

    // Enabled only while an app is open, so back first closes the sub-screen and otherwise reaches
    // the outer handler.
    BackHandler(enabled = open != null) { open = null }

    // Copied into a local so the null check smart-casts; both the key and an account are needed
    // before a sub-screen replaces home.
    val key = open
    if (key != null && email != null) {
        when (key) {
            "forms" -> {
                // Relies on the APPS order putting the forms app at index 3.
                val app = APPS[3]
                // Builds (title, meta, url) rows for SpaceWebList. For example, an open form with
                // 12 answers, 3 of them today, reads "12 answers · 3 today", a closed one reads
                // "Closed · 12 answers", and a blank title becomes "Untitled form".
                val items = forms.orEmpty().mapTo(ArrayList()) { form ->
                    val title = form.title.ifBlank { "Untitled form" }
                    val meta = if (form.open) {
                        "${form.answers} answers" + (if (form.today > 0) " · ${form.today} today" else "")
                    } else {
                        "Closed · ${form.answers} answers"
                    }
                    Triple(title, meta, form.url)
                }
                SpaceWebList(ctx, "Galderel Forms", app, items, "No forms yet",
                    "Make order forms, bookings and surveys. People answer at space.example/f/…", { open = null })
            }
            "links" -> {
                // Relies on the APPS order putting the links app at index 4.
                val app = APPS[4]
                val items = links.orEmpty().mapTo(ArrayList()) { page ->
                    val title = page.title.ifBlank { "Link page" }
                    // For example, a live page with 40 views reads "Live · 40 views this week".
                    val meta = (if (page.live) "Live" else "Not live") + " · ${page.views7} views this week"
                    Triple(title, meta, page.url)
                }
                SpaceWebList(ctx, "Galderel Links", app, items, "No link page yet",
                    "One page with all your links: WhatsApp, Instagram, menu, location.", { open = null })
            }
            else -> {
                // Non-null here because the check above ran in this same composition.
                val account = email!!
                // open is only ever set from a tile's key, so a matching app exists.
                val app = APPS.first { it.key == key }
                // The "file" app gathers every kind that has no app of its own. For example, a doc
                // of kind "pdf" appears under the "file" tile, while a doc of kind "sheet" appears
                // only under the sheet tile.
                val list = docs.orEmpty().filterTo(ArrayList()) {
                    it.kind == key || key == "file" && it.kind !in setOf("sheet", "word", "slides")
                }
                // The refresh callback reloads only docs, without touching loading, forms or
                // links; DriveScreen calls it after an upload, rename or delete.
                DriveScreen(account, app, list, {
                    scope.launch {
                        email?.let { current -> MailApi.spaceDocs(current).onSuccess { docs = it } }
                    }
                }, { open = null })
            }
        }
        // Returns early so home and the connect sheet are not composed underneath the sub-screen.
        return
    }

    // Uses the same kind rule as the docs filter above, so a badge matches the list it opens. A
    // count of 0 becomes null (no badge) and 5 becomes "5".
    val countOf: (String) -> String? = { appKey ->
        val n = when (appKey) {
            "forms" -> forms.orEmpty().size
            "links" -> links.orEmpty().size
            else -> docs.orEmpty().count { it.kind == appKey || appKey == "file" && it.kind !in setOf("sheet", "word", "slides") }
        }
        n.takeIf { it > 0 }?.toString()
    }

    // Badges are withheld while loading so stale or partial counts are not shown.
    SpaceHome(
        status = error,
        count = { appKey -> if (loading) null else countOf(appKey) },
        onBack = { ctx.back() },
        onRetry = { reload() },
        onOpen = { app ->
            when {
                // Taps during a load are dropped. With no account, the tap reopens the connect
                // sheet even after the automatic prompt has been used.
                loading -> Unit
                email == null -> showConnect = true
                else -> open = app.key
            }
        },
    )

    // Both actions hide the sheet; asked stays true, so only a tile tap brings it back.
    if (showConnect) ConnectEmailSheet({ showConnect = false; ctx.connectEmail() }, { showConnect = false })
}

/**
 * Lists web items as (title, meta, url) triples and opens the url in another app on tap. The
 * triples arrive fully formatted from SpaceScreen.
 */
@Composable
fun SpaceWebList(
    ctx: Ctx,
    title: String,
    app: SpaceApp,
    items: ArrayList<Triple<String, String, String>>,
    emptyTitle: String,
    emptyBody: String,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().background(F.surface)) {
        BackHeader(title, onClose, Modifier.padding(16.dp, 6.dp))
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp, 4.dp, 16.dp, 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // A single placeholder item is shown instead of rows when there is nothing to list.
            if (items.isEmpty()) item {
                Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Bubble(app, Modifier, 64)
                    Text(emptyTitle, color = F.soft, fontSize = 14.sp, modifier = Modifier.padding(top = 14.dp))
                    Text(emptyBody, color = F.muted, fontSize = 14.sp, textAlign = TextAlign.Center)
                }
            }
            // Destructures each Triple into its title, meta line and url.
            items(items) { (name, meta, url) ->
                Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White).border(1.dp, F.line, RoundedCornerShape(12.dp)).clickable {
                    // runCatching swallows a failed start, such as no app handling the url, so the
                    // tap then does nothing.
                    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }.padding(13.dp, 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(name, fontSize = 15.5.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.height(3.dp))
                        Text(meta, color = F.muted, fontSize = 11.5.sp)
                    }
                    Icon(Icons.AutoMirrored.Outlined.OpenInNew, null, tint = F.muted, modifier = Modifier.size(18.dp))
                }
            }
        }
    }
}

// File type → accent colour.
val TYPE_COLOR = mapOf(
    "img" to Color(0xFF8B5CF6),
    "vid" to Color(0xFFEF4444),
    "pdf" to Color(0xFFE5484D),
    "xls" to Color(0xFF16A34A),
    "doc" to Color(0xFF2563EB),
    "ppt" to Color(0xFFEA580C),
    "other" to Color(0xFF64748B),
)

// Mini paper page drawn in place of a document thumbnail.
@Composable
fun Paper(t: String, big: Boolean) {
    // Draws one rounded bar; the big variant uses thicker bars and wider spacing.
    @Composable
    fun line(frac: Float, color: Color) {
        Box(Modifier.fillMaxWidth(frac).height(if (big) 5.dp else 3.dp).clip(RoundedCornerShape(3.dp)).background(color))
    }

    // The page takes 74% of the width and hangs from a top margin, so it reads as a sheet standing
    // in the thumbnail box.
    Column(
        Modifier.fillMaxWidth(0.74f).fillMaxHeight().padding(top = if (big) 14.dp else 7.dp)
            .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)).background(Color.White).padding(if (big) 9.dp else 4.dp),
        verticalArrangement = Arrangement.spacedBy(if (big) 5.dp else 3.dp)
    ) {
        // "xls" draws a three-column grid whose first row is tinted as a header, and "ppt" draws a
        // gradient banner over two lines. Any other value draws a heading bar and then text lines:
        // six grid rows or five text lines when big, four rows or three lines when small.
        when (t) {
            "xls" -> repeat(if (big) 6 else 4) { r ->
                Row(Modifier.fillMaxWidth().height(if (big) 9.dp else 5.dp)) {
                    repeat(3) { Box(Modifier.weight(1f).fillMaxHeight().border(0.5.dp, Color(0xFFBBF7D0)).background(if (r == 0) Color(0xFFBBF7D0) else Color.White)) }
                }
            }
            "ppt" -> {
                Box(Modifier.fillMaxWidth().height(if (big) 40.dp else 18.dp).clip(RoundedCornerShape(3.dp)).background(Brush.linearGradient(listOf(Color(0xFFFB923C), Color(0xFFEA580C)))))
                line(0.7f, Color(0xFFE2E6EE)); line(0.5f, Color(0xFFE2E6EE))
            }
            else -> {
                // Alternating widths give text lines of 100%, 70%, 100%…; the heading bar's tint
                // differs only for "pdf".
                line(0.45f, Color(if (t == "pdf") 0xFFFECACA else 0xFFBFDBFE)); repeat(if (big) 5 else 3) { i -> line(if (i % 2 == 0) 1f else 0.7f, Color(0xFFE2E6EE)) }
            }
        }
    }
}

// At most three thumbnails are made at once.
val thumbLock = Semaphore(3)

// Made thumbnails, keyed by doc id and update time; the second value is a video's duration.
val thumbMem = LruCache<String, Pair<ImageBitmap, String>>(80)

/**
 * Shows a real preview for images, videos and PDFs and a drawn placeholder otherwise. The shared
 * cache is checked first, and new thumbnails are made under thumbLock on the IO dispatcher. While
 * a preview is loading or has failed, the placeholder stays.
 */
@Composable
fun Thumb(
    email: String, doc: SpaceDoc, modifier: Modifier, big: Boolean,
) {
    val context = LocalContext.current
    val kind = typeOf(doc.name)
    // Including the update time means a changed doc misses the cache and gets a fresh thumbnail,
    // while the old entry ages out of the LRU.
    val key = "${doc.id}_${doc.updated}"
    // Only files from 1 byte to 30 MiB (31,457,280 bytes) are downloaded for previews, so an empty
    // or larger file keeps the placeholder.
    val previewable = kind in setOf("img", "vid", "pdf") && doc.size in 1..(30L * 1024 * 1024)
    // The initial value comes straight from the cache, so a hit draws at once. The producer
    // restarts whenever key changes.
    val pic by produceState(thumbMem.get(key), key) {
        // A cache hit or a non-previewable file ends here; new thumbnails are made under thumbLock.
        spaceThumbPic(previewable, context, email, doc, key)
    }
    // Background tint chosen by type: light behind document kinds, dark behind pictures and
    // videos.
    Box(modifier.background(Color(when (kind) {
        "doc", "pdf", "ppt", "xls" -> 0xFFEEF1F6
        "img", "vid" -> 0xFF1E293B
        else -> 0xFFE2E8F0
    })), contentAlignment = Alignment.Center) {
        val shot = pic
        if (shot != null) {
            // PDF previews are narrowed and pushed down so the rendered page sits like a sheet;
            // other previews fill and crop.
            Image(
                shot.first, null,
                if (kind == "pdf") Modifier.fillMaxWidth(0.78f).fillMaxHeight().padding(top = if (big) 12.dp else 6.dp) else Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // Placeholder used while loading, after a failure, or for a non-previewable file.
            when (kind) {
                "doc", "pdf", "ppt", "xls" -> Paper(kind, big)
                else -> Box(Modifier.size(if (big) 54.dp else 34.dp).clip(RoundedCornerShape(12.dp)).background(TYPE_COLOR[kind]!!), contentAlignment = Alignment.Center) {
                    Text(label(doc.name), color = Color.White, fontSize = if (big) 13.sp else 9.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }
        // The play badge appears on every video, with or without a frame. The duration shows only
        // in the big variant and only when the preview produced one.
        if (kind == "vid") {
            Box(Modifier.size(if (big) 40.dp else 22.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.88f)), contentAlignment = Alignment.Center) {
                Icon(Icons.Outlined.PlayArrow, null, modifier = Modifier.size(if (big) 24.dp else 14.dp), tint = F.ink)
            }
            val dur = shot?.second ?: ""
            if (big && dur.isNotBlank()) Text(dur, color = Color.White, fontSize = 10.5.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.BottomEnd).padding(7.dp).clip(RoundedCornerShape(6.dp)).background(Color.Black.copy(alpha = 0.6f)).padding(6.dp, 2.dp))
        }
    }
}

// Small coloured type chip with the file extension label.
@Composable
fun TypeChip(name: String) {
    // The non-null assertion holds because typeOf only returns keys of TYPE_COLOR.
    val accent = TYPE_COLOR[typeOf(name)]!!
    Box(Modifier.size(22.dp).clip(RoundedCornerShape(6.dp)).background(accent), contentAlignment = Alignment.Center) {
        // Trimmed to three characters to fit the 22dp chip, so "data.json" labelled "JSON" shows
        // "JSO".
        Text(label(name).take(3), color = Color.White, fontSize = 7.5.sp, fontWeight = FontWeight.ExtraBold)
    }
}

/**
 * Swiping the sheet away calls onClose, the same as "Not now".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConnectEmailSheet(onConnect: () -> Unit, onClose: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onClose, shape = RoundedCornerShape(
        topStart = 30.dp, topEnd = 30.dp), containerColor = F.white) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Button(onClick = onConnect, modifier = Modifier.fillMaxWidth()) { Text("Connect email") }
            TextButton(onClick = onClose, modifier = Modifier.fillMaxWidth()) { Text("Not now") }
        }
    }
}

/**
 * With the default colour, the icon uses the softer F.soft tint. Any other colour, such as F.red
 * for Delete, tints the icon and the label alike.
 */
@Composable
fun MenuItem(icon: ImageVector, label: String, color: Color = F.ink, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(4.dp, 13.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Icon(icon, null, tint = if (color == F.ink) F.soft else color)
        Text(label, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Uses binary units with integer KB. For example, 500 gives "500 B", 1536 gives "1 KB", and
 * 5,500,000 gives "5.2 MB"; Locale.US keeps the decimal point a dot.
 */
fun sizeOf(b: Long): String = when {
    b < 1024 -> "$b B"
    b < 1024 * 1024 -> "${b / 1024} KB"
    else -> String.format(Locale.US, "%.1f MB", b / 1048576.0)
}

/**
 * Browses the docs list supplied by the caller and never reloads it itself. After an upload,
 * rename or delete succeeds it calls onChanged and waits for the parent to pass a new list. Menus
 * and dialogs are chosen by which of menu, renaming, deleting and viewer is non-null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DriveScreen(email: String, a: SpaceApp, docs: ArrayList<SpaceDoc>, onChanged: () -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The grid or list choice is stored under "grid" and survives restarts; it defaults to grid.
    val prefs = remember { context.getSharedPreferences("galderel_space", 0) }
    var grid by remember { mutableStateOf(prefs.getBoolean("grid", true)) }
    var query by remember { mutableStateOf("") }
    // A filter key from the list below. It can only change in the saved-files app, where the chips
    // are shown, so elsewhere it stays "all".
    var type by remember { mutableStateOf("all") }
    val menuState = remember { mutableStateOf<SpaceDoc?>(null) }
    var menu by menuState
    var viewer by remember { mutableStateOf<Pair<SpaceDoc, File>?>(null) }
    var renaming by remember { mutableStateOf<SpaceDoc?>(null) }
    var deleting by remember { mutableStateOf<SpaceDoc?>(null) }
    // A non-null label marks an upload or open in progress. It disables the upload button and
    // replaces its text and icon.
    var busy by remember { mutableStateOf<String?>(null) }

    // Toasts follow network calls, which may end off the main thread: they are shown on it.
    val toast: (String) -> Unit = remember(context) { { msg -> ContextCompat.getMainExecutor(context).execute { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() } } }
    // Only the catch-all "file" app shows the type filter chips.
    val saved = a.key == "file"

    // Downloads the doc; on failure shows the error and gives null.
    suspend fun fetch(doc: SpaceDoc): File? =
        MailApi.spaceDocFile(context, email, doc.id, doc.name).getOrElse {
            // Every failed download is reported here, so callers only need to check for null.
            toast(it.message ?: "Couldn't open the file.")
            null
        }

    // A cancelled picker returns null and nothing happens.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            // The upload and open flows share busy, so starting one greys out the upload button
            // for both.
            busy = "Uploading…"
            MailApi.spaceUpload(context, email, uri)
                .onSuccess { onChanged() }
                .onFailure { toast(it.message ?: "Upload failed.") }
            busy = null
        }
    }

    // Downloads the doc before showing it; the "Opening…" label appears on the upload button until
    // the download ends.
    val open: (SpaceDoc) -> Unit = { doc ->
        scope.launch {
            busy = "Opening…"
            val file = fetch(doc)
            busy = null
            // The viewer opens only if the download succeeded; fetch has already reported a
            // failure.
            if (file != null) viewer = doc to file
        }
    }

    // "doc" also covers sheets and slides. For example, report.docx, budget.xlsx and deck.pptx all
    // show under "Documents".
    val filters = listOf("all" to "All", "img" to "Pictures", "vid" to "Videos", "pdf" to "PDFs", "doc" to "Documents", "other" to "Other")
    // Combines the type filter with a trimmed, case-insensitive name search, then puts the most
    // recently updated first. Searching " INV " matches "invoice.pdf".
    val shown = docs.filter { d ->
        (type == "all" || typeOf(d.name) == type || type == "doc" && typeOf(d.name) in setOf("xls", "ppt")) &&
            (query.isBlank() || d.name.contains(query.trim(), ignoreCase = true))
    }.sortedByDescending { it.updated }

    Box(Modifier.fillMaxSize().background(F.surface)) {
        Column(Modifier.fillMaxSize()) {
            BackHeader(a.name, onBack, Modifier.padding(16.dp, 6.dp))
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    query, { query = it }, Modifier.weight(1f).height(52.dp),
                    placeholder = { Text("Search ${a.name}", color = F.muted) },
                    leadingIcon = { Icon(Icons.Outlined.Search, null, tint = F.muted) },
                    singleLine = true,
                    shape = RoundedCornerShape(24.dp),
                    colors = OutlinedTextFieldDefaults.colors(focusedContainerColor = F.white, unfocusedContainerColor = F.white, unfocusedBorderColor = F.line),
                )
                // Each toggle updates state and writes the preference at once, so the choice is
                // remembered right away.
                Row(Modifier.clip(RoundedCornerShape(14.dp)).background(F.white).border(1.dp, F.line, RoundedCornerShape(14.dp)).padding(3.dp)) {
                    listOf(true to Icons.Outlined.GridView, false to Icons.AutoMirrored.Outlined.ViewList).forEach { (isGrid, icon) ->
                        Box(
                            Modifier.size(38.dp, 34.dp).clip(RoundedCornerShape(11.dp))
                                .background(if (grid == isGrid) Color(0xFFCCFBF1) else Color.Transparent)
                                .clickable {
                                    grid = isGrid
                                    prefs.edit().putBoolean("grid", isGrid).apply()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(icon, if (isGrid) "Boxes" else "List", Modifier.size(20.dp), tint = if (grid == isGrid) Color(0xFF0F766E) else F.muted)
                        }
                    }
                }
            }
            // Other apps get a plain spacer in place of the chip row, keeping the layout aligned.
            if (saved) {
                Row(Modifier.horizontalScroll(rememberScrollState()).padding(16.dp, 10.dp), horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                    filters.forEach { (key, title) ->
                        Text(
                            title,
                            Modifier.clip(RoundedCornerShape(18.dp)).background(if (type == key) Teal else F.white)
                                .border(1.dp, if (type == key) Teal else F.line, RoundedCornerShape(18.dp))
                                .clickable { type = key }.padding(12.dp, 7.dp),
                            color = if (type == key) Color.White else F.soft, fontSize = 13.sp, fontWeight = FontWeight.Bold
                        )
                    }
                }
            } else {
                Spacer(Modifier.height(10.dp))
            }
            Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp).padding(bottom = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Newest first", color = F.muted, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                // Counts and totals only the shown files. For example, one 2048-byte file reads "1
                // file · 2 KB" and three files read "3 files · …".
                Text("${shown.size} file${if (shown.size != 1) "s" else ""} · ${sizeOf(shown.sumOf { it.size.toLong() })}", color = F.muted, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
            }
            if (shown.isEmpty()) {
                Column(Modifier.fillMaxWidth().padding(36.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Bubble(a, Modifier, 64)
                    // Distinguishes an empty app from a filter or search that hides everything.
                    Text(if (docs.isEmpty()) "Nothing here yet" else "No files match", Modifier.padding(top = 14.dp), color = F.ink, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                    Text(
                        if (docs.isEmpty()) "Upload from your phone, or open a file in an email and tap “Save to Galderel Space”." else "Try another search or type.",
                        Modifier.padding(top = 6.dp), color = F.muted, fontSize = 14.sp, textAlign = TextAlign.Center
                    )
                }
            } else if (grid) {
                // The 96dp bottom padding keeps the last row scrollable clear of the floating
                // upload button.
                LazyVerticalGrid(
                    GridCells.Fixed(2), Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 96.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    items(shown) { doc ->
                        Column(Modifier.clip(RoundedCornerShape(16.dp)).background(F.white).border(1.dp, F.line, RoundedCornerShape(16.dp)).clickable { open(doc) }) {
                            Thumb(email, doc, Modifier.fillMaxWidth().height(120.dp), true)
                            Row(Modifier.padding(10.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                                TypeChip(doc.name)
                                Text(doc.name, Modifier.weight(1f), color = F.ink, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                // The menu icon has its own click, so tapping it opens the action
                                // sheet rather than the file.
                                Icon(Icons.Outlined.MoreVert, "More", Modifier.size(18.dp).clickable { menu = doc }, tint = F.muted)
                            }
                        }
                    }
                }
            } else {
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 96.dp)) {
                    items(shown) { doc ->
                        Row(Modifier.fillMaxWidth().clickable { open(doc) }.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The small variant drops the duration text and uses thinner
                            // placeholder lines.
                            Thumb(email, doc, Modifier.size(52.dp).clip(RoundedCornerShape(12.dp)), false)
                            Column(Modifier.weight(1f)) {
                                Text(doc.name, color = F.ink, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                // Size and a short relative date from whenOf; an update time of
                                // zero leaves the date empty.
                                Text("${sizeOf(doc.size.toLong())} · ${whenOf(doc.updated)}", color = F.muted, fontSize = 12.sp)
                            }
                            Icon(Icons.Outlined.MoreVert, "More", Modifier.size(20.dp).clickable { menu = doc }, tint = F.muted)
                        }
                    }
                }
            }
        }
        // Floats over the list at the bottom-end and ignores taps while busy is set.
        Row(
            Modifier.align(Alignment.BottomEnd).padding(20.dp)
                .shadow(14.dp, RoundedCornerShape(18.dp), spotColor = Color(0xFF0F766E))
                .clip(RoundedCornerShape(18.dp))
                .background(Brush.linearGradient(listOf(Color(0xFF14B8A6), Color(0xFF0F766E))))
                .clickable(enabled = busy == null) { launcher.launch("*/*") }
                .padding(18.dp, 15.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            if (busy != null) {
                CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Icon(Icons.Default.Add, null, tint = Color.White)
            }
            // The busy label replaces "Upload", so the user sees which task is running.
            Text(busy ?: "Upload", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        }
    }

    // Each action clears menu before setting the next state, so only one sheet or dialog is shown
    // at a time.
    menu?.let { doc ->
        ModalBottomSheet(onDismissRequest = { menu = null }, containerColor = F.white) {
            Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 24.dp)) {
                Text(doc.name, color = F.ink, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                MenuItem(Icons.AutoMirrored.Outlined.OpenInNew, "Open") { menu = null; open(doc) }
                MenuItem(Icons.Outlined.Edit, "Rename") { menu = null; renaming = doc }
                MenuItem(Icons.Outlined.Share, "Share", onClick = DriveLaunchAction(scope, menuState, doc, context, email, toast, 0))
                MenuItem(Icons.Outlined.Download, "Save to Downloads", onClick = DriveLaunchAction(scope, menuState, doc, context, email, toast, 1))
                MenuItem(Icons.Outlined.Delete, "Delete", F.red) { menu = null; deleting = doc }
            }
        }
    }

    // The field's text is remembered per doc id, so renaming a different doc starts from that
    // doc's current name.
    renaming?.let { doc ->
        var newName by remember(doc.id) { mutableStateOf(doc.name) }
        AlertDialog(
            onDismissRequest = { renaming = null },
            confirmButton = {
                TextButton(onClick = {
                    renaming = null
                    scope.launch {
                        // The dialog closes before the request returns; success triggers a docs
                        // reload and failure shows a toast.
                        MailApi.renameSpaceDoc(email, doc.id, newName.trim())
                            .onSuccess { onChanged() }
                            .onFailure { toast(it.message ?: "Couldn't rename the file.") }
                    }
                }) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { renaming = null }) { Text("Cancel") } },
            title = { Text("Rename") },
            text = { OutlinedTextField(newName, { newName = it }, singleLine = true) },
            containerColor = F.white,
        )
    }

    deleting?.let { doc ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            confirmButton = {
                TextButton(onClick = {
                    deleting = null
                    scope.launch {
                        // As with rename, the dialog is already gone and only a failure is
                        // reported.
                        MailApi.deleteSpaceDoc(email, doc.id)
                            .onSuccess { onChanged() }
                            .onFailure { toast(it.message ?: "Couldn't delete the file.") }
                    }
                }) { Text("Delete", color = F.red) }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text("Cancel") } },
            title = { Text("Delete file?") },
            text = { Text(doc.name, color = F.soft) },
            containerColor = F.white,
        )
    }

    // Shown once a download succeeds; the trailing lambda clears viewer so the list returns.
    viewer?.let { (doc, file) ->
        FileViewer(doc.name, "", file, null, false, { viewer = null })
    }
}

/**
 * The logo takes 86% of the box. For example, size 64 gives a logo of about 55dp.
 */
@Composable
fun Bubble(app: SpaceApp, modifier: Modifier, size: Int) {
    Box(
        modifier
            .size(size.dp).shadow(8.dp, RoundedCornerShape(14.dp)).clip(RoundedCornerShape(14.dp)).background(Color.White),
        contentAlignment = Alignment.Center
    ) { Image(painterResource(app.logo), null, Modifier.size((size * 0.86).dp)) }
}

// Short time label: clock time today, "Yesterday", weekday within a week, else day and month.
private fun whenOf(t: Long): String {
    // A zero or negative time gives an empty label.
    if (t <= 0L) return ""
    val now = Calendar.getInstance()
    val then = Calendar.getInstance().apply { timeInMillis = t }
    // Whole 24-hour periods since t. For example, 3 days ago gives the weekday name and 10 days
    // ago gives something like "5 Mar".
    val days = ((now.timeInMillis - t) / 86_400_000L).toInt()
    return when {
        // Year and day-of-year are compared so "today" means the same calendar day, not just under
        // 24 hours ago.
        now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ->
            SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(t))
        days < 2 -> "Yesterday"
        days < 7 -> SimpleDateFormat("EEE", Locale.getDefault()).format(Date(t))
        else -> SimpleDateFormat("d MMM", Locale.getDefault()).format(Date(t))
    }
}

/**
 * Known types get fixed labels. Other names use up to four characters of the extension in upper
 * case: "archive.zip" gives "ZIP", and a name with no dot gets an empty extension and falls back
 * to "FILE".
 */
fun label(name: String): String {
    return when (typeOf(name)) {
        "img" -> "IMG"; "vid" -> "VID"; "pdf" -> "PDF"; "xls" -> "XLS"
        "doc" -> "DOC"; "ppt" -> "PPT"; else -> name.substringAfterLast('.', "").lowercase().take(4).uppercase().ifBlank { "FILE" }
    }
}

// Decides the file type from the name's extension.
fun typeOf(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
    "jpg", "jpeg", "png", "gif", "webp", "heic", "bmp" -> "img"
    "mp4", "mov", "m4v", "3gp", "webm", "mkv" -> "vid"
    "pdf" -> "pdf"
    "xls", "xlsx", "csv" -> "xls"
    "doc", "docx", "txt", "rtf" -> "doc"
    "ppt", "pptx" -> "ppt"
    else -> "other"
}

/** Downloads a Space doc of [box] into the cache; on failure shows the error and gives null. */
internal suspend fun fetch(context: Context, box: String, toast: (String) -> Unit, doc: SpaceDoc): File? =
    MailApi.spaceDocFile(context, box, doc.id, doc.name).getOrElse {
        toast(it.message ?: "Couldn't open the file.")
        null
    }

/** Saves a copy of [file] as [name] in Downloads; a blank [mime] is guessed from the name. */
internal fun saveCopy(context: Context, file: File, name: String, mime: String): Result<Uri> = runCatching {
    val type = mime.ifBlank { MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase()) ?: "application/octet-stream" }
    val values = ContentValues().apply {
        put(MediaStore.Downloads.DISPLAY_NAME, name)
        put(MediaStore.Downloads.MIME_TYPE, type)
    }
    val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: error("Couldn't save the file.")
    context.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
    uri
}
