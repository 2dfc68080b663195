/*
 * Inserts a copy of service directly after its position and commits the enlarged list, routing any
 * reported error into error.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.Service

internal class DuplicateItemAction(
    private val ctx: Ctx,
    private val items: List<Service>,
    private val index: Int,
    private val service: Service,
    private val error: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        val list = items.toMutableList()
        // The name, which tells items apart, gets a suffix and is cut to 80 characters.
        list.add(index + 1, service.copy(name = service.name.take(80 - " (copy)".length) + " (copy)"))
        commit(ctx, list) { error.value = it }
    }
}
