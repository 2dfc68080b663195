/*
 * Bundles two save handlers behind one type, and each secondary constructor packs its arguments
 * into the shared fields in its own order. Kind 0 reads the connected flag, may start a channel job
 * and update the view model, saves the message through ChannelsLambda24 kind 3, and then navigates
 * back. Kind 1 validates the stage list, sets the error and saving states, and hands the cleaned
 * list to a coroutine.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galderel.app.Ctx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// kind 0 saves a channel's settings and goes back; kind 1 checks and saves the pipeline stages.
class ChannelsLambda6 private constructor(
    val kind: Int,
    val collection: Collection<*>,
    val first: Any?,
    val second: Any?,
    val state: MutableState<*>,
    val third: Any?,
    val state1: MutableState<*>,
    val state2: MutableState<Any?>,
    val flag: Boolean,
) : Function0<Any?> {

    // kind 0 constructor
    constructor(
        set: Set<String>,
        s: String,
        ctx: Ctx,
        state: MutableState<Boolean>,
        s1: String,
        state1: MutableState<String>,
        state2: MutableState<Any?>,
        flag: Boolean,
    ) : this(0, set, s, ctx, state, s1, state1, state2, flag)

    // kind 1 constructor
    constructor(
        stages: SnapshotStateList<String>,
        scope: CoroutineScope,
        errState: MutableState<String?>,
        savingState: MutableState<Boolean>,
        function: Function3<*, *, *, *>,
        flag: Boolean,
        state2: MutableState<Any?>,
        state3: MutableState<Any?>,
    ) : this(1, stages, scope, state3, errState, function, savingState, state2, flag)

    /**
     * The fields mean different things per kind, so every cast here has to match the constructor
     * that made the instance.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val connected = this.state.value as Boolean
            val whatsApp = collection as Set<String>
            val channel = first as String
            val ctx = second as Ctx
            val mode = third as String
            val vm = ctx.vm
            // The two conditions split on whether the channel is in the set, so with an unchanged
            // flag at most one block runs. Job mode 0 is used when the channel is in the set.
            if (connected && channel in whatsApp) {
                vm.launchIo(channelScreenJob(mode, this.state1, this.state2, 0))
                vm.update(BulkLambda12(23, this.state2))
            }
            // The flag is read again here instead of reusing `connected`.
            if ((this.state.value as Boolean) && channel !in whatsApp) {
                vm.launchIo(channelScreenJob(mode, this.state1, this.state2, 1))
                vm.update(BulkLambda12(24, this.state2))
            }
            // The message is saved and navigation happens even when the flag is false and no job
            // was started.
            vm.update(ChannelsLambda24(3, channel, this.state1, this.flag))
            ctx.back()
            Unit
        }
        else -> {
            val stages = collection as SnapshotStateList<String>
            // Trimmed, non-empty, distinct stage names.
            val cleaned = stages.map { it.trim() }.filter { it.length > 0 }.distinct()
            val errState = this.state as MutableState<String?>
            // On failure the saving flag is left alone and no coroutine starts.
            if (cleaned.size < 2) {
                errState.value = "Keep at least 2 stages."
            } else {
                val savingState = this.state1 as MutableState<Boolean>
                // The saving flag is set and the old error cleared before launch, so the UI shows
                // progress at once.
                savingState.value = true
                errState.value = null
                (first as CoroutineScope).launch(
                    block = pipelineSheetJob(
                        third as Function3<*, *, *, *>,
                        this.flag,
                        cleaned,
                        this.state2,
                        second as MutableState<*>,
                        errState,
                        savingState,
                    ),
                )
            }
            Unit
        }
    }
}
