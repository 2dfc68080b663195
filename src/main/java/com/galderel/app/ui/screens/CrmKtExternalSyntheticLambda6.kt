/*
 * Re-invokes CrmScreen, MailScreen or NeedsChip with a captured object, a flag and two ints,
 * chosen by classId. For ids 0 to 3, number and changed were the call's change masks; NeedsChip
 * takes number as its count.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import com.galderel.app.Ctx

// Restart lambda shared by several composables; classId picks which one is re-invoked.
class CrmKtExternalSyntheticLambda6(
    private val first: Any?,
    private val flag: Boolean,
    private val number: Int,
    private val changed: Int,
    private val classId: Int,
) {

    /**
     * Produces classId 4, storing i in number, i1 in changed and the callback in first.
     */
    constructor(i: Int, i1: Int, function: () -> Unit, z: Boolean) :
        this(function, z, i, i1, 4)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (classId) {
            // first must hold a Ctx here and in cases 1 to 3.
            0 -> CrmScreen(first as Ctx, flag)
            // Cases 1, 2 and 3 make the same MailScreen call. Only the id differs between them.
            1 -> MailScreen(first as Ctx, flag)
            2 -> MailScreen(first as Ctx, flag)
            3 -> MailScreen(first as Ctx, flag)
            // number is the chip's count and first its click.
            else -> NeedsChip(number, first as () -> Unit, flag)
        }
    }
}
