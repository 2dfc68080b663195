/*
 * Serves as one one-argument callback shared by several screens: each variant casts the three
 * captured values to the types it needs and treats the argument as its own input. One variant
 * resets an index and two lists, one forwards a message, one adds a lazy grid interval and two add
 * lazy list items, one sends a tapped link to another app or to a confirmation state, one builds
 * and returns a WebView for an email body, and the rest pass a flag to mailScreenReplace. If a
 * captured value does not match the type its variant expects, invoke throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.galderel.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.`LazyGridState$Companion$Saver$1`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import androidx.navigation.compose.`NavHostKt$NavHost$32`
import com.galderel.app.data.ChatCacheCallback
import com.galderel.app.data.MailApi
import com.galderel.app.ui.SecurityPageCallback
import java.text.SimpleDateFormat
import kotlin.coroutines.`CombinedContext$$ExternalSyntheticLambda1`

/** One-argument callbacks of several screens; [variant] picks the behaviour. */
class BulkCallback(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val variant: Int,
) : Function1<Any?, Any?> {

    /**
     * Takes the plain list and the state list in the other order and stores the state list as
     * first and the list as second, the layout that variants 2 and 3 read.
     */
    constructor(list: ArrayList<*>, stateList: SnapshotStateList<*>, third: Any?, variant: Int) :
        this(stateList, list, third, variant)

    override fun invoke(p1: Any?): Any? {
        when (variant) {
            0 -> {
                // Stores the new index first and then empties both lists, so each change of the
                // index starts with neither list holding entries.
                val intValue = p1 as Int
                (third as ParcelableSnapshotMutableIntState).intValue = intValue
                (first as SnapshotStateList<*>).clear()
                (second as SnapshotStateList<*>).clear()
                return Unit
            }
            1 -> {
                val content = p1 as LazyGridIntervalContent
                val keyLambda = BulkItemMapper(18)
                val list = first as ArrayList<*>
                val size = list.size
                val key = CrmScreenItems(keyLambda, list, 1)
                val contentType = `RootMeasurePolicy$measure$4`(7, list)
                val state = second as MutableState<*>
                val format = third as SimpleDateFormat
                val itemContent = `NavHostKt$NavHost$32`(list, state, format, 1)
                val impl = ComposableLambdaImpl(itemContent, true, 699646206)
                val span = `LazyGridState$Companion$Saver$1`.`INSTANCE$1`
                val interval = LazyGridInterval(key, span, contentType, impl)
                // Adds one interval of size items, so each list element becomes one grid cell; the
                // key, content type and item lambdas all read from the same list.
                content.intervals.addInterval(size, interval)
                return Unit
            }
            2 -> {
                val content = p1 as LazyListIntervalContent
                val keyLambda = `CombinedContext$$ExternalSyntheticLambda1`(2)
                // Here second is the plain list and first the state list, matching the secondary
                // constructor's order.
                val list = second as ArrayList<*>
                val size = list.size
                val key = CrmScreenItems(keyLambda, list, 7)
                val contentType = `RootMeasurePolicy$measure$4`(10, list)
                val stateList = first as SnapshotStateList<*>
                val state = third as MutableState<*>
                val itemContent = `NavHostKt$NavHost$32`(list, stateList, state, 4)
                // Registers size items at once; an empty list adds zero items.
                content.items(size, key, contentType, ComposableLambdaImpl(itemContent, true, -1091073711))
                return Unit
            }
            3 -> {
                val content = p1 as LazyListIntervalContent
                val keyLambda = `CombinedContext$$ExternalSyntheticLambda1`(3)
                val list = second as ArrayList<*>
                val size = list.size
                val key = CrmScreenItems(keyLambda, list, 5)
                val contentType = `RootMeasurePolicy$measure$4`(9, list)
                // Variant 3 passes a Set as the third value where variant 2 passes a MutableState,
                // so the item lambda gets a different third argument.
                val set = third as Set<*>
                val stateList = first as SnapshotStateList<*>
                val itemContent = `NavHostKt$NavHost$32`(list, stateList, set, 3)
                content.items(size, key, contentType, ComposableLambdaImpl(itemContent, true, -1091073711))
                return Unit
            }
            4 -> {
                // Clears the flag in third before sending the message to first and then calling
                // second with null, so both callbacks run with the flag already off.
                val message = p1 as String
                (third as MutableState<Any?>).value = false
                (first as Function1<Any?, Any?>).invoke(message)
                (second as Function1<Any?, Any?>).invoke(null)
                return Unit
            }
            5 -> {
                val url = p1 as String
                // A blank or empty url does nothing and returns Unit.
                if (!url.isBlank()) {
                    // Looks up this exact url in the email's links map; a url with no entry gives
                    // a null verdict, which passes the f check but fails both the t and h checks,
                    // so an unlisted http or https link never opens at once.
                    val linkVerdict = (second as MailApi.Email).links[url] as MailApi.LinkVerdict?
                    val context = first as Context
                    val scheme = Uri.parse(url).scheme?.lowercase()
                    // Mail and phone links open at once; web links only when judged safe or on a trusted host.
                    val openNow = if (scheme == "mailto" || scheme == "tel") {
                        true
                    } else {
                        (scheme == "http" || scheme == "https") && linkVerdict?.f == null &&
                            (linkVerdict?.t == 1 || (linkVerdict?.h == 1 && checkAllowed(context, url)))
                    }
                    if (!openNow) {
                        // Other web links wait for the user to confirm them.
                        val listOf = listOf("http", "https")
                        val scheme2 = Uri.parse(url).scheme?.lowercase()
                        // Only http and https urls reach the confirmation state; any other scheme
                        // that did not open, such as ftp, is dropped without notice.
                        if (scheme2 in listOf) {
                            (third as MutableState<Any?>).value = url
                        }
                        return Unit
                    }
                    try {
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the activity
                        // start from a context that may not be an activity.
                        context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(268435456))
                    } catch (e: Exception) {
                        // A missing handler or any other exception shows a short toast instead of
                        // crashing.
                        Toast.makeText(context, "No app on this phone can open that link.", 0).show()
                    }
                }
                return Unit
            }
            6 -> {
                val context = p1 as Context
                // Builds a new WebView on every call and returns it as the result.
                val webView = WebView(context)
                webView.isVerticalScrollBarEnabled = false
                webView.isHorizontalScrollBarEnabled = false
                // 2 is View.OVER_SCROLL_NEVER, so the view shows neither overscroll effects nor
                // scroll bars.
                webView.overScrollMode = 2
                // JavaScript stays on for the body and the tap bridge, while file and content
                // access are turned off.
                webView.settings.javaScriptEnabled = true
                webView.settings.allowFileAccess = false
                webView.settings.allowContentAccess = false
                webView.settings.textZoom = 100
                webView.setBackgroundColor(-1)
                val mailTaps = first as MailTaps
                // Exposes the MailTaps object to page scripts under a fixed name; the same object
                // also goes to the web client below.
                webView.addJavascriptInterface(mailTaps, "GalderelTaps")
                val heightState = third as ParcelableSnapshotMutableIntState
                // The load callback gets the view and heightState, and the web client gets both
                // this callback and the taps object.
                val onLoaded = ChatCacheCallback(webView, 3, heightState)
                webView.webViewClient = EmailBodyWebClient(mailTaps, onLoaded)
                val html = second as String
                // Stores the html on the view's tag before loading, so it can be read back from
                // the view itself.
                webView.tag = html
                // The fixed https base URL gives relative links in the body an origin to resolve
                // against; the last null is the history URL.
                webView.loadDataWithBaseURL("https://mail.example/", html, "text/html", "utf-8", null)
                return webView
            }
            else -> {
                // The flag goes into SecurityPageCallback with id 7, and mailScreenReplace gets
                // that callback with the state, the thread and third cast to String.
                val booleanValue = p1 as Boolean
                val callback = SecurityPageCallback(7, booleanValue)
                val state = second as MutableState<*>
                val thread = first as MailApi.Thread
                mailScreenReplace(state, third as String, thread, callback)
                return Unit
            }
        }
    }

    /** Whether the link's host, without "www.", is in the saved list of trusted hosts. */
    private fun checkAllowed(context: Context, url: String): Boolean {
        val host = runCatching {
            (Uri.parse(url).host ?: "").lowercase().removePrefix("www.")
        }.getOrDefault("")
        // Reads the private mail_links preferences file, where the ok key holds the host set; a
        // missing key yields the empty default.
        val sharedPreferences = context.getSharedPreferences("mail_links", 0)
        val set = emptySet<String>()
        val stringSet = sharedPreferences.getStringSet("ok", set)
        // Matching is exact, so m.news.org does not match a stored news.org.
        return (stringSet ?: set).contains(host)
    }
}
