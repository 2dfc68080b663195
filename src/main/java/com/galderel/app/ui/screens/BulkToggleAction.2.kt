/*
 * Turns a bulk pin or favourite toggle into a no-argument click handler. It forwards the shared
 * selection, busy, menu, selecting and error state to chatsScreenBulk, together with a done
 * message, a per-chat call and a cache rewrite.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * active is the current flag value, and each branch writes its negation: active true unpins or
 * unfavourites, and false pins or favourites.
 */
class BulkToggleAction(
    private val active: Boolean,
    private val scope: CoroutineScope,
    private val selected: MutableState<Set<String>>,
    private val busy: MutableState<Boolean>,
    private val menuOpen: MutableState<Boolean>,
    private val selecting: MutableState<Boolean>,
    private val error: MutableIntState,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        // Variant 0 toggles the pin, any other toggles the favourite flag.
        when (variant) {
            0 -> chatsScreenBulk(scope, selected, busy, menuOpen, selecting, error, if (active) "\u2713 Unpinned" else "\u2713 Pinned", { cid -> markChatPinned(cid, !active) }, { list -> setCachedChats(list.map { it.copy(pinned = !active) }) })
            else -> chatsScreenBulk(scope, selected, busy, menuOpen, selecting, error, if (active) "\u2713 Removed from favourites" else "\u2713 Added to favourites", { cid -> markChatFavourite(cid, !active) }, { list -> setCachedFavourites(list.map { it.copy(favorite = !active) }) })
        }
    }
}
