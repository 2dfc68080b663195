/*
 * Shows one lazy-list row of chips that each set a shared filter key, with a deal count in each
 * label. A chip writes its key into filter and is drawn selected when filter already holds that
 * key; the keys are "open", "due", "stage:" plus the stage name, "won" and "lost". Open and stage
 * counts come from openDeals, while won and lost counts come from the full deals list. The last
 * chip sets pipeOpen instead of the filter.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galderel.app.ui.theme.F

/**
 * Horizontally scrolling row of CRM filter chips.
 */
class CrmFilterChipsItem(
    private val openDeals: ArrayList<com.galderel.app.data.GalderelApi.CrmDeal>,
    private val dueCount: Int,
    private val pipeline: com.galderel.app.data.GalderelApi.CrmPipeline?,
    private val deals: List<com.galderel.app.data.GalderelApi.CrmDeal>,
    private val data: com.galderel.app.data.GalderelApi.Crm,
    private val filter: MutableState<String>,
    private val pipeOpen: MutableState<Boolean>,

) {
    // Filter order: All open · Due · each stage · Won · Lost · Pipeline edit.
    @Composable
    fun LazyItemScope.Content() {
        // The row scrolls sideways so that any number of stage chips fits on a narrow screen.
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FilterChip("All open · ${openDeals.size}", filter.value == "open") { filter.value = "open" }
            if (dueCount > 0) FilterChip("Due · $dueCount", filter.value == "due", color = F.red) { filter.value = "due" }
            for (s in pipeline!!.stages) {
                // With stages "Lead" and "Call" and three open deals in Lead, this shows "Lead ·
                // 3" and "Call · 0".
                val n = openDeals.count { it.stage == s }
                FilterChip("$s · $n", filter.value == "stage:$s") { filter.value = "stage:$s" }
            }
            val won = deals.count { it.status == "won" }
            // The won label text comes from pipeline.won, which the non-null assertion in the
            // stage loop lets the code read here without another check.
            FilterChip("${pipeline.won} · $won", filter.value == "won", color = F.green) { filter.value = "won" }
            val lost = deals.count { it.status == "lost" }
            FilterChip("Lost · $lost", filter.value == "lost", color = F.muted) { filter.value = "lost" }
            // This chip is passed false, so it never shows as selected and leaves the filter as it
            // was.
            if (data.canEdit) FilterChip("⚙ Pipeline", false) { pipeOpen.value = true }
        }
    }
}
