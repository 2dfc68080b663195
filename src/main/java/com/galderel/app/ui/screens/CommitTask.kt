/*
 * Packs four suspend jobs behind one callable type, and each branch casts the three constructor
 * values to its own types. A caller must pass exactly the types the chosen branch expects, or a
 * ClassCastException is thrown when the task runs.
 */
package com.galderel.app.ui.screens

import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.Transition
import androidx.compose.material3.internal.`AnchoredDraggableKt$animateTo$2`
import androidx.compose.material3.internal.`AnchoredDraggableState$anchoredDrag$4$2`
import androidx.compose.material3.internal.`AnchoredDraggableState$progress$2`
import androidx.compose.material3.internal.Strings_androidKt
import androidx.compose.runtime.MutableState
import androidx.work.impl.model.WorkSpecDao_Impl
import com.galderel.app.Ctx
import com.galderel.app.data.ChatCache
import com.galderel.app.data.ChatSync
import com.galderel.app.data.ChatsResponse
import com.galderel.app.data.GalderelApi

/**
 * Suspend task selected by [classId]: profile save with rollback on failure (0), seekable transition snap (1),
 * anchored drag toward a target (2), or chat list reload (3).
 */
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
                    ctx1.vm.update(BulkStateUpdate(1, before as List<*>))
                    (onError as (String) -> Unit).invoke(e.message ?: "Couldn't save. Check your internet.")
                }
            }
            1 -> {
                val transition = before as Transition<Any?>
                val state = ctx as SeekableTransitionState<Any?>
                // Animations are ended and the frame time and fraction reset before the target
                // changes, so the snap starts from a settled state.
                state.endAllAnimations()
                state.lastFrameTimeNanos = Long.MIN_VALUE
                state.fraction = 0.0f
                // Marker depends on whether the new target equals the current or the pending target state.
                val f = if (onError == state.currentState) {
                    -4.0f
                } else if (onError == state.targetState) {
                    -5.0f
                } else {
                    -3.0f
                }
                // Both the transition and the state end up with the new value as target and
                // current, and the play time restarts at zero.
                transition.updateTarget(onError)
                transition.playTimeNanos = 0L
                state.targetState = onError
                state.fraction = 0.0f
                state.currentState = onError
                transition.resetAnimationFraction(f)
                // Only when the new value matched neither existing state (marker -3) does the task
                // suspend until composition follows the change.
                if (f == -3.0f) {
                    state.waitForCompositionAfterTargetStateChange()
                }
                transition.onTransitionEnd()
            }
            2 -> {
                val draggable = ctx as WorkSpecDao_Impl
                // The drag target is set first; the two objects built next both hold draggable and
                // are then passed together to restartable.
                draggable.setDragTarget(onError)
                val progress2 = `AnchoredDraggableState$progress$2`(draggable, 2)
                val anchoredDrag = `AnchoredDraggableState$anchoredDrag$4$2`(
                    before as `AnchoredDraggableKt$animateTo$2`,
                    draggable,
                    null
                )
                Strings_androidKt.`_access$restartable`(progress2, anchoredDrag)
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
