/*
 * Builds the rows of a lazy list in a fixed order: three single items from reportNineBlock,
 * crmScreenRows and reportSixBlock, an extra item only when items is empty, then one row per
 * entry. Each block gets only the captured values it needs, so the four states are spread over
 * different rows.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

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
        lazyListIntervalContent.item(content = composableLambdaInstance(631516952, true,
                reportNineBlock(option, 2, pipeline, rows)) as androidx.compose.runtime.internal.ComposableLambda)
        lazyListIntervalContent.item(content = composableLambdaInstance(-1737352689, true,
                crmScreenRows(rows, option, pipeline, selected, crm, firstState, secondState)) as androidx.compose.runtime.internal.ComposableLambda)
        lazyListIntervalContent.item(content = composableLambdaInstance(-1561024432, true,
                reportSixBlock(thirdState, 3, pipeline)) as androidx.compose.runtime.internal.ComposableLambda)
        // Only an empty items list adds this block, and it sits after the three fixed rows.
        if (items.isEmpty()) lazyListIntervalContent.item(content = composableLambdaInstance(-912407245, true,
                reportSixBlock(selected, pipeline)) as androidx.compose.runtime.internal.ComposableLambda)
        // Row count is items.size and crmItemsKey supplies each row's key; lazy lists reject
        // duplicate keys, so each entry needs its own key.
        lazyListIntervalContent.items(items.size, crmItemsKey(crmItemKeyLambda(0), items, 0), bubbleItemType(6,
                items), composableLambdaInstance(-632812321, true,
                navHostItem(items, pipeline, fourthState, 5)) as androidx.compose.runtime.internal.ComposableLambda)
    }
}
