/*
 * Gathers many small one-argument functions behind one Function1 type. Each instance holds a fixed
 * selector, and invoke casts its untyped argument to the type that branch expects. Depending on
 * the branch it returns a derived value, performs an action and returns Unit, or returns null. The
 * branches cover list keys, initials, mail address labels, back-stack options, state copies,
 * canvas drawing and WebView setup or teardown. A caller must pair each selector with the matching
 * input, since a wrong type throws ClassCastException.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MailApi
import com.galderel.app.ui.theme.F

/** Shared one-argument lambda bodies; [classId] picks the body that runs. */
class CrmKtExternalSyntheticLambda7(val classId: Int) : Function1<Any?, Any?> {

    /**
     * The suppression covers casts to function types that cannot be checked at runtime, such as
     * the receiver-function cast in branch 7.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (classId) {
            0 -> {
                val deal = value as GalderelApi.CrmDeal
                val id = deal.id
                // A blank id falls back to phone followed by stage. For example, id "", phone "p1"
                // and stage "won" give "p1won".
                if (id.isBlank()) deal.phone + deal.stage else id
            }
            1 -> {
                val s = value as String
                // take(1) on an empty string returns "" rather than throwing, so an empty input
                // gives an empty initial.
                s.take(1)
            }
            2 -> {
                val s = value as String
                // Only the first character is upper-cased, so "xyz" gives "X". Branches 11 and 22
                // do the same.
                s.take(1).uppercase()
            }
            3 -> {
                // The second value may be any Number and toInt truncates it, so ("Inbox", 3.7)
                // gives 3 in "Inbox" stay there;
                val pair = value as Pair<*, *>
                val first = pair.first as String
                "${(pair.second as Number).toInt()} in \"$first\" stay there;"
            }
            4 -> {
                val view = value as WebView
                // After destroy the view must not be used again.
                view.destroy()
                Unit
            }
            5 -> {
                val popUpTo = value as PopUpToBuilder
                // inclusive also removes the destination named in popUpTo, not only the entries
                // above it.
                popUpTo.inclusive = true
                Unit
            }
            6 -> {
                val state = value as AppState
                // keeps the first setting and switches the second one on; the rest stay as they are
                state.copy(state.settings.copy(state.settings.component1(), true))
            }
            7 -> {
                val navOptions = value as NavOptionsBuilder
                // Pops up to and including the "intro" route, with a new instance of branch 5
                // serving as the PopUpToBuilder block.
                navOptions.popUpTo("intro", CrmKtExternalSyntheticLambda7(5) as (PopUpToBuilder.() -> Unit))
                Unit
            }
            8 -> {
                val navOptions = value as NavOptionsBuilder
                // Branches 8, 9 and 10 behave the same: they pop up to destination id 0.
                navOptions.popUpTo(0)
                Unit
            }
            9 -> {
                val navOptions = value as NavOptionsBuilder
                navOptions.popUpTo(0)
                Unit
            }
            10 -> {
                val navOptions = value as NavOptionsBuilder
                navOptions.popUpTo(0)
                Unit
            }
            11 -> {
                val s = value as String
                s.take(1).uppercase()
            }
            12 -> {
                val scope = value as DrawScope
                // A fill is drawn first and then a 1.5 px outline with the same radius and centre,
                // so the outline lies on top. For a 400 by 200 area the radius is 360 and the
                // centre is (200, 224), below the bottom edge.
                scope.drawCircle(
                    Color(352321535),
                    scope.size.width * 0.9f,
                    Offset(scope.size.width * 0.5f, scope.size.height * 1.12f)
                )
                scope.drawCircle(
                    Color(4290366963L).copy(alpha = 0.35f),
                    scope.size.width * 0.9f,
                    Offset(scope.size.width * 0.5f, scope.size.height * 1.12f),
                    style = Stroke(1.5f)
                )
                Unit
            }
            13 -> {
                val s = value as String
                "> " + s
            }
            14 -> {
                val person = value as MailApi.Person
                person.email
            }
            // Branches 15, 27 and 28 ignore their argument and return null.
            15 -> null
            16 -> {
                val person = value as MailApi.Person
                who(person.name, person.email)
            }
            17 -> {
                val scope = value as DrawScope
                // The strip is 3 dp wide, converted to pixels with the scope's density, and runs
                // the full height from the top-left corner.
                scope.drawRect(F.Orange, size = Size(with(scope) { 3.dp.toPx() }, scope.size.height))
                Unit
            }
            18 -> {
                val person = value as MailApi.Person
                val email = person.email
                // A null or blank name falls back to the bare email. Otherwise the result is name
                // <email>, so "N" and "E" give "N <E>".
                var name: String? = person.name
                if (name != null) {
                    if (name.isBlank()) {
                        name = null
                    }
                    if (name != null) {
                        // This return leaves invoke directly instead of yielding the value of the
                        // when.
                        return name + " <" + email + ">"
                    }
                }
                email
            }
            19 -> {
                val person = value as MailApi.Person
                person.email
            }
            20 -> {
                val person = value as MailApi.Person
                person.email
            }
            21 -> {
                val person = value as MailApi.Person
                person.email
            }
            22 -> {
                val s = value as String
                s.take(1).uppercase()
            }
            23 -> {
                val thread = value as MailApi.Thread
                // keeps every field except the eleventh (set to 1) and the fourteenth (set to 0)
                thread.copy(
                    thread.component1(), thread.component2(), thread.component3(), thread.component4(),
                    thread.component5(), thread.component6(), thread.component7(), thread.component8(),
                    thread.component9(), thread.component10(),
                    1,
                    thread.component12(), thread.component13(),
                    0
                )
            }
            24 -> {
                val state = value as AppState
                // keeps the first two settings and switches the third one on; the rest stay as they are
                state.copy(
                    state.settings.copy(state.settings.component1(), state.settings.component2(), true)
                )
            }
            25 -> {
                // The key depends on object identity, so two equal Sending values get different
                // keys, and identity hash codes are not guaranteed unique.
                val sending = value as Outbox.Sending
                "sending|" + System.identityHashCode(sending)
            }
            26 -> {
                val thread = value as MailApi.Thread
                "${thread.mailbox_id}|${thread.thread_key}|${thread.id}"
            }
            27 -> null
            28 -> null
            else -> {
                // Every selector outside 0 to 28 lands here and creates a new WebView with
                // JavaScript turned off.
                val context = value as Context
                val view = WebView(context)
                view.settings.javaScriptEnabled = false
                view.setBackgroundColor(-1)
                view
            }
        }
    }
}
