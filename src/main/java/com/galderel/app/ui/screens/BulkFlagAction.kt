/*
 * Implements no-argument actions that branch on a captured boolean: adding or removing a group's
 * key in a list, choosing between two callbacks, closing a state while sending the flag to the
 * view model, or storing a grid setting.
 */
@file:Suppress("UNCHECKED_CAST")

package com.galderel.app.ui.screens

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galderel.app.Ctx
import com.galderel.app.ui.SecurityPageCallback

/** Actions driven by a captured flag; [variant] picks the behaviour. */
class BulkFlagAction(
    val variant: Int,
    val first: Any?,
    val second: Any?,
    val flag: Boolean,
) : Function0<Any?> {

    /**
     * Shortcut for variant 2, which expects a MutableState as first and a Ctx as second.
     */
    constructor(state: MutableState<*>, ctx: Ctx, flag: Boolean) : this(2, state, ctx, flag)

    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                val list = first as SnapshotStateList<Any?>
                val group = second as Group
                // A true flag removes the key and a false flag adds it; SnapshotStateList.add does
                // not check for an existing entry, and remove drops only the first match.
                if (flag) {
                    list.remove(group.key)
                } else {
                    list.add(group.key)
                }
                return Unit
            }
            1 -> {
                if (flag) {
                    (first as Function1<Any?, Any?>).invoke(PlansCallback(3))
                } else {
                    (second as Function0<Any?>).invoke()
                }
                return Unit
            }
            2 -> {
                (first as MutableState<Any?>).value = false
                (second as Ctx).vm.update(SecurityPageCallback(12, flag))
                return Unit
            }
            else -> {
                (second as MutableState<Any?>).value = flag
                (first as SharedPreferences).edit().putBoolean("grid", flag).apply()
                return Unit
            }
        }
    }
}
