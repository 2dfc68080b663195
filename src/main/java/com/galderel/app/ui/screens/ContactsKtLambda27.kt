/*
 * Packs three two-argument callbacks into one class, chosen by classId, and each one reads the
 * single captured object. Id 0 builds a string key from a snapshot int state, a row index and a
 * row's number. Id 1 stores a string under an index in a snapshot map. Any other id is a fold step
 * over coroutine context elements that counts the ones matching a SafeCollector's collect context.
 * The file-level suppression lets it reach members that are otherwise not visible, such as
 * SafeCollector's collect context.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)

package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import com.galderel.app.data.Row4
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

private class ContactsKtLambda27(private val classId: Int, private val captured: Any) : (Any?, Any?) -> Any? {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (this.classId) {
            0 -> {
                val rowIndex: Int = p0 as Int
                val busyRow: Row4 = p1 as Row4
                var value: MutableIntState = this.captured as MutableIntState
                // Example: a state of 1, row index 3 and number 12 give "1:3:12", so the key
                // changes whenever the state value changes.
                return "${value.intValue}:$rowIndex:${busyRow.number}"
            }
            1 -> {
                val sourceIndex: Int = p0 as Int
                val debit: String = p1 as String
                (this.captured as SnapshotStateMap<Int, String>).put(sourceIndex, debit)
                return Unit
            }
            else -> {
                var job: Job? = null

                val c: Int = p0 as Int
                val element: CoroutineContext.Element = p1 as CoroutineContext.Element
                val key: CoroutineContext.Key<*> = element.key
                val fl: SafeCollector<*> = this.captured as SafeCollector<*>
                // Finds the element with the same key in the context the flow was collected in, or
                // null if there is none.
                val coroutine: CoroutineContext.Element? = fl.collectContext[key]
                val result: Int
                if (key == Job.Key) {
                    val collectJob: Job? = coroutine as Job?
                    val currentJob: Job? = element as Job
                    // The walk starts from the emitting job and skips scope coroutines by
                    // following their parent handle, so an emission from a nested scope still
                    // counts as coming from the collector's coroutine.
                    var emissionParent: Job? = currentJob
                    // Walk up through scope coroutines until the collecting job or a non-scope job is reached
                    while (true) {
                        if (emissionParent == null) {
                            job = null
                            break
                        } else if (emissionParent !== collectJob) {
                            if (emissionParent is ScopeCoroutine<*>) {
                                val parent: Job? = emissionParent.parent
                                emissionParent = parent
                            } else {
                                job = emissionParent
                                break
                            }
                        } else {
                            job = emissionParent
                            break
                        }
                    }
                    val emissionParentJob: Job? = job
                    // Passes only when the walk stopped at the collecting job. With no collecting
                    // job, that means the chain ran out. Any other job throws
                    // IllegalStateException.
                    check(emissionParentJob === collectJob) {
                        "Flow invariant is violated:\n" +
                                "\t\tEmission from another coroutine is detected.\n" +
                                "\t\tChild of $emissionParentJob, expected child of $collectJob.\n" +
                                "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                                "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    }
                    // The Job element counts as one match only when the collector has a job.
                    result = if (collectJob != null) {
                        c + 1
                    } else {
                        c
                    }
                } else if (element !== coroutine) {
                    // Example: c of 2 and the identical element give 3, but a different instance
                    // under the same key gives Int.MIN_VALUE, which stays negative through later
                    // +1 steps.
                    result = Int.MIN_VALUE
                } else {
                    result = c + 1
                }

                return result
            }
        }
    }
}
