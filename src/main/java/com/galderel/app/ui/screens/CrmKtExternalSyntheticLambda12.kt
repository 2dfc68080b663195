/*
 * Re-invokes FilterChip, SmallAction or GalderelSwitch with the text, flag, size and action captured
 * earlier, chosen by classId. Two masks are kept: changed goes through updateChangedFlags with its
 * lowest bit set, and changedTwo is passed on unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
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
) : (ComposerImpl, Int) -> Unit {

    /**
     * Builds the GalderelSwitch case (classId 2). It takes the switch's own parameter order and moves
     * each value into its field.
     */
    constructor(flag: Boolean, action: (Boolean) -> Unit, text: String, size: Long, changed: Int, changedTwo: Int) :
        this(text, flag, size, action, changed, changedTwo, 2)

    override fun invoke(composer: ComposerImpl, identity: Int) {
        when (classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // Cases 0 and 1 need action to be a no-argument callback. The (Boolean) -> Unit
                // from the constructor at 105 is only cast in the else branch.
                val function = action as () -> Unit
                val i = changedTwo
                FilterChip(text, flag, size, function, composer, updateChangedFlags, i)
            }
            1 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                val s = text
                val function = action as () -> Unit
                val i = changedTwo
                SmallAction(s, flag, size, function, composer, updateChangedFlags, i)
            }
            else -> {
                // Reached for classId 2 and for any id other than 0 and 1.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                val l = size
                val i = changedTwo
                GalderelSwitch(flag, action as (Boolean) -> Unit, text, l, composer, updateChangedFlags, i)
            }
        }
    }
}
