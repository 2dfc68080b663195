/*
 * Reacts to lifecycle events in one of two ways chosen by classId. Branch 0 notes when the owner
 * stops and launches a coroutine once on the next resume. The other branch ties an activity-result
 * callback to the owner's lifecycle: it attaches the callback on start, detaches it on stop and
 * unregisters its key on destroy.
 */
package com.galderel.app.ui.screens

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class LoginLambda10(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val classId: Int) : androidx.lifecycle.LifecycleEventObserver {
    // The launcher the registry hands back on start (branch 1); it unregisters the key on destroy.
    private var launcher: ActivityResultLauncher<Any?>? = null

    override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
        when (classId) {
            0 -> {
                val stopped = androidx.lifecycle.Lifecycle.Event.ON_STOP
                val left = first as kotlin.jvm.internal.Ref.BooleanRef
                // The flag becomes true only on ON_STOP, so a resume without an earlier stop
                // launches nothing.
                if (event == stopped) {
                    left.element = true
                }
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    if (left.element) {
                        // The flag is reset before launching, so each stop leads to at most one
                        // launch on the following resume.
                        left.element = false
                        // WelcomeScreen's resume check: with busy (third) false, the pending Facebook
                        // flag (fourth) is cleared.
                        val busy = third as MutableState<Any?>
                        val pending = fourth as MutableState<Any?>
                        (second as CoroutineScope).launch { if (busy.value != true) pending.value = false }
                    }
                }
                return
            }
            else -> {
                val resumed = androidx.lifecycle.Lifecycle.Event.ON_START
                val registry = first as ActivityResultRegistry
                val key = second as String
                val callback = third as androidx.activity.result.ActivityResultCallback<Any?>
                val contract = fourth as ActivityResultContract<Any?, Any?>
                val started = resumed
                if (started == event) {
                    // Registering attaches the callback; results that arrived while none was
                    // attached are delivered then, each only once.
                    launcher = registry.register(key, contract, callback)
                    return
                }
                if (androidx.lifecycle.Lifecycle.Event.ON_STOP == event) {
                    // The key stays registered until ON_DESTROY.
                    return
                }
                if (androidx.lifecycle.Lifecycle.Event.ON_DESTROY == event) {
                    launcher?.unregister()
                }
                return
            }
        }
    }
}
