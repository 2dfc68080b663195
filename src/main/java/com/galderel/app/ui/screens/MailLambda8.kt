/*
 * Draws one fixed icon or text label of the mail and account screens, chosen by a class id set at
 * construction. Compose calls invoke with its composer and an int flag word. When the flags and
 * the composer allow skipping, nothing is drawn. Otherwise the `when` block sends control to
 * exactly one Icon, Text or CreditIcon call with literal arguments. The result is always Unit, so
 * only the drawing matters to the caller.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.size_3ABfNKs
import androidx.compose.material.icons.filled.close as filledClose
import androidx.compose.material.icons.outlined.close
import androidx.compose.material.icons.outlined.delete
import androidx.compose.material.icons.outlined.moreVert
import androidx.compose.material3.Icon_ww6aTOc
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.arrowBack
import androidx.compose.ui.unit.sp
import androidx.core.app.NavUtils
import androidx.core.os.HandlerCompat
import coil.decode.DecodeUtils
import com.galderel.app.ui.theme.ThemeColors
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Preconditions

/**
 * Each instance stands for one slot, and classId never changes after construction, so the same
 * instance always draws the same thing.
 */
class MailLambda8(val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * p1 must be a ComposerImpl and p2 a Number; any other value, null included, makes the cast
     * throw before anything is drawn.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // Skip this group when nothing changed and the composer allows skipping.
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
            // Returning right after skipToGroupEnd leaves the earlier output for this group in
            // place and emits nothing new.
            composer.skipToGroupEnd()
            return Unit
        }
        // Each id maps to one branch; for example, classId 2 draws the outlined close icon in
        // white, and classId 5 draws the filled close icon in the same colour.
        when (classId) {
             0 -> Icon_ww6aTOc(DecodeUtils.getArchive(), "Archive", null, ThemeColors.getInk_0d7_KjU(), composer, 48, 4)
             1 -> Icon_ww6aTOc(delete, "Delete", null, ThemeColors.getInk_0d7_KjU(), composer, 48, 4)
             2 -> Icon_ww6aTOc(close, "Close", null, Color.White, composer, 3120, 4)
             3 -> Icon_ww6aTOc(NavUtils.getArrowBack(), "Back", null, ThemeColors.getInk_0d7_KjU(), composer, 48, 4)
             // Ids 3 and 4 give the same call, so either one draws the same back arrow.
             4 -> Icon_ww6aTOc(NavUtils.getArrowBack(), "Back", null, ThemeColors.getInk_0d7_KjU(), composer, 48, 4)
             5 -> Icon_ww6aTOc(filledClose, "Close", null, Color.White, composer, 3120, 4)
             6 -> Text__4IGK_g(
                "Add a caption\u2026", null, 0L, 0L, null, null, null, 0L, null, null, 0L,
                0, false, 0, 0, null, null, composer, 6, 0, 131070
            )
             7 -> Icon_ww6aTOc(arrowBack, "Back", null, Color.White, composer, 3120, 4)
             8 -> Icon_ww6aTOc(Preconditions.getShare(), "Share", null, Color.White, composer, 3120, 4)
             // Ids 9, 10 and 11 all call CreditIcon with 36 and 54; only id 11 passes true as the
             // last argument.
             9 -> CreditIcon_uFdPcIQ(36, 54, composer, null, false)
            10 -> CreditIcon_uFdPcIQ(36, 54, composer, null, false)
            11 -> CreditIcon_uFdPcIQ(36, 54, composer, null, true)
            // This chevron passes null as its content description, unlike the other icons here
            // that pass a label.
            12 -> Icon_ww6aTOc(
                HandlerCompat.getKeyboardArrowRight(), null, null, ThemeColors.getMuted_0d7_KjU(),
                composer, 48, 4
            )
            13 -> Text__4IGK_g(
                "Search name or phone number", null, 0L, 0L, null, null, null, 0L, null,
                null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070
            )
            14 -> Text__4IGK_g(
                "Sender ID", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                0, 0, null, null, composer, 6, 0, 131070
            )
            // This hint is the only text that passes an explicit colour, from the line-strong
            // theme colour; its last argument differs from the other text calls.
            15 -> Text__4IGK_g(
                "e.g. BELLASHOP", null, ThemeColors.getLineStrong_0d7_KjU(), 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066
            )
            // This helper text passes 12.sp as its font size, and its trailing integer arguments
            // differ from the plain text calls.
            16 -> Text__4IGK_g(
                "Use your business or brand name. Customers can't reply to a Sender ID.",
                null, 0L, 12.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, null, composer, 3078, 0, 131062
            )
            17 -> Text__4IGK_g(
                "Log out of Galderel?", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, null, null, composer, 6, 0, 131070
            )
            18 -> Text__4IGK_g(
                "Auto-replies will stop on this phone until you log in again.", null, 0L,
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                131070
            )
            19 -> Text__4IGK_g(
                "Delete your Galderel account?", null, 0L, 0L, null, null, null, 0L, null,
                null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070
            )
            20 -> Text__4IGK_g(
                "Type DELETE to confirm", null, 0L, 0L, null, null, null, 0L, null, null,
                0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070
            )
            21 -> Icon_ww6aTOc(Preconditions.getShare(), "Share", null, ThemeColors.getSoft_0d7_KjU(), composer, 48, 4)
            22 -> Text__4IGK_g(
                "Delete this file?", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, null, null, composer, 6, 0, 131070
            )
            // The search icon passes null for its description and 0L for its colour, and its last
            // argument is 12 rather than the 4 used by most icons.
            23 -> Icon_ww6aTOc(Tasks.getSearch(), null, null, 0L, composer, 48, 12)
            24 -> {
                val moreIcon: ImageVector = moreVert
                val mutedColor: Long = ThemeColors.getMuted_0d7_KjU()
                // This is the only branch that passes a Modifier, which sets the icon to 18 in
                // size; the plain moreVert case below passes null.
                Icon_ww6aTOc(
                    moreIcon, "More", Modifier.size_3ABfNKs(18f),
                    mutedColor, composer, 432, 0
                )
            }
            25 -> Icon_ww6aTOc(moreVert, "More", null, ThemeColors.getMuted_0d7_KjU(), composer, 48, 4)
            26 -> Text__4IGK_g(
                "Rename", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                0, null, null, composer, 6, 0, 131070
            )
            // Any classId outside 0 to 27, negatives included, falls through to the else branch
            // below and draws the sign-in-again text.
            27 -> Text__4IGK_g(
                "Sign out?", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                0, 0, null, null, composer, 6, 0, 131070
            )
            else -> Text__4IGK_g(
                "You can sign in again with your email or phone and password.", null, 0L,
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                131070
            )
        }
        // Unit is returned whether or not anything was drawn, which satisfies the Any? result type
        // of Function2.
        return Unit
    }
}
