/*
 * Clears deleting, then commits the list without the entry at index, and an index outside the list
 * keeps every entry.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.Service

internal class RemoveItemAction(
    private val index: Int,
    private val deleting: MutableState<Int?>,
    private val ctx: Ctx,
    private val items: List<Service>,
    private val error: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        deleting.value = null
        commit(ctx, items.filterIndexed { i, _ -> i != index }) { error.value = it }
    }
}
