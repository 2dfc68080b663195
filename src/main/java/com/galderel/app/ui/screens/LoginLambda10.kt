/*
 * Reacts to lifecycle events in one of two ways chosen by classId. Branch 0 notes when the owner
 * stops and launches a coroutine once on the next resume. The other branch ties an activity-result
 * callback to the owner's lifecycle: it attaches the callback on start, detaches it on stop and
 * unregisters its key on destroy.
 */
package com.galderel.app.ui.screens

import androidx.activity.`ComponentActivity$activityResultRegistry$1`
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.internal.http.HttpMethod

@Suppress("UNCHECKED_CAST")
class LoginLambda10(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val classId: Int) : androidx.lifecycle.LifecycleEventObserver {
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
                        val block = `LoginKt$WelcomeScreen$2$1$obs$1$1`(third as MutableState<Any?>, fourth as MutableState<Any?>, null)
                        (second as kotlinx.coroutines.internal.ContextScope).launch(block = block as suspend CoroutineScope.() -> Unit)
                    }
                }
                return
            }
            else -> {
                val resumed = androidx.lifecycle.Lifecycle.Event.ON_START
                val registry = first as `ComponentActivity$activityResultRegistry$1`
                val key = second as String
                val callback = third as androidx.activity.result.ActivityResultCallback<Any?>
                val contract = fourth as HttpMethod
                val started = resumed
                if (started == event) {
                    // Results that arrived while no callback was attached are delivered here, an
                    // already parsed one first and then a raw ActivityResult parsed with the
                    // contract; each is removed before delivery, so it is handed over only once.
                    registry.keyToCallback.put(key, androidx.activity.result.ActivityResultRegistry.CallbackAndContract(callback, contract))
                    if (registry.parsedPendingResults.containsKey(key)) {
                        val parsed = registry.parsedPendingResults.get(key)
                        registry.parsedPendingResults.remove(key)
                        callback.onActivityResult(parsed)
                    }
                    val result = androidx.core.os.BundleCompat.getParcelable(key, registry.pendingResults) as androidx.activity.result.ActivityResult?
                    if (result != null) {
                        registry.pendingResults.remove(key)
                        callback.onActivityResult(contract.parseResult(result.data, result.resultCode))
                    }
                    return
                }
                if (androidx.lifecycle.Lifecycle.Event.ON_STOP == event) {
                    // Only the callback mapping is dropped on stop; the key stays registered until
                    // ON_DESTROY.
                    registry.keyToCallback.remove(key)
                    return
                }
                if (androidx.lifecycle.Lifecycle.Event.ON_DESTROY == event) {
                    registry.unregister(key)
                }
                return
            }
        }
    }
}
