/*
 * Loads the team and keeps only members that no box in all refers to by memberId. A failure leaves
 * members unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

internal suspend fun loadAvailableMembers(all: List<MailApi.Box>, members: MutableState<List<MailApi.Member>>) {
    MailApi.team().onSuccess { list ->
        members.value =
            list.filter { m -> all.none { it.memberId == m.id } }
    }
}
