/*
 * Builds the rows of a lazy list in a fixed order: three single items from reportNineBlock,
 * crmScreenRows and reportSixBlock, an extra item only when items is empty, then one row per
 * entry. Each block gets only the captured values it needs, so the four states are spread over
 * different rows.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.galderel.app.data.GalderelApi

class CrmLambda1(
    private val items: List<Any?>,
    private val pipeline: GalderelApi.CrmPipeline,
    private val rows: ArrayList<Any?>,
    private val option: Int,
    private val selected: List<Any?>,
    private val crm: GalderelApi.Crm,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
    private val fourthState: MutableState<*>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListIntervalContent: LazyListScope) {
        lazyListIntervalContent.item(content = reportNineBlock(option, 2, pipeline, rows))
        lazyListIntervalContent.item(content = crmScreenRows(rows, option, pipeline, selected, crm, firstState, secondState))
        lazyListIntervalContent.item(content = reportSixBlock(thirdState, 3, pipeline))
        // Only an empty items list adds this block, and it sits after the three fixed rows.
        if (items.isEmpty()) lazyListIntervalContent.item(content = reportSixBlock(selected, pipeline))
        // Row count is items.size and crmItemsKey supplies each row's key; lazy lists reject
        // duplicate keys, so each entry needs its own key.
        lazyListIntervalContent.items(items.size, crmItemsKey(crmItemKeyLambda(0), items, 0), bubbleItemType(6,
                items), navHostItem(items, pipeline, fourthState, 5))
    }
}
