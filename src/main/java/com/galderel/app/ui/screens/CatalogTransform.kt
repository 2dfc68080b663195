/*
 * Applies one of four transforms chosen by mode, all working with the list given at construction.
 * Modes 0 to 2 return an AppState copy built from that list. The last mode is a regex replace
 * callback that strips tracking images from markup and records each one as a Tracker in the same
 * list.
 */
package com.galderel.app.ui.screens

import android.net.Uri
import com.galderel.app.data.AppState
import com.galderel.app.data.MetaPage
import kotlin.text.MatchResult

internal class CatalogTransform(
    private val list: ArrayList<Any>,
    private val mode: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? {
        when (mode) {
            0 -> {
                val s = p0 as AppState
                return s.copy(
                    metaChannels = list as List<MetaPage>
                )
            }
            1 -> {
                val s = p0 as AppState
                // Appends the list's contacts and drops duplicates, keeping the first occurrence
                // of each.
                return s.copy(savedContacts = (s.savedContacts + (list as List<Nothing>)).distinct())
            }
            2 -> {
                val s = p0 as AppState
                val settings = s.settings
                // Any page at all marks pages as connected, while Instagram needs a page with a
                // non-blank ig_username.
                val pagesConnected = list.isNotEmpty()
                return s.copy(
                    settings = settings.copy(
                        fbConnected = pagesConnected,
                        igConnected = (list as List<MetaPage>).any { it.ig_username?.isNotBlank() == true }
                    )
                )
            }
            else -> {
                val m = p0 as MatchResult
                val whole = m.value
                val src = attr(whole, "src") ?: ""
                // Images whose src does not start with "http" are returned unchanged.
                if (!src.startsWith("http", ignoreCase = true)) return m.value
                val st = (attr(whole, "style") ?: "").lowercase().replace(Regex("\\s"), "")
                val w = cleanMailDim(whole, st, "width")
                val h = cleanMailDim(whole, st, "height")
                // Visible means one side above 3 and neither side 0: 1x1 and 10x0 count as hidden,
                // while 10x1 does not.
                val visibleSize = (w > 3 || h > 3) && w != 0 && h != 0
                // Tiny or invisible images are treated as tracking pixels
                val hidden = !visibleSize || Regex("display:none|visibility:hidden|opacity:0(;|$)")
                    .containsMatchIn(st)
                // Visible images are kept unless their src matches TRACK_RE.
                if (!hidden && !TRACK_RE.containsMatchIn(src)) return m.value
                // A src that fails to parse yields an empty host rather than an exception.
                val host = runCatching { Uri.parse(src).host ?: "" }.getOrDefault("")
                val img = Tracker(host, hidden)
                // Removed images end up in list, and the tag is replaced with an empty string.
                list.add(img)
                return ""
            }
        }
    }
}
