/*
 * Observes a lifecycle and, on each ON_STOP, starts a coroutine in draftScope that runs
 * saveDraftOnStop with the fifteen captured values. Every other event is ignored. The states are
 * handed over as the MutableState holders themselves, not as snapshots of their values.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

// Launches the draft job in draftScope once the owner stops.
internal class MailLambda119(
    private val mutex: Mutex,
    private val followPointer: String,
    private val selectedIds: MutableState<Any?>,
    private val drawer: String,
    private val draft: Draft,
    private val referenced: MutableState<Any?>,
    private val messages: MutableState<Any?>,
    private val rawOn: MutableState<Any?>,
    private val embedMap: MutableState<Any?>,
    private val inlineParts: MutableState<Any?>,
    private val bodyAttachments: MutableState<Any?>,
    private val view: MutableState<Any?>,
    private val embedded: MutableState<Any?>,
    private val resultText: MutableState<Any?>,
    private val activeBox: RichMail
) : LifecycleEventObserver {

    override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        // The observer does nothing until it is added to a Lifecycle. Each repeated stop launches
        // another job.
        if (event == Lifecycle.Event.ON_STOP) {
            // launch returns at once, so onStateChanged does not wait for the save to finish. The
            // mutex is passed along unchanged rather than locked here.
            draftScope.launch {
                saveDraftOnStop(
                    mutex,
                    followPointer,
                    selectedIds,
                    drawer,
                    draft,
                    referenced,
                    messages,
                    rawOn,
                    embedMap,
                    inlineParts,
                    bodyAttachments,
                    view,
                    embedded,
                    resultText,
                    activeBox
                )
            }
        }
    }
}
