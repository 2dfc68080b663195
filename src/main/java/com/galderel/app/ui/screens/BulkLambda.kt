/*
 * Supplies small, argument-free pieces of Compose UI (labels, placeholders and icons) through one
 * Function2 class whose classId decides what invoke emits. The companion fixes one shared instance
 * per classId, and callers such as BulkComposables wrap an instance in ComposableLambdaImpl so
 * Compose calls invoke with the current ComposerImpl and a changed bitmask. Every branch makes the
 * same check on the low two bits of that mask and the composer's skipping flag before it emits a
 * single Text or Icon call. Only the category icon keeps state: a vector built on first use and
 * stored in a static field for every later composition.
 */
package com.galderel.app.ui.screens

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.icons.outlined.CloseKt
import androidx.compose.material.icons.outlined.DeleteKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.`ImageVector$Builder`
import androidx.compose.ui.graphics.vector.VectorKt
import androidx.compose.ui.unit.TextUnitKt
import coil.network.`CacheStrategy$Companion`
import com.facebook.`GraphRequest$serializeToBatch$1`
import com.facebook.`GraphResponse$Companion`
import com.galderel.app.data.RelayContact
import com.galderel.app.ui.theme.ThemeColors
import com.google.android.gms.internal.mlkit_common.zzu
import com.google.android.gms.internal.play_billing.zzcc
import com.google.android.gms.tasks.Tasks

// One composable content block per classId; each skips when the composer allows it.
class BulkLambda(@JvmField val classId: Int) : Function2<Any?, Any?, Any?> {

