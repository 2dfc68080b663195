/*
 * Draws one fixed icon or text label of the mail and account screens, chosen by a class id set at
 * construction. The `when` block sends control to exactly one Icon, Text or CreditIcon call with
 * literal arguments. The result is always Unit, so only the drawing matters to the caller.
 * MailLambda8.Setter (once a second class of the same name) writes fixed values into a state.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F

/**
 * Each instance stands for one slot, and classId never changes after construction, so the same
 * instance always draws the same thing.
 */
class MailLambda8(val classId: Int) {
    @Composable
    operator fun invoke() {
        // Each id maps to one branch; for example, classId 2 draws the outlined close icon in
        // white, and classId 5 draws the filled close icon in the same colour.
        when (classId) {
             0 -> Icon(Icons.Outlined.Archive, "Archive", tint = F.ink)
             1 -> Icon(Icons.Outlined.Delete, "Delete", tint = F.ink)
             2 -> Icon(Icons.Outlined.Close, "Close", tint = Color.White)
             3 -> Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = F.ink)
             // Ids 3 and 4 give the same call, so either one draws the same back arrow.
             4 -> Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = F.ink)
             5 -> Icon(Icons.Filled.Close, "Close", tint = Color.White)
             6 -> Text("Add a caption\u2026")
             7 -> Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
             8 -> Icon(Icons.Outlined.Share, "Share", tint = Color.White)
             // Ids 9, 10 and 11 all call CreditIcon at 36dp; only id 11 passes true.
             9 -> CreditIcon(false, Dp(36f), Modifier)
            10 -> CreditIcon(false, Dp(36f), Modifier)
            11 -> CreditIcon(true, Dp(36f), Modifier)
            // This chevron passes null as its content description, unlike the other icons here
            // that pass a label.
            12 -> Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = F.muted)
            13 -> Text("Search name or phone number")
            14 -> Text("Sender ID")
            // This hint is the only text that passes an explicit colour, from the line-strong
            // theme colour.
            15 -> Text("e.g. BELLASHOP", color = F.lineStrong)
            // This helper text passes 12.sp as its font size.
            16 -> Text("Use your business or brand name. Customers can't reply to a Sender ID.", fontSize = 12.sp)
            17 -> Text("Log out of Galderel?")
            18 -> Text("Auto-replies will stop on this phone until you log in again.")
            19 -> Text("Delete your Galderel account?")
            20 -> Text("Type DELETE to confirm")
            21 -> Icon(Icons.Outlined.Share, "Share", tint = F.soft)
            22 -> Text("Delete this file?")
            // The search icon passes null for its description and keeps the default colour.
            23 -> Icon(Icons.Outlined.Search, null)
            24 -> {
                val moreIcon: ImageVector = Icons.Outlined.MoreVert
                val mutedColor: Color = F.muted
                // This is the only branch that passes a Modifier, which sets the icon to 18 in
                // size; the plain moreVert case below passes null.
                Icon(moreIcon, "More", modifier = Modifier.size(18.dp), tint = mutedColor)
            }
            25 -> Icon(Icons.Outlined.MoreVert, "More", tint = F.muted)
            26 -> Text("Rename")
            // Any classId outside 0 to 27, negatives included, falls through to the else branch
            // below and draws the sign-in-again text.
            27 -> Text("Sign out?")
            else -> Text("You can sign in again with your email or phone and password.")
        }
    }

    /**
     * Each call writes one value into the captured selected state, and classId decides which value:
     * true, false, null, an empty Set<String>, or the negation of the current value. Every id except
     * 27 writes a constant, so calling it twice leaves the same result. The private invokeN methods
     * sit in text order rather than numeric order in the file, so use the dispatch table at the bottom
     * to find the one an id reaches.
     */
    // Shared setter lambdas: each class id writes a fixed value into the captured state.
    class Setter(
        private val classId: Int,
        private val selected: MutableState<Any?>,
    ) : () -> Unit {
        private fun invoke1() {
            selected.value = true
        }

        private fun invoke10() {
            selected.value = false
        }

        private fun invoke11() {
            selected.value = null
        }

        private fun invoke12() {
            selected.value = null
        }

        /**
         * This writes an empty set rather than null, so after this id the state holds a Set<String>.
         * Any Boolean cast on it, as in invoke28, would throw.
         */
        private fun invoke13() {
            selected.value = emptySet<String>()
        }

        private fun invoke14() {
            selected.value = emptySet<String>()
        }

        private fun invoke15() {
            selected.value = null
        }

        private fun invoke16() {
            selected.value = null
        }

        private fun invoke17() {
            selected.value = null
        }

        private fun invoke18() {
            selected.value = false
        }

        private fun invoke19() {
            selected.value = true
        }

        private fun invoke2() {
            selected.value = null
        }

        private fun invoke20() {
            selected.value = false
        }

        private fun invoke21() {
            selected.value = false
        }

        private fun invoke22() {
            selected.value = true
        }

        private fun invoke23() {
            selected.value = false
        }

        private fun invoke24() {
            selected.value = true
        }

        private fun invoke25() {
            selected.value = false
        }

        private fun invoke26() {
            selected.value = true
        }

        private fun invoke27() {
            selected.value = true
        }

        /**
         * This is the only write that depends on the prior value. It casts to Boolean, so it throws if
         * the state holds null or a Set. Id 27 needs the state to already hold true or false, and from
         * true it stores false.
         */
        private fun invoke28() {
            selected.value = !(selected.value as Boolean)
        }

        private fun invoke29() {
            selected.value = false
        }

        private fun invoke3() {
            selected.value = null
        }

        private fun invoke30() {
            selected.value = false
        }

        private fun invoke4() {
            selected.value = true
        }

        private fun invoke5() {
            selected.value = true
        }

        private fun invoke6() {
            selected.value = null
        }

        private fun invoke7() {
            selected.value = null
        }

        private fun invoke8() {
            selected.value = null
        }

        private fun invoke9() {
            selected.value = false
        }

        /**
         * Id n runs invoke(n+1), so id 27 runs invoke28, the toggle. Any id of 29 or more, or a
         * negative id, reaches invoke30 and writes false.
         */
        override fun invoke(): Unit = when (classId) {
            0 -> invoke1()
            1 -> invoke2()
            2 -> invoke3()
            3 -> invoke4()
            4 -> invoke5()
            5 -> invoke6()
            6 -> invoke7()
            7 -> invoke8()
            8 -> invoke9()
            9 -> invoke10()
            10 -> invoke11()
            11 -> invoke12()
            12 -> invoke13()
            13 -> invoke14()
            14 -> invoke15()
            15 -> invoke16()
            16 -> invoke17()
            17 -> invoke18()
            18 -> invoke19()
            19 -> invoke20()
            20 -> invoke21()
            21 -> invoke22()
            22 -> invoke23()
            23 -> invoke24()
            24 -> invoke25()
            25 -> invoke26()
            26 -> invoke27()
            27 -> invoke28()
            28 -> invoke29()
            else -> invoke30()
        }
    }
}
