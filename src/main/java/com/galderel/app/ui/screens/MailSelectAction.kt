/*
 * One tap handler class serves two kinds of list, chosen by which secondary constructor is used.
 * That constructor stores a kind tag and keeps the fields as Any until invoke casts them back.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.ChatSummary
import com.galderel.app.data.MailApi

/** Tap handler: toggles a mail thread's selection (not in drafts), or for a
 *  chat toggles its selection while one is active and opens it otherwise. */
class MailSelectAction private constructor(
    private val kind: Int,
    private val target: Any,
    private val selected: Any,
    private val folder: MutableState<Any?>,
) : () -> Unit {
    /**
     * Kind 0: folder must hold the current folder name as a String.
     */
    constructor(thread: MailApi.Thread, selected: MutableState<*>, folder: MutableState<Any?>) : this(
        0, thread, selected, folder
    )

    /**
     * Kind 1: the ctx sits in the selected slot, and folder holds the set of selected chat ids, so
     * an empty set means selection mode is off.
     */
    constructor(summary: ChatSummary, ctx: Ctx, folder: MutableState<Any?>) : this(
        1, summary, ctx, folder
    )

    override fun invoke() {
        when (kind) {
            0 -> {
                if (folder.value as String != "drafts") {
                    toggle(selected as MutableState<*>, target as MailApi.Thread)
                }
            }
            else -> {
                val collection = target as ChatSummary
                // Example: with an empty set, a tap opens the chat. With {"a"}, tapping chat "a"
                // leaves an empty set and tapping chat "b" gives {"a","b"}.
                if ((folder.value as Set<*>).isEmpty()) {
                    // The id and name are set before go is called, so they are already in place
                    // when the route changes.
                    OpenChat.id = collection.id
                    OpenChat.name = collection.name
                    (selected as Ctx).go("thread")
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val set = folder.value as Set<String>
                    // Builds a new set instead of changing the old one, so the assignment replaces
                    // the state value.
                    folder.value = if (set.contains(collection.id)) set - collection.id else set + collection.id
                }
            }
        }
    }
}