    /**
     * p1 must be a ComposerImpl and p2 a Number holding the changed flags; other types make the
     * casts throw ClassCastException. Ids outside 0..28, negatives included, all reach the else
     * branch, so an unknown id draws the phone-number label instead of failing.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Worked example: p2 = 6 gives 6 and 3 = 2, so the block may be skipped; p2 = 1 gives 1,
        // so the block always emits whatever the composer's state.
        val changed = (p2 as Number).toInt()
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                // Emission is skipped only when both hold: the low bits equal 2 and the composer
                // reports skipping. If either fails, the Text is emitted again.
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("Search name or number", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    // On the skip path skipToGroupEnd moves the composer past this block's group,
                    // so the content emitted earlier stays in place rather than being dropped.
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Close icon with a spoken label, tinted with the theme's muted color rather
                    // than the ink color used by ids 11 and 17.
                    IconKt.Icon_ww6aTOc(CloseKt.getClose(), "Close", null, ThemeColors.getMuted_0d7_KjU(), composer, 48, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // The asterisk is part of the literal label text; nothing here enforces that a
                    // category is chosen.
                    TextKt.Text__4IGK_g("Category *", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("Choose a category", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Outlined category icon, built once and cached.
                    var category: ImageVector? = `GraphResponse$Companion`._category
                    // Only the first composition reaching this case pays the build cost; later
                    // ones, from any instance with classId 4, reuse the stored vector.
                    if (category == null) {
                        // Default size and viewport are both 24 by 24, so each path coordinate
                        // below maps one to one onto dp at the default icon size.
                        val builder = `ImageVector$Builder`("Outlined.Category", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        @Suppress("UNUSED_VARIABLE")
                        val vectorInit = VectorKt.`$r8$clinit`
                        // Fill is solid black; the Icon call below passes a navy tint, which is
                        // what gets drawn.
                        val color = SolidColor(Color.Black)
                        // Path commands collect in this object and its $keysAndValues list is
                        // later handed to the builder.
                        val path = `GraphRequest$serializeToBatch$1`()
                        // First shape: the apex is (12, 2), the relative line goes by (-5.5, 9) to
                        // (6.5, 11), then 11 units right to (17.5, 11).
                        path.moveTo(12.0f, 2.0f)
                        path.lineToRelative(-5.5f, 9.0f)
                        path.horizontalLineToRelative(11.0f)
                        `Scale$$ExternalSyntheticOutline0`.m(path, 12.0f, 2.0f, 12.0f, 5.84f)
                        // Inner triangle: from (13.93, 9), 3.87 units left to (10.06, 9), then
                        // back up to (12, 5.84).
                        path.lineTo(13.93f, 9.0f)
                        path.horizontalLineToRelative(-3.87f)
                        path.lineTo(12.0f, 5.84f)
                        path.close()
                        // Second shape: a circle of radius 4.5 centred at (17.5, 17.5), begun at
                        // its top point (17.5, 13); the four relative curves pass (13, 17.5),
                        // (17.5, 22) and (22, 17.5) before returning.
                        path.moveTo(17.5f, 13.0f)
                        path.curveToRelative(-2.49f, 0.0f, -4.5f, 2.01f, -4.5f, 4.5f)
                        path.reflectiveCurveToRelative(2.01f, 4.5f, 4.5f, 4.5f)
                        path.reflectiveCurveToRelative(4.5f, -2.01f, 4.5f, -4.5f)
                        path.reflectiveCurveToRelative(-2.01f, -4.5f, -4.5f, -4.5f)
                        path.close()
                        // Inner circle of radius 2.5 around the same centre, begun at its bottom
                        // point (17.5, 20) and passing (15, 17.5), (17.5, 15) and (20, 17.5).
                        path.moveTo(17.5f, 20.0f)
                        path.curveToRelative(-1.38f, 0.0f, -2.5f, -1.12f, -2.5f, -2.5f)
                        path.reflectiveCurveToRelative(1.12f, -2.5f, 2.5f, -2.5f)
                        path.reflectiveCurveToRelative(2.5f, 1.12f, 2.5f, 2.5f)
                        path.reflectiveCurveToRelative(-1.12f, 2.5f, -2.5f, 2.5f)
                        path.close()
                        // Third shape: a square whose lower-left corner is (3, 21.5); it goes 8
                        // units right to (11, 21.5), then 8 up to (11, 13.5).
                        path.moveTo(3.0f, 21.5f)
                        path.horizontalLineToRelative(8.0f)
                        path.verticalLineToRelative(-8.0f)
                        `Scale$$ExternalSyntheticOutline0`.m(path, 3.0f, 13.5f, 8.0f)
                        `Scale$$ExternalSyntheticOutline0`.`m$3`(path, 5.0f, 15.5f, 4.0f, 4.0f)
                        `Scale$$ExternalSyntheticOutline0`.m(path, 5.0f, 19.5f, -4.0f)
                        // All three shapes and their inner outlines go into the vector as one path
                        // filled with the black brush.
                        `ImageVector$Builder`.`addPath_oIyEayM$default`(builder, path.`$keysAndValues`, 0, color)
                        category = builder.build()
                        // Storing the built vector makes later passes skip the whole construction
                        // block above.
                        `GraphResponse$Companion`._category = category
                    }

                    // The content description is null, so the icon gives accessibility services no
                    // label of its own.
                    IconKt.Icon_ww6aTOc(category, null, null, ThemeColors.getNavy_0d7_KjU(), composer, 48, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // A true minus sign rather than a hyphen, at 20 sp in navy, matching the plus
                    // in case 6 so the pair renders at the same size and color.
                    TextKt.Text__4IGK_g("\u2212", null, ThemeColors.getNavy_0d7_KjU(), TextUnitKt.getSp(20), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("+", null, ThemeColors.getNavy_0d7_KjU(), TextUnitKt.getSp(20), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // The 18 dp size on the Modifier draws this close icon smaller than the close
                    // icons without a size modifier.
                    IconKt.Icon_ww6aTOc(CloseKt.getClose(), "Remove question", SizeKt.size_3ABfNKs(`Modifier$Companion`.`$$INSTANCE`, 18.0f), ThemeColors.getMuted_0d7_KjU(), composer, 432, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Placeholder text in the muted color; case 0 has no explicit color.
                    TextKt.Text__4IGK_g("Search products and services", null, ThemeColors.getMuted_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            9 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("\u29c9  Duplicate", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            10 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // The only text branch colored red, which marks the destructive action among
                    // the Edit and Duplicate labels.
                    TextKt.Text__4IGK_g("\ud83d\uddd1  Delete", null, ThemeColors.getRed_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            11 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Same close icon as case 1 but tinted with the ink color.
                    IconKt.Icon_ww6aTOc(CloseKt.getClose(), "Close", null, ThemeColors.getInk_0d7_KjU(), composer, 48, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            12 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    IconKt.Icon_ww6aTOc(Tasks.getSearch(), null, null, ThemeColors.getMuted_0d7_KjU(), composer, 48, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            13 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Warning text for deleting an item; the text itself does nothing to block or
                    // confirm the deletion.
                    TextKt.Text__4IGK_g("Your AI will stop offering it. This can't be undone.", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            14 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("\u270e  Edit", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            15 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Case 15 and case 16 give the paired stock-state labels, each with a leading
                    // symbol followed by two spaces.
                    TextKt.Text__4IGK_g("\uff0b  Back in stock", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            16 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("\u2212  Mark out of stock", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            17 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Draws exactly what case 11 draws; the two ids give separate instances with
                    // identical output.
                    IconKt.Icon_ww6aTOc(CloseKt.getClose(), "Close", null, ThemeColors.getInk_0d7_KjU(), composer, 48, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            18 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("File name", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            19 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // A fixed ".pdf" text; nothing here checks or appends the extension to a file
                    // name.
                    TextKt.Text__4IGK_g(".pdf", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            20 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Tinted plain white instead of a theme color, like the delete icon in case
                    // 28.
                    IconKt.Icon_ww6aTOc(CloseKt.getClose(), "Cancel selection", null, Color.White, composer, 3120, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            21 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Cases 21 to 23 (emoji, attach and photo) share the time grey tint from
                    // ChatScreensKt.
                    IconKt.Icon_ww6aTOc(RelayContact.getEmojiEmotions(), "Emoji", null, ChatScreensKt.getTimeGrey(), composer, 48, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            22 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    IconKt.Icon_ww6aTOc(`CacheStrategy$Companion`.getAttachFile(), "Attach", null, ChatScreensKt.getTimeGrey(), composer, 48, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            23 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    IconKt.Icon_ww6aTOc(zzcc.getPhotoCamera(), "Photo", null, ChatScreensKt.getTimeGrey(), composer, 48, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            24 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("Name", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            25 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("e.g. Jane Doe", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            26 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Person icon with no content description, so it is announced without a label.
                    IconKt.Icon_ww6aTOc(zzu.getPerson(), null, null, 0L, composer, 48, 12)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            27 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("Shown in your chats, CRM and contacts.", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            28 -> {
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Delete icon with a spoken label, tinted white.
                    IconKt.Icon_ww6aTOc(DeleteKt.getDelete(), "Delete", null, Color.White, composer, 3120, 4)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Reached for classId 29 (PHONE_NUMBER_LABEL) and for any other id not matched
                // above.
                val composer = p1 as ComposerImpl
                if ((changed and 3) != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("Phone number", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }

        // Unit is returned for every classId; callers get only the UI emitted into the composer.
        return Unit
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
         * The only instance whose first run writes shared static state, the cached category
         * vector.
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
