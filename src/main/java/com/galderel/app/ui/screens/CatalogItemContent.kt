/*
 * Renders two parts of the catalog screen. One is a row of three equally weighted stat tiles
 * counting all items, low-stock products and out-of-stock items. The other is an empty-state
 * message whose wording depends on whether items is empty.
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
        if (items.isEmpty()) "No chats yet" else "No chats match",
        if (items.isEmpty()) "Chats from WhatsApp, Messenger, Instagram, SMS and your chat page appear here." else "Try another filter or search.",
        Modifier.padding(24.dp)
    )
}

// Amber as (text, fill), like the catalogue's tags.
private val Amber = Color(0xFFB45309) to Color(0xFFFEF3C7)
