/*
 * Draws one row of the catalog list at a given position and wires its edit, visibility, value,
 * duplicate and delete callbacks to handler classes that act on the full services list. Each
 * handler is remembered against the values it captures. It is rebuilt only when those values
 * change, so the row otherwise keeps stable callbacks.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.galderel.app.Ctx
import com.galderel.app.data.Service
import kotlin.collections.IndexedValue

internal class CatalogItemContent(
    private val indexedItems: ArrayList<IndexedValue<Service>>,
    private val ctx: Ctx,
    private val services: List<Service>,
    private val newKind: MutableState<Any?>,
    private val editing: MutableState<Any?>,
    private val error: MutableState<String?>,
    private val deleting: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(position: Int) {
        // The shown list may be filtered, so the index into services comes from the indexed value.
        val item = indexedItems[position]
        val index = item.index
        val service = item.value
        ItemRow(
                        service = service,
                        onEdit = remember(service, index) { ServiceEditAction(service, index, newKind, editing) },
                        onToggle = remember(ctx, services, index) { CatalogItemUpdater(0, ctx, services, index, error) },
                        onUpdate = remember(ctx, services, index) { CatalogItemUpdater(1, ctx, services, index, error) },
                        onDuplicate = remember(ctx, services, index, service) { DuplicateItemAction(ctx, services, index, service, error) },
                        onDelete = remember(index) { SetDeletingIndex(index, deleting) },
                    )
    }
}
