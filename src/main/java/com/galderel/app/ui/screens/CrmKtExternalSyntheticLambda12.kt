/*
 * Re-invokes FilterChip, SmallAction or GalderelSwitch with the text, flag, size and action captured
 * earlier, chosen by classId; size holds the colour as its packed Long.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.galderel.app.ui.components.GalderelSwitch

// Restart lambda shared by several composables; classId picks which one is re-invoked.
class CrmKtExternalSyntheticLambda12(
    private val text: String,
    private val flag: Boolean,
    private val size: Long,
    private val action: Function<*>,
    private val changed: Int,
    private val changedTwo: Int,
    private val classId: Int,
) {

    /**
     * Builds the GalderelSwitch case (classId 2). It takes the switch's own parameter order and moves
     * each value into its field.
     */
    constructor(flag: Boolean, action: (Boolean) -> Unit, text: String, size: Long, changed: Int, changedTwo: Int) :
        this(text, flag, size, action, changed, changedTwo, 2)

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // Cases 0 and 1 need action to be a no-argument callback. The (Boolean) -> Unit
                // from the constructor at 105 is only cast in the else branch.
                val function = action as () -> Unit
                FilterChip(text, flag, Color(size.toULong()), function)
            }
            1 -> {
                val function = action as () -> Unit
                SmallAction(text, flag, Color(size.toULong()), function)
            }
            else -> {
                // Reached for classId 2 and for any id other than 0 and 1.
                GalderelSwitch(flag, action as (Boolean) -> Unit, text, Color(size.toULong()))
            }
        }
    }
}
