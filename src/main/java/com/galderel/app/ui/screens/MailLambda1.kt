/*
 * Holds ready-made composable lambdas that the mail screens hand to slot parameters such as
 * navigation icons, dialog titles, text-field placeholders and menu items. Each property is built
 * once, when the object is first used, so every caller gets the same lambda instance rather than a
 * new one on each recomposition. No state is shared or changed, and entries can be used in any
 * order; they depend only on theme colors and icon images.
 */
package com.galderel.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Report
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Unarchive
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp


import com.galderel.app.ui.theme.Ink
import com.galderel.app.ui.theme.Muted
import com.galderel.app.ui.theme.Navy
import com.galderel.app.ui.theme.Red

// Shared composable slot contents (icons, titles, placeholders) used by the mail screens.
internal object MailComposables {
    /**
     * backIcon, backIcon2 and backIcon3 draw the same arrow with the same "Back" description and
     * Ink tint, yet are separate values, so changing one leaves the others as they were.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Ink)
    }

    val spamNote: @Composable () -> Unit = {
        Text("Their emails will go to Spam.", color = Muted)
    }

    val backIcon2: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Ink)
    }

    /**
     * Draws nothing, which lets a caller fill a required slot while leaving that area blank.
     */
    val emptySlot: @Composable () -> Unit = {}

    val deleteForGoodTitle: @Composable () -> Unit = {
        Text("Delete for good?", fontWeight = FontWeight.Bold)
    }

    val wholeTeamLabel: @Composable () -> Unit = {
        Text("Whole team (shared)")
    }

    val moreIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.MoreVert, "More", tint = Ink)
    }

    val moveToInboxLabel: @Composable () -> Unit = {
        Text("Move to inbox")
    }

    /**
     * A null content description marks the icon as decorative, so accessibility services skip it
     * and rely on nearby text such as a label.
     */
    val unarchiveIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Unarchive, null, tint = Ink)
    }

    /**
     * This label and reportIcon both use Red, while the other actions here use Ink.
     */
    val reportSpamLabel: @Composable () -> Unit = {
        Text("Report spam", color = Red)
    }

    val reportIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Report, null, tint = Red)
    }

    val backIcon3: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Ink)
    }

    /**
     * moveToInboxIcon and moveToInboxIcon2 are identical and, unlike unarchiveIcon, carry a
     * description, so they can stand alone without a text label.
     */
    val moveToInboxIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Unarchive, "Move to inbox", tint = Ink)
    }

    val archiveIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Archive, "Archive", tint = Ink)
    }

    val spamIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Report, "Spam", tint = Ink)
    }

    val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Delete, "Delete", tint = Ink)
    }

    /**
     * Tinted AiPurple rather than Ink, setting the AI entry apart from the plain action icons.
     */
    val emailAiIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.AutoAwesome, "Email AI", tint = AiPurple)
    }

    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Close, "Close", tint = Ink)
    }

    val discardIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Delete, "Discard", tint = Muted)
    }

    val attachIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.AttachFile, "Attach", tint = Navy)
    }

    val messageLabel: @Composable () -> Unit = {
        Text("Message")
    }

    /**
     * An alpha of 0.6 fades Muted further so the hint reads lighter than typed text;
     * aiPromptPlaceholder uses 0.7 and 14 sp for its longer example hint.
     */
    val writeEmailPlaceholder: @Composable () -> Unit = {
        Text("Write your email", color = Muted.copy(alpha = 0.6f))
    }

    val aiPromptPlaceholder: @Composable () -> Unit = {
        Text(
            "What should it say? (optional) e.g. Yes, we deliver on Saturday",
            color = Muted.copy(alpha = 0.7f),
            fontSize = 14.sp
        )
    }

    val discardEmailTitle: @Composable () -> Unit = {
        Text("Discard this email?")
    }

    val emailAccountsIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Settings, "Email accounts", tint = Ink)
    }

    val discardEmailText: @Composable () -> Unit = {
        Text("It is deleted and won't be kept in Drafts.")
    }

    val searchPlaceholder: @Composable () -> Unit = {
        Text("Search mail", color = Muted)
    }

    val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Search, null, tint = Muted)
    }

    /**
     * Shows the back arrow but announces "Done", so screen readers hear a different word from
     * backIcon for the same picture.
     */
    val doneIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Done", tint = Ink)
    }

    val moveToInboxIcon2: @Composable () -> Unit = {
        Icon(Icons.Outlined.Unarchive, "Move to inbox", tint = Ink)
    }
}
