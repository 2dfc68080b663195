/*
 * Turns a row's visibility switch or edited value into a new service list that differs only at
 * index, then passes it to commit, whose callback writes into error.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.Service

internal class CatalogItemUpdater(
    private val classId: Int, // 0 toggle visibility, 1 update value
    private val ctx: Ctx,
    private val items: List<Service>,
    private val index: Int,
    private val error: MutableState<String?>,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                // Visible true stores off (hidden from AI) false, and the cast throws unless a Boolean arrives.
                val visible = p1 as Boolean
                commit(ctx, items.mapIndexed { i, e -> if (i == index) e.copy(off = !visible) else e }) { error.value = it }
            }
            else -> {
                val s = p1 as Service
                commit(ctx, items.mapIndexed { i, e -> if (i == index) s else e }) { error.value = it }
            }
        }
    }
}
