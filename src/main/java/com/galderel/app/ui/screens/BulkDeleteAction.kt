/*
 * The chats selection's delete, run once BulkDeleteConfirm's question is answered yes: the bar's
 * menu and the selection close, each chosen chat is deleted on the server, then the list reloads.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BulkDeleteAction(
    private val count: Int,
    private val selected: MutableState<Set<String>>,
    private val busy: MutableState<Boolean>,
    private val menuOpen: MutableState<Boolean>,
    private val selecting: MutableState<Boolean>,
    private val reloadTick: MutableIntState,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        val ids = selected.value.take(count)
        menuOpen.value = false
        selected.value = emptySet()
        selecting.value = false
        busy.value = true
        scope.launch {
            ids.forEach { GalderelApi.deleteChat(it) }
            busy.value = false
            reloadTick.intValue += 1
        }
    }
}
