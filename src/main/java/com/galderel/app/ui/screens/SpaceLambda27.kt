/*
 * Fills a lazy grid when classId is 0 and a lazy list otherwise, with one entry per element of
 * items. Both branches build a key function, a content-type function and an item body. The item
 * body carries items, mapper, text and state, so every entry shares the same state. The branches
 * then pass these helpers with items.size to the scope's items call.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

class SpaceLambda27(
    val items: List<Any?>,
    val mapper: Function1<Any?, Any?>,
    val text: String,
    val state: MutableState<Any?>,
    val classId: Int
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val content = value as LazyGridScope
                val keyOf = `PlansKt$$ExternalSyntheticLambda16`(15)
                val size = items.size
                val key = `CrmKt$CrmScreen$lambda$61$lambda$55$lambda$54$lambda$53$$inlined$items$default$2`(keyOf, items, 11)
                val contentType = `ChatScreensKt$Bubble$lambda$471$lambda$470$lambda$469$$inlined$items$default$3`(9, items)
                // The item body's last argument is 0 here and 1 in the list branch.
                val itemContent = `SpaceKt$DriveScreen$lambda$166$lambda$162$lambda$152$lambda$151$$inlined$items$default$5`(
                    items, mapper, text, state, 0
                )
                // The null fills the span slot, so every cell takes the grid's default span. The
                // list's items call has no span slot, which is why its arguments are one shorter.
                content.items(
                    size,
                    key,
                    null,
                    contentType,
                    composableLambdaInstance(699646206, true, itemContent) as @Composable LazyGridItemScope.(Int) -> Unit
                )
            }
            else -> {
                val content = value as LazyListScope
                val keyOf = `PlansKt$$ExternalSyntheticLambda16`(16)
                val size = items.size
                val key = `CrmKt$CrmScreen$lambda$61$lambda$55$lambda$54$lambda$53$$inlined$items$default$2`(keyOf, items, 12)
                val contentType = `ChatScreensKt$Bubble$lambda$471$lambda$470$lambda$469$$inlined$items$default$3`(10, items)
                val itemContent = `SpaceKt$DriveScreen$lambda$166$lambda$162$lambda$152$lambda$151$$inlined$items$default$5`(
                    items, mapper, text, state, 1
                )
                content.items(
                    size,
                    key,
                    contentType,
                    composableLambdaInstance(-632812321, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
        }
        return Unit
    }
}
