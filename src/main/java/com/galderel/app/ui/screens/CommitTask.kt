/*
 * Packs four suspend jobs behind one callable type, and each branch casts the three constructor
 * values to its own types. A caller must pass exactly the types the chosen branch expects, or a
 * ClassCastException is thrown when the task runs.
 */
package com.galderel.app.ui.screens

import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.ChatCache
import com.galderel.app.data.ChatSync
import com.galderel.app.data.GalderelApi.ChatsResponse
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Service

/**
 * Suspend task selected by [classId]: profile save with rollback on failure (0), seekable transition snap (1),
 * anchored drag toward a target (2), or chat list reload (3).
 */
@OptIn(ExperimentalFoundationApi::class)
class CommitTask(
    private val ctx: Any?,
    private val onError: Any?,
    private val before: Any?,
    private val classId: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        when (classId) {
            0 -> {
                val ctx1 = ctx as Ctx
                val p = ctx1.vm.state.value?.profile ?: ctx1.state.profile
                // Only the failure is inspected; a successful save leaves the already-updated
                // state in place.
                val e = GalderelApi.saveProfile(p).exceptionOrNull()
                if (e != null) {
                    // Put back the state captured before the change.
                    ctx1.vm.update { it.copy(profile = it.profile.copy(services = before as List<Service>)) }
                    (onError as (String) -> Unit).invoke(e.message ?: "Couldn't save. Check your internet.")
                }
            }
            1 -> {
                // Snaps the seekable transition straight to the new target (before is its
                // Transition, which snapTo settles too).
                (ctx as SeekableTransitionState<Any?>).snapTo(onError)
            }
            2 -> {
                // Animates the anchored drag toward the target value.
                (ctx as AnchoredDraggableState<Any?>).animateTo(onError)
            }
            else -> {
                val mutableState = before as MutableState<String?>
                val result = GalderelApi.chatsFull()
                result.onSuccess { chatsResponse: ChatsResponse ->
                    (ctx as MutableState<Any?>).value = chatsResponse.chats
                    (onError as MutableState<Any?>).value = chatsResponse.allowance
                    // The error holder is cleared only on success, so an earlier message stays
                    // until a fetch succeeds.
                    mutableState.value = null
                    ChatCache.putChats(chatsResponse.chats)
                }
                val e = result.exceptionOrNull()
                if (e != null) {
                    // On failure the previous chats and allowance stay as they were, and a null
                    // message writes null into the holder.
                    mutableState.value = e.message
                }
                // This runs after both outcomes, so a sync is requested even when the fetch
                // failed.
                ChatSync.request()
            }
        }
    }
}
