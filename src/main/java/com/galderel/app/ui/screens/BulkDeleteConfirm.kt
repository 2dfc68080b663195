/*
 * Click handler for bulk delete that asks for confirmation first; the deletion itself runs only
 * through the BulkDeleteAction handed to the Confirmer.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.galderel.app.ui.components.Confirmer
import kotlinx.coroutines.CoroutineScope

internal class BulkDeleteConfirm(
    private val askConfirm: Confirmer,
    private val count: Int,
    private val scope: CoroutineScope,
    private val selected: MutableState<Set<String>>,
    private val busy: MutableState<Boolean>,
    private val menuOpen: MutableState<Boolean>,
    private val selecting: MutableState<Boolean>,
    private val error: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // The title counts the selection, so count 1 gives "Delete chat?" and count 3 gives
        // "Delete 3 chats?".
        askConfirm.ask("Delete ${if (count == 1) "chat" else "$count chats"}?", "The messages are deleted for everyone on your team. This can't be undone.", BulkDeleteAction(count, selected, busy, menuOpen, selecting, error, scope))
    }
}
