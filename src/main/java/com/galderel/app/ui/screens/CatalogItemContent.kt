/*
 * Renders two parts of the catalog screen. One is a row of three equally weighted stat tiles
 * counting all items, low-stock products and out-of-stock items. The other is an empty-state
 * message whose wording depends on whether items is empty.
 */
/*
 * Draws one row of the catalog list at a given position and wires its edit, visibility, value,
 * duplicate and delete callbacks to handler classes that act on the full services list. Each
 * handler is remembered against the values it captures. It is rebuilt only when those values
 * change, so the row otherwise keeps stable callbacks.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galderel.app.data.Service
import com.galderel.app.ui.components.EmptyState
import com.galderel.app.ui.theme.F
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.galderel.app.Ctx
import kotlin.collections.IndexedValue

@Composable
internal fun LazyItemScope.CatalogStatsRow(items: List<Service>) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top
    ) {
        Stat(
            items.size.toString(),
            "Items",
            F.ink,
            Modifier.weight(1f)
        )
        Stat(
            // Products without a stock count are not counted as low
            items.count { it.kind == "product" && (it.stock ?: 99) in 1..5 }.toString(),
            "Low stock",
            Amber.first,
            Modifier.weight(1f)
        )
        Stat(
            items.count { it.stock == 0 }.toString(),
            "Out of stock",
            F.red,
            Modifier.weight(1f)
        )
    }
}

@Composable
internal fun CatalogEmptyState(items: List<Service>) {
    EmptyState(
        if (items.isEmpty()) "No items yet" else "No items match",
        if (items.isEmpty()) "Products and services you add to your catalog appear here." else "Try another filter or search.",
        Modifier.padding(24.dp)
    )
}

// Amber as (text, fill), like the catalogue's tags.
private val Amber = Color(0xFFB45309) to Color(0xFFFEF3C7)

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
