/*
 * Packs a target, an integer and a kind into one no-argument callback that passes the integer, or
 * an hour stepped with wrap-around, to an Int callback, or else calls profile with a Ctx.
 */
package com.galderel.app.ui.components

import com.galderel.app.Ctx
import com.galderel.app.ui.screens.BusinessLambda37
import com.galderel.app.ui.screens.profile

class ComponentsLambda10(
    val target: Any,
    val value: Int,
    val kind: Int // selects which merged lambda body runs
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Kind picks both the branch and the cast applied to target; for example value 0 with kind
        // 1 yields 23, and value 23 with kind 2 yields 0.
        when (kind) {
            0 -> (target as Function1<Int?, Unit>)(value)
            // step back one hour, wrapping around midnight
            1 -> (target as Function1<Int?, Unit>)((value + 23) % 24)
            // step forward one hour, wrapping around midnight
            2 -> (target as Function1<Int?, Unit>)((value + 1) % 24)
            3 -> (target as Function1<Int?, Unit>)(value)
            else -> profile(
                target as Ctx,
                BusinessLambda37(value, 2)
            )
        }
    }
}
