/*
 * Re-invokes CrmScreen, MailScreen or NeedsChip with a captured object, a flag and two ints,
 * chosen by classId. For ids 0 to 3, number is the mask run through updateChangedFlags with its
 * lowest bit set, and changed is passed on as is. The NeedsChip branch reverses those two roles.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.galderel.app.Ctx

// Restart lambda shared by several composables; classId picks which one is re-invoked.
class CrmKtExternalSyntheticLambda6(
    private val first: Any?,
    private val flag: Boolean,
    private val number: Int,
    private val changed: Int,
    private val classId: Int,
) : (ComposerImpl, Int) -> Unit {

    /**
     * Produces classId 4, storing i in number, i1 in changed and the callback in first.
     */
    constructor(i: Int, i1: Int, function: () -> Unit, z: Boolean) :
        this(function, z, i, i1, 4)

    override fun invoke(composer: ComposerImpl, identity: Int) {
        when (classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(number or 1)
                // first must hold a Ctx here and in cases 1 to 3.
                CrmScreen(first as Ctx, flag, composer, updateChangedFlags, changed)
            }
            // Cases 1, 2 and 3 make the same MailScreen call. Only the id differs between them.
            1 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(number or 1)
                val z = flag
                val i1 = changed
                MailScreen(first as Ctx, z, composer, updateChangedFlags, i1)
            }
            2 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(number or 1)
                val z = flag
                val i1 = changed
                MailScreen(first as Ctx, z, composer, updateChangedFlags, i1)
            }
            3 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(number or 1)
                val z = flag
                val i1 = changed
                MailScreen(first as Ctx, z, composer, updateChangedFlags, i1)
            }
            else -> {
                // Here changed gets the lowest bit and number passes through. For example,
                // constructor(5, 2, f, true) calls NeedsChip(5, updateChangedFlags(2 or 1 = 3),
                // composer, f, true).
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                val i1 = number
                val z = flag
                NeedsChip(i1, updateChangedFlags, composer, first as () -> Unit, z)
            }
        }
    }
}
