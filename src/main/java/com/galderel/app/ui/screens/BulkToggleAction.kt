package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/** Selects or deselects [key] in [list]; variant 0 keeps at most that one entry. */
class BulkToggleAction private constructor(
    val variant: Int,
    val list: SnapshotStateList<String>,
    val selected: Boolean,
    val key: String,
) : Function0<Any?> {

    constructor(list: SnapshotStateList<String>, selected: Boolean, key: String) : this(0, list, selected, key)

    constructor(selected: Boolean, list: SnapshotStateList<String>, key: String, variant: Int) :
        this(variant, list, selected, key)

    /** The chats list's pin (variant 0) or star (any other) of the selected chats; see [ChatsBulkToggle]. */
    constructor(active: Boolean, scope: CoroutineScope, selected: MutableState<Set<String>>, error: MutableState<String?>, toast: MutableState<String>, selecting: MutableState<Boolean>, reloadTick: MutableIntState, variant: Int) :
        this(variant, SnapshotStateList(), active, "") {
        chats = ChatsBulkToggle(active, scope, selected, error, toast, selecting, reloadTick, variant)
    }

    private var chats: ChatsBulkToggle? = null

    override fun invoke(): Any? {
        val unit = Unit
        chats?.let { it(); return unit }
        when (variant) {
            0 -> {
                list.clear()
                if (!selected) {
                    list.add(key)
                }
                return unit
            }
            1 -> {
                if (selected) {
                    list.remove(key)
                } else {
                    list.add(key)
                }
                return unit
            }
            2 -> {
                if (selected) {
                    list.remove(key)
                } else {
                    list.add(key)
                }
                return unit
            }
            else -> {
                if (selected) {
                    list.remove(key)
                } else {
                    list.add(key)
                }
                return unit
            }
        }
    }
}

/*
 * Turns a bulk pin or favourite toggle into a no-argument click handler. It forwards the shared
 * selection, error, toast, selecting and reload state to chatsScreenBulk, together with a done
 * message, a per-chat call and a cache rewrite.
 */

/**
 * active is the current flag value, and each branch writes its negation: active true unpins or
 * unfavourites, and false pins or favourites.
 */
private class ChatsBulkToggle(
    private val active: Boolean,
    private val scope: CoroutineScope,
    private val selected: MutableState<Set<String>>,
    private val error: MutableState<String?>,
    private val toast: MutableState<String>,
    private val selecting: MutableState<Boolean>,
    private val reloadTick: MutableIntState,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        // Variant 0 toggles the pin, any other toggles the favourite flag.
        when (variant) {
            0 -> chatsScreenBulk(scope, selected, error, toast, selecting, reloadTick, if (active) "\u2713 Unpinned" else "\u2713 Pinned", { cid -> markChatPinned(cid, !active) }, { list -> setCachedChats(list.map { it.copy(pinned = !active) }) })
            else -> chatsScreenBulk(scope, selected, error, toast, selecting, reloadTick, if (active) "\u2713 Removed from favourites" else "\u2713 Added to favourites", { cid -> toggleChatStar(cid, active) }, { list -> setCachedChats(list.map { it.copy(starred = !active) }) })
        }
    }
}
