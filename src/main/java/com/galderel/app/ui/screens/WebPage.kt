/*
 * Shows one module as a web page inside the native screen, with a header, a load bar, an error
 * panel and a skeleton placeholder around a WebView. The WebView and its host come from WebCache
 * as a pair, so a page that has already loaded keeps its state when it is shown again. Each
 * composition rebinds the host's callbacks to this screen's state, and the page reports loading,
 * errors, back presses and file requests through them. For mail, an intro screen comes before all
 * of this until the intro has been seen.
 */
package com.galderel.app.ui.screens

import android.net.Uri
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.galderel.app.Ctx
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.SkeletonRows
import com.galderel.app.ui.components.TopLoadBar
import com.galderel.app.ui.theme.F

/** Titles of the modules that render a web surface inside the native shell. */
val WEB_TITLES = mapOf(
    "crm" to "CRM",
    "mail" to "Flinbox Mail",
    "team" to "Team",
    "broadcasts/email" to "Email broadcasts",
    "channels" to "Channels",
    "space" to "Galderel Space",
    "space-sheet" to "Galderel Sheets",
    "space-word" to "Galderel Docs",
    "space-slides" to "Galderel Slides",
    "space-forms" to "Galderel Forms",
    "space-links" to "Galderel Links",
)

/**
 * A module rendered in a cached WebView. `mail` first shows the intro until it has been
 * seen. `embedded` shows a plain title instead of the back header and drops the intro's Back.
 */
@Composable
fun WebPageScreen(ctx: Ctx, slug: String, embedded: Boolean = false) {
    // This is true only when mailIntroSeen is exactly false; a null state or null settings gives
    // null, so the intro is not shown.
    val showIntro = slug == "mail" && ctx.vm.state.collectAsState().value?.settings?.mailIntroSeen == false
    if (showIntro) {
        FlinboxIntro(
            onDone = { ctx.vm.dismissMailIntro(); ctx.toMail(fresh = true) },
            onBack = if (!embedded) ctx::back else null,
        )
        // Returning here skips the WebView, so no page is fetched from the cache while the intro
        // is showing.
        return
    }
    val context = LocalContext.current
    // Keyed on slug, so a new slug fetches a new pair from the cache. The "Try again" action can
    // also replace it.
    var entry by remember(slug) { mutableStateOf(WebCache.get(context, slug)) }
    // A cached host that has already loaded starts with no skeleton or load bar.
    var loading by remember(slug) { mutableStateOf(!entry.second.loaded) }
    var errMsg by remember(slug) { mutableStateOf<String?>(null) }
    // The last console error, appended as details when the page turns out blank.
    var consoleErr by remember { mutableStateOf("") }
    // Holds the page's pending file request until the picker returns; it is cleared after use, so
    // the answer is sent only once.
    var fileCallback: ValueCallback<Array<Uri>>? by remember { mutableStateOf(null) }
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        fileCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
        fileCallback = null
    }
    val (web, host) = entry
    // The cached host reports its load and console results to this screen's state.
    host.onLoaded = { ok -> loading = !ok; consoleErr = ""; errMsg = null }
    host.onMainError = { loading = false; errMsg = "This page didn't open on this phone." }
    host.onConsoleError = { m -> consoleErr = m }
    host.onBack = { ctx.back() }
    // Space pages draw their own header, so they get no native bar and Back walks the page history.
    val spaceChrome = slug.startsWith("space-") && !embedded
    // Back first walks the page's own history, and leaves the screen only when there is nothing to
    // go back to.
    BackHandler(enabled = spaceChrome) {
        if (!web.canGoBack()) ctx.back() else web.goBack()
    }
    host.onFiles = { callback -> fileCallback = callback; filePicker.launch("*/*") }
    // Lets an already loaded page refresh itself when it is shown again.
    LaunchedEffect(web) {
        // Runs when this WebView enters the composition, but only for a page that has already
        // loaded; the script does nothing if the page defines no resume hook.
        if (host.loaded) {
            web.evaluateJavascript("window.galderelAppResume&&window.galderelAppResume()", null)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(F.surface),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        // Embedded pages get a plain title, other pages get a back header, and non-embedded space
        // pages get neither.
        when {
            embedded -> {
                val title = WEB_TITLES[slug] ?: "Galderel"
                Text(
                    title,
                    modifier = Modifier.padding(start = 20.dp, top = 18.dp, end = 20.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.headlineMedium,
                )
            }
            !spaceChrome -> {
                val title = WEB_TITLES[slug] ?: "Galderel"
                BackHeader(title, ctx::back, modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp))
            }
        }
        TopLoadBar(loading)
        Box(modifier = Modifier.fillMaxSize()) {
            // The WebView is built once by the cache and re-attached here, never rebuilt.
            key(web) {
                AndroidView(
                    factory = { web },
                    modifier = Modifier.fillMaxSize(),
                    onRelease = { (it.parent as? ViewGroup)?.removeView(it) },
                )
            }
            // Drawn after the WebView in the Box, so this panel covers the page.
            errMsg?.let { msg ->
                Column(modifier = Modifier.fillMaxSize().background(F.surface).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Something went wrong", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text(msg, color = F.muted, textAlign = TextAlign.Center)
                    // Fetches the entry from the cache again and checks its address.
                    // evaluateJavascript returns a quoted string, such as "about:blank", and the
                    // check looks for "blank" inside it.
                    val gotoImpl = {
                        loading = true; errMsg = null
                        val e = WebCache.get(context, slug)
                        entry = e
                        // A page still at about:blank never opened.
                        e.first.evaluateJavascript("location.href") { v ->
                            if (v != null && v.contains("blank")) {
                                errMsg = "This page didn't open on this phone." +
                                    if (!consoleErr.isBlank()) "\n\nDetails: " + consoleErr else ""
                            }
                        }
                        e.first.postDelayed({ loading = false }, 1500)
                    }
                    PrimaryButton(label = "Try again", onClick = { gotoImpl() })
                }
            }
            // Drawn last, so while loading is true the skeleton covers both the page and the error
            // panel.
            if (loading) Column(modifier = Modifier.fillMaxSize().background(F.surface).padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) { SkeletonRows(count = 6) }
        }
    }
}
