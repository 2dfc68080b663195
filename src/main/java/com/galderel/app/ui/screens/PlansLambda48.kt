/*
 * Stores the arguments of one of three composables and, when invoked, calls that composable again
 * with the same arguments so its group can be recomposed. f3 holds the caller's changed flags. The casts on f0 and f2 must match the composable that classId selects, or invoke
 * throws ClassCastException.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

import com.galderel.app.Ctx
import com.galderel.app.data.ChatAllowance
import com.galderel.app.data.Plan

// Restart lambda shared by three composables; classId picks the one to recompose:
//   0 -> PlanCard, 1 -> OfficialFacebookInstagram, else -> ChatAllowanceBar
class PlansLambda48(
    private val f0: Any?,
    private val f1: Boolean,
    private val f2: Any?,
    private val f3: Int,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                val plan = f0 as Plan
                val current = f1
                val price = f2 as String?
                PlanCard(plan, current, price)
            }
            1 -> {
                val ctx = f0 as Ctx
                val free = f1
                @Suppress("UNCHECKED_CAST")
                val content = f2 as @Composable () -> Unit
                OfficialFacebookInstagram(ctx, free, content)
            }
            else -> {
                val ca = f0 as ChatAllowance
                // The local f1 shadows the field but holds the same Boolean.
                val f1 = f1
                @Suppress("UNCHECKED_CAST")
                val onRefresh = f2 as () -> Unit
                ChatAllowanceBar(ca, f1, onRefresh)
            }
        }
    }
}
