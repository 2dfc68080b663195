/*
 * Calls either CardAction (classId 0) or PrimaryButton (any other classId) with the same captured
 * arguments when invoked with a composer, so that one of them can be drawn again. Which one it
 * calls is fixed by the constructor that built the object.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.galderel.app.ui.components.PrimaryButton

// classId 0 recomposes a CardAction, 1 a PrimaryButton
class MailExtrasSyntheticLambda61 private constructor(
    private val classId: Int,
    private val icon: ImageVector,
    private val label: String,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val changed2: Int,
) : (ComposerImpl, Int) -> Unit {

    /**
     * Builds the CardAction variant. The two public constructors differ only in parameter order
     * and in the classId they set.
     */
    constructor(
        icon: ImageVector,
        label: String,
        modifier: Modifier,
        enabled: Boolean,
        onClick: () -> Unit,
        changed: Int,
        changed2: Int,
    ) : this(
        classId = 0,
        icon = icon,
        label = label,
        modifier = modifier,
        enabled = enabled,
        onClick = onClick,
        changed = changed,
        changed2 = changed2,
    )

    /**
     * Builds the PrimaryButton variant, taking label and onClick first.
     */
    constructor(
        label: String,
        onClick: () -> Unit,
        modifier: Modifier,
        enabled: Boolean,
        icon: ImageVector,
        changed: Int,
        changed2: Int,
    ) : this(
        classId = 1,
        icon = icon,
        label = label,
        modifier = modifier,
        enabled = enabled,
        onClick = onClick,
        changed = changed,
        changed2 = changed2,
    )

    /**
     * Both branches pass the stored flags with their lowest bit set to updateChangedFlags,
     * together with changed2 and the composer passed in.
     */
    override operator fun invoke(composer: ComposerImpl, changed: Int) {
        // Any classId other than 0 takes the PrimaryButton path and returns early.
        if (classId != 0) {
            PrimaryButton(AnchoredGroupPath.updateChangedFlags(this.changed or 1), this.changed2, composer, modifier, icon, label, onClick, enabled)
            return
        }
        CardAction(AnchoredGroupPath.updateChangedFlags(this.changed or 1), this.changed2, composer, modifier, icon, label, onClick, enabled)
    }
}
