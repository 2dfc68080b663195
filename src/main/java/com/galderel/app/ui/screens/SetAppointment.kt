/*
 * Sets an appointment for a chat's customer by writing the date and time onto its CRM deal,
 * creating a deal first when the chat has none.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.GalderelApi

suspend fun setAppointment(chat: ChatInfo, id: String, date: String, time: String, error: MutableState<String?>, toast: MutableState<String?>, tick: MutableIntState) {
    // Without an existing deal, the chat is added to the CRM first to get one
    var dealId = chat.deal?.id
    // getOrNull turns a failed add into null, which the next check treats like a missing deal.
    if (dealId == null) dealId = GalderelApi.addChatToCrm(id).getOrNull()?.id
    // A blank id is also rejected, so no deal update runs without a usable id.
    if (dealId.isNullOrBlank()) { error.value = "Couldn't add this customer to the CRM."; return }
    // The date goes in the deal's due field and the time in its due note, which the CRM
    // follow-ups show.
    GalderelApi.updateDeal(dealId, GalderelApi.DealPatch(due = date, dueNote = "Appointment at $time")).onSuccess {
        toast.value = "✓ Appointment set · in CRM follow-ups"; tick.intValue++
    }.onFailure { error.value = it.message }
}
