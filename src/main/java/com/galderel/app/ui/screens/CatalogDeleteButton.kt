/*
 * Renders a text button labelled with the delete string, whose click clears deleting and removes
 * the entry at index through RemoveItemAction.
 */
package com.galderel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.galderel.app.Ctx
import biz.galderel.app.R
import com.galderel.app.data.Service

internal class CatalogDeleteButton(
    private val ctx: Ctx,
    private val items: List<Service>,
    private val index: Int,
    private val deleting: MutableState<Int?>,
    private val error: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
                    // remember keeps one action across recompositions and builds a new one only
                    // when ctx, items or index change, so a click acts on the current list.
                    TextButton(onClick = remember(ctx, items, index) { RemoveItemAction(index, deleting, ctx, items, error) }) {
                        Text(stringResource(R.string.delete))
                    }
    }
}
