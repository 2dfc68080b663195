/*
 * Supplies small, argument-free pieces of Compose UI (labels, placeholders and icons) through one
 * class whose classId decides what invoke emits. The companion fixes one shared instance per
 * classId, and callers such as BulkComposables wrap an instance in a composable lambda. Every
 * branch emits a single Text or Icon call.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F

// One composable content block per classId.
class BulkLambda(@JvmField val classId: Int) {

    /**
     * Ids outside 0..28, negatives included, all reach the else branch, so an unknown id draws the
     * phone-number label instead of failing.
     */
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                    Text("Search name or number")
            }
            1 -> {
                    // Close icon with a spoken label, tinted with the theme's muted color rather
                    // than the ink color used by ids 11 and 17.
                    Icon(Icons.Outlined.Close, "Close", tint = F.muted)
            }
            2 -> {
                    // The asterisk is part of the literal label text; nothing here enforces that a
                    // category is chosen.
                    Text("Category *")
            }
            3 -> {
                    Text("Choose a category")
            }
            4 -> {
                    // Outlined category icon.
                    // The content description is null, so the icon gives accessibility services no
                    // label of its own.
                    Icon(Icons.Outlined.Category, null, tint = F.navy)
            }
            5 -> {
                    // A true minus sign rather than a hyphen, at 20 sp in navy, matching the plus
                    // in case 6 so the pair renders at the same size and color.
                    Text("\u2212", color = F.navy, fontSize = 20.sp)
            }
            6 -> {
                    Text("+", color = F.navy, fontSize = 20.sp)
            }
            7 -> {
                    // The 18 dp size on the Modifier draws this close icon smaller than the close
                    // icons without a size modifier.
                    Icon(Icons.Outlined.Close, "Remove question", Modifier.size(18.dp), tint = F.muted)
            }
            8 -> {
                    // Placeholder text in the muted color; case 0 has no explicit color.
                    Text("Search products and services", color = F.muted)
            }
            9 -> {
                    Text("\u29c9  Duplicate")
            }
            10 -> {
                    // The only text branch colored red, which marks the destructive action among
                    // the Edit and Duplicate labels.
                    Text("\ud83d\uddd1  Delete", color = F.red)
            }
            11 -> {
                    // Same close icon as case 1 but tinted with the ink color.
                    Icon(Icons.Outlined.Close, "Close", tint = F.ink)
            }
            12 -> {
                    Icon(Icons.Outlined.Search, null, tint = F.muted)
            }
            13 -> {
                    // Warning text for deleting an item; the text itself does nothing to block or
                    // confirm the deletion.
                    Text("Your AI will stop offering it. This can't be undone.")
            }
            14 -> {
                    Text("\u270e  Edit")
            }
            15 -> {
                    // Case 15 and case 16 give the paired stock-state labels, each with a leading
                    // symbol followed by two spaces.
                    Text("\uff0b  Back in stock")
            }
            16 -> {
                    Text("\u2212  Mark out of stock")
            }
            17 -> {
                    // Draws exactly what case 11 draws; the two ids give separate instances with
                    // identical output.
                    Icon(Icons.Outlined.Close, "Close", tint = F.ink)
            }
            18 -> {
                    Text("File name")
            }
            19 -> {
                    // A fixed ".pdf" text; nothing here checks or appends the extension to a file
                    // name.
                    Text(".pdf")
            }
            20 -> {
                    // Tinted plain white instead of a theme color, like the delete icon in case
                    // 28.
                    Icon(Icons.Outlined.Close, "Cancel selection", tint = Color.White)
            }
            21 -> {
                    // Cases 21 to 23 (emoji, attach and photo) share the time grey tint from
                    // ChatScreens.
                    Icon(Icons.Outlined.EmojiEmotions, "Emoji", tint = TimeGrey)
            }
            22 -> {
                    Icon(Icons.Outlined.AttachFile, "Attach", tint = TimeGrey)
            }
            23 -> {
                    Icon(Icons.Outlined.PhotoCamera, "Photo", tint = TimeGrey)
            }
            24 -> {
                    Text("Name")
            }
            25 -> {
                    Text("e.g. Jane Doe")
            }
            26 -> {
                    // Person icon with no content description, so it is announced without a label.
                    Icon(Icons.Outlined.Person, null)
            }
            27 -> {
                    Text("Shown in your chats, CRM and contacts.")
            }
            28 -> {
                    // Delete icon with a spoken label, tinted white.
                    Icon(Icons.Outlined.Delete, "Delete", tint = Color.White)
            }
            else -> {
                // Reached for classId 29 (PHONE_NUMBER_LABEL) and for any other id not matched
                // above.
                    Text("Phone number")
            }
        }
    }

    /**
     * The instances hold nothing but classId, so every caller can share these singletons and no
     * new object is made per composition.
     */
    companion object {
        @JvmField
        val CLOSE_ICON_MUTED = BulkLambda(1)

        /**
         * INSTANCE holds id 0, the search placeholder text, and is the instance BulkComposables
         * wraps.
         */
        @JvmField
        val INSTANCE = BulkLambda(0)

        @JvmField
        val CATEGORY_LABEL = BulkLambda(2)

        @JvmField
        val CHOOSE_CATEGORY = BulkLambda(3)

        /**
         * The outlined category icon.
         */
        @JvmField
        val CATEGORY_ICON = BulkLambda(4)

        @JvmField
        val MINUS_TEXT = BulkLambda(5)

        @JvmField
        val PLUS_TEXT = BulkLambda(6)

        @JvmField
        val REMOVE_QUESTION_ICON = BulkLambda(7)

        @JvmField
        val SEARCH_PRODUCTS = BulkLambda(8)

        @JvmField
        val DUPLICATE_TEXT = BulkLambda(9)

        @JvmField
        val DELETE_TEXT = BulkLambda(10)

        @JvmField
        val CLOSE_ICON_INK = BulkLambda(11)

        @JvmField
        val SEARCH_ICON = BulkLambda(12)

        @JvmField
        val DELETE_WARNING = BulkLambda(13)

        @JvmField
        val EDIT_TEXT = BulkLambda(14)

        @JvmField
        val BACK_IN_STOCK = BulkLambda(15)

        @JvmField
        val MARK_OUT_OF_STOCK = BulkLambda(16)

        /**
         * Gives the same output as CLOSE_ICON_INK.
         */
        @JvmField
        val CLOSE_ICON_INK_SECOND = BulkLambda(17)

        @JvmField
        val FILE_NAME_LABEL = BulkLambda(18)

        @JvmField
        val PDF_SUFFIX = BulkLambda(19)

        @JvmField
        val CANCEL_SELECTION_ICON = BulkLambda(20)

        @JvmField
        val EMOJI_ICON = BulkLambda(21)

        @JvmField
        val ATTACH_ICON = BulkLambda(22)

        @JvmField
        val PHOTO_ICON = BulkLambda(23)

        @JvmField
        val NAME_LABEL = BulkLambda(24)

        @JvmField
        val NAME_PLACEHOLDER = BulkLambda(25)

        @JvmField
        val PERSON_ICON = BulkLambda(26)

        @JvmField
        val NAME_SUPPORTING_TEXT = BulkLambda(27)

        @JvmField
        val DELETE_ICON = BulkLambda(28)

        /**
         * Id 29 has no case of its own and is drawn by the else branch.
         */
        @JvmField
        val PHONE_NUMBER_LABEL = BulkLambda(29)
    }
}
