/*
 * Turns deal actions into GalderelApi calls that return a Result: one function handles status changes
 * and deletion, and the other sends field edits from the edit form's states.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

        /**
         * Suspend deal operations for the CRM deal flow; CrmScreen runs them through `act`.
         * kind 0 = won, 1 = delete, 2 = lost, else reopen.
         */
        suspend fun dealStatusAction(deal: com.galderel.app.data.GalderelApi.CrmDeal, kind: Int): Result<Any?> {
            return when (kind) {
                // Any kind other than 0, 1 or 2 lands in the reopen branch, so 3 and out-of-range
                // values both set status "open".
                0 -> com.galderel.app.data.GalderelApi.updateDeal(deal.id, com.galderel.app.data.GalderelApi.DealPatch(status = "won"))
                1 -> com.galderel.app.data.GalderelApi.deleteDeal(deal.id)
                2 -> com.galderel.app.data.GalderelApi.updateDeal(deal.id, com.galderel.app.data.GalderelApi.DealPatch(status = "lost"))
                else -> com.galderel.app.data.GalderelApi.updateDeal(deal.id, com.galderel.app.data.GalderelApi.DealPatch(status = "open"))
            }
        }

        // Sends only the fields that changed; a blank note is sent as null.
        suspend fun dealEditAction(
            deal: com.galderel.app.data.GalderelApi.CrmDeal, v: Double,
            title: MutableState<String>, due: MutableState<String>, note: MutableState<String>,
        ): Result<Any?> {
            // The title is compared as typed and the due date after trimming, each against the
            // stored value with null read as empty. An empty title on a deal with no title
            // therefore sends null, and v equal to deal.value also sends null.
            return com.galderel.app.data.GalderelApi.updateDeal(deal.id, com.galderel.app.data.GalderelApi.DealPatch(
                title = title.value.takeIf { it != (deal.title ?: "") },
                value = if (v == deal.value) null else v,
                due = due.value.trim().takeIf { it != (deal.due ?: "") },
                note = note.value.trim().ifBlank { null },
            ))
        }
