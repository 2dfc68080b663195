/*
 * Dispatches a one-argument callback by classId to one of many small transformations: spreadsheet
 * text extraction from regex matches, animation specs, list keys, string trimming,
 * copy-with-changes updates to profiles, rules, chat summaries and app settings, timestamp
 * normalising and navigation back-stack options. Each case casts its argument to the type it
 * expects, so a mismatched classId and argument throws ClassCastException. Every id not listed,
 * including negatives and anything above 28, takes the popUpTo("contacts") branch.
 */
package com.galderel.app.ui.screens

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.TweenSpec
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.navigation.NavOptionsBuilder
import com.galderel.app.data.ActivityEntry
import com.galderel.app.data.AppState
import com.galderel.app.data.Audience
import com.galderel.app.data.BusinessProfile
import com.galderel.app.data.ChatSummary
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MetaPage
import com.galderel.app.data.Phone
import com.galderel.app.data.ReplyRule
import com.galderel.app.data.Service
import com.galderel.app.ui.components.Orbit
import kotlin.math.max

class BulkKtExternalSyntheticLambda5(@JvmField val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        when (classId) {
            0 -> {
                val result = obj as MatchResult
                // groupValues[1] is the first capture group of the regex that produced the match,
                // passed through readXlsx$unxml.
                return `readXlsx$unxml`(result.groupValues[1])
            }
            1 -> {
                val intValue = obj as Int
                val spec = TweenSpec<Float>(1700, 0, Orbit)
                // Each cycle lasts 1700 ms with Orbit easing and restarts from the beginning; the
                // input shifts the start by that many milliseconds, so inputs 0, 200 and 400 run
                // the same motion out of phase.
                return InfiniteRepeatableSpec(spec, RepeatMode.Restart, StartOffset(intValue))
            }
            2 -> return (obj as ActivityEntry).id
            3 -> return Phone.pretty((obj as GalderelApi.BulkFail).phone)
            4 -> {
                // Joins the text of every <t> element inside the matched string item
                val result = obj as MatchResult
                // The lazy .*? with DOT_MATCHES_ALL matches each pair separately, even across
                // newlines, so "<t>a</t><t xml:space=\"preserve\">b</t>" yields "ab".
                return Regex("<t[^>]*>(.*?)</t>", RegexOption.DOT_MATCHES_ALL)
                    .findAll(result.groupValues[1])
                    .joinToString("") { `readXlsx$unxml`(it.groupValues[1]) }
            }
            // Strings up to 300 characters pass unchanged; longer ones are cut to their first 300.
            5 -> return (obj as String).take(300)
            6 -> return obj as String
            7 -> {
                // Clears the second field of the profile
                val profile = obj as BusinessProfile
                return profile.copy(profile.component1(), "")
            }
            8 -> {
                // Accepts a String and returns Unit without using it.
                obj as String
                return Unit
            }
            9 -> {
                (obj as NavOptionsBuilder).popUpTo("home")
                return Unit
            }
            10 -> {
                val (index, service) = obj as IndexedValue<Service>
                // The index keeps keys distinct when two services share a name, e.g. index 2 and
                // name "Cut" give "2-Cut".
                return "$index-${service.name}"
            }
            11 -> {
                val page = obj as MetaPage
                // A missing name becomes "Page", and a present ig_username is appended, so "Shop"
                // with "shop_x" gives "Shop + @shop_x".
                val name = page.name ?: "Page"
                val suffix = page.ig_username?.let { " + @$it" } ?: ""
                return name + suffix
            }
            12 -> {
                val rule = obj as ReplyRule
                // The first three fields are kept and the fourth becomes Audience.CUSTOM; later
                // fields keep their current values.
                return rule.copy(rule.component1(), rule.component2(), rule.component3(), Audience.CUSTOM)
            }
            13 -> {
                val rule = obj as ReplyRule
                // Only the enabled field changes, to true.
                return rule.copy(rule.component1(), rule.component2(), true)
            }
            14 -> {
                val state = obj as AppState
                val settings = state.settings
                // The first nineteen settings fields are kept and the next two are set to false.
                return state.copy(
                    settings = settings.copy(
                        settings.component1(), settings.component2(), settings.component3(),
                        settings.component4(), settings.component5(), settings.component6(),
                        settings.component7(), settings.component8(), settings.component9(),
                        settings.component10(), settings.component11(), settings.component12(),
                        settings.component13(), settings.component14(), settings.component15(),
                        settings.component16(), settings.component17(), settings.component18(),
                        settings.component19(), false, false
                    )
                )
            }
            15 -> {
                val state = obj as AppState
                val settings = state.settings
                // Only the eighteenth settings field changes, to false.
                return state.copy(
                    settings = settings.copy(
                        settings.component1(), settings.component2(), settings.component3(),
                        settings.component4(), settings.component5(), settings.component6(),
                        settings.component7(), settings.component8(), settings.component9(),
                        settings.component10(), settings.component11(), settings.component12(),
                        settings.component13(), settings.component14(), settings.component15(),
                        settings.component16(), settings.component17(), false
                    )
                )
            }
            16 -> {
                // Timestamps given in seconds are converted to milliseconds
                val longValue = obj as Long
                // For example, 1700000000 becomes 1700000000000, while 1700000000000 stays as it
                // is; zero and negative values also pass through unchanged.
                return if (1L <= longValue && longValue < 100000000000L) longValue * 1000 else longValue
            }
            17 -> {
                obj as DrawScope
                return Unit
            }
            18 -> return (obj as SpaceItem).key
            19 -> {
                val service = obj as Service
                // Blank parts are dropped so no stray spaces appear: "Cut" and "20" give "Cut 20",
                // while "Cut" with a blank price gives "Cut".
                return listOf(service.name, service.price)
                    .filter { !it.isBlank() }
                    .joinToString(" ")
            }
            // The job key gets the prefix "big", so key "a1" becomes "biga1".
            20 -> return "big" + (obj as BigUploads.Job).key
            21 -> return (obj as ChatSummary).id
            // Returns the first character, or an empty string for an empty input.
            22 -> return (obj as String).take(1)
            23 -> {
                obj as ChatSummary
                // Returns null whatever the summary holds.
                return null
            }
            24 -> return (obj as ChatSummary).copy(unread = 0)
            25 -> {
                val summary = obj as ChatSummary
                // The fifth field becomes 0, the seventh and tenth become null, and all others are
                // kept.
                return summary.copy(
                    summary.component1(), summary.component2(), summary.component3(),
                    summary.component4(), 0, summary.component6(), null,
                    summary.component8(), summary.component9(), null
                )
            }
            26 -> {
                val summary = obj as ChatSummary
                // Makes sure at least one message counts as unread: 0 becomes 1, and 3 stays 3.
                return summary.copy(unread = max(1, summary.unread))
            }
            27 -> {
                val state = obj as AppState
                val settings = state.settings
                // The first settings field becomes false, the eighth becomes "", and planEndsAt
                // becomes 0L; every other field keeps its value.
                return state.copy(
                    settings = settings.copy(
                        false, settings.component2(), settings.component3(),
                        settings.component4(), settings.component5(), settings.component6(),
                        settings.component7(), "", settings.component9(),
                        settings.component10(), settings.component11(), settings.component12(),
                        settings.component13(), settings.component14(), settings.component15(),
                        settings.component16(), settings.component17(), settings.component18(),
                        settings.component19(), settings.component20(), settings.component21(),
                        settings.component22(), settings.component23(), settings.component24(),
                        settings.component25(), settings.component26(), settings.component27(),
                        settings.component28(), settings.component29(), settings.component30(),
                        settings.component31(), settings.component32(), settings.component33(),
                        settings.component34(), settings.component35(), settings.component36(),
                        settings.component37(), settings.component38(), settings.component39(),
                        settings.component40(), settings.component41(), settings.component42(),
                        settings.component43(), settings.component44(), settings.component45(),
                        planEndsAt = 0L
                    )
                )
            }
            28 -> {
                (obj as NavOptionsBuilder).popUpTo(0)
                return Unit
            }
            else -> {
                (obj as NavOptionsBuilder).popUpTo("contacts")
                return Unit
            }
        }
    }
}
