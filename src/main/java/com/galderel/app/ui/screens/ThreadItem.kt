/*
 * Renders one entry of a lazy thread list by picking the thread at the index, working out its
 * display flags and callbacks, and handing them to ThreadRow. The callbacks return nothing; they
 * write into shared MutableState holders for the selection, the opened thread and the filed label,
 * which the owning screen reads. Opening a thread also launches a reload of the boxes and then the
 * threads.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

    @Composable
    fun LazyItemScope.ThreadItem(
        index: Int,
        items: List<MailApi.Thread>,
        all: List<MailApi.Box>,
        scope: CoroutineScope,
        context: Context,
        key: String,
        lane: MutableState<String>,
        box: MutableState<String>,
        selected: MutableState<Set<String>>,
        openT: MutableState<MailApi.Thread?>,
        flash: MutableState<String?>,
        file: MutableState<Pair<MailApi.Thread, MailApi.FileChip>?>,
        move: MutableState<MailApi.Thread?>,
        boxes: MutableState<List<MailApi.Box>>,
        loading: MutableState<Boolean>,
        query: MutableState<String>,
        offset: MutableState<MailApi.Page?>,
        err: MutableState<String?>,
    ) {
        // index must lie within items, or this throws.
        val it = items[index]
        val tab = lane.value
        // The lane is only worth showing when several boxes are listed together.
        val showLane = box.value.isBlank() && all.size > 1
        // Keyed on all, so the lookup is rebuilt only when the box list changes. It does a linear
        // search by id and returns null when no box matches.
        val boxOf: (String) -> MailApi.Box? = remember(all) {
            { id: String -> all.firstOrNull { b -> b.id == id } }
        }
        // Selection is tracked by rowKey, not by the thread object itself.
        val isSelected = rowKey(it) in selected.value
        val onToggleSelect: () -> Unit = remember(it) {
            {
                val k = rowKey(it)
                selected.value = if (k in selected.value) selected.value - k
                else selected.value + k
            }
        }
        val onFile: (MailApi.FileChip) -> Unit = remember(it, scope, context) {
            { chip: MailApi.FileChip -> file.value = it to chip }
        }
        val onOpen: () -> Unit = remember(scope, it, key) {
            {
                if (selected.value.isNotEmpty()) {
                    // While a selection is active, a tap toggles the row instead.
                    val k = rowKey(it)
                    selected.value = if (k in selected.value) selected.value - k
                    else selected.value + k
                } else {
                    // The thread is marked open at once, before the reload coroutine starts.
                    openT.value = it
                    scope.launch {
                        loadBoxes(boxes, box, err)
                        // The query state fills loadThreads' search slot, and the final flag is
                        // false.
                        loadThreads(key, boxes, loading, box, lane, query, offset, err, scope, false)
                    }
                }
            }
        }
        ThreadRow(it, tab, showLane, boxOf, isSelected, onToggleSelect, onFile, onOpen)
    }
