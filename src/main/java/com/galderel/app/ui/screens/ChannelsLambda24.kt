/*
 * Bundles five small handlers behind one function type, with `kind` choosing the handler and
 * `first`, `second` and `flag` carrying its captured values. Kinds 1 and 3 and the else branch
 * read an AppState and return a new copy, so they can be handed to `vm.update` as state reducers.
 * ChannelsLambda6 uses kind 3 this way. Kinds 0 and 2 act through side effects and return Unit.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galderel.app.Ctx
import com.galderel.app.data.AccountSyncLambda3
import com.galderel.app.data.ActivityEntry
import com.galderel.app.data.AppState
import com.galderel.app.data.Phone
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Trigger

// kind 0 applies picked numbers, 1 logs a skipped reply, 2 toggles a list entry,
// 3 saves a channel's message, any other kind stores the SIM answers.
class ChannelsLambda24(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val flag: Boolean,
) : Function1<Any?, Any?> {

    /**
     * The context goes into `first` and the state into `second`, which is the reverse of the
     * parameter order.
     */
    constructor(state: MutableState<*>, ctx: Ctx, flag: Boolean) : this(0, ctx, state, flag)
    /**
     * The phone string goes into `first` and the trigger into `second`.
     */
    constructor(trigger: Trigger, s: String, flag: Boolean) : this(1, s, trigger, flag)

    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            // Applies the picked numbers, then clears the input field.
            val numbers = value as List<String>
            (first as Ctx).vm.update(AccountSyncLambda3(flag, numbers, 1))
            (second as MutableState<String>).value = ""
            // Returns Unit rather than an AppState, so the result must not be used as a new state.
            Unit
        }
        // The id is the current millisecond times 1000 plus a random 0 to 999: at 5 ms the id
        // lands somewhere from 5000 to 5999. Because the new entry is prepended, take(500) drops
        // the oldest entries.
        1 -> {
            val cur = value as AppState
            // Newest entry first, the log keeps at most 500 entries.
            cur.copy(
                activity = listOf(
                    ActivityEntry(
                        System.currentTimeMillis() * 1000 + (0..999).random(),
                        Phone.normalize(first as String),
                        null,
                        second as Trigger,
                        ReplyStatus.SKIPPED,
                        "Skipped · the phone didn't say which SIM this came in on",
                        System.currentTimeMillis(),
                        flag,
                    ),
                ).plus(cur.activity).take(500),
            )
        }
        // When `flag` is true the draft is removed, which takes out only its first occurrence.
        // When it is false the draft is appended, even if it is already in the list.
        2 -> {
            val stagesState = first as SnapshotStateList<String>
            val draft = second as String
            if (flag) stagesState.remove(draft) else stagesState.add(draft)
            Unit
        }
        // With `flag` true the SMS rule is rewritten through setRule. Otherwise the channel's
        // message is put into channelMessages, replacing any earlier message under the same key.
        3 -> {
            val cur = value as AppState
            val messageState = second as MutableState<String>
            if (flag) cur.setRule(Trigger.SMS, BulkLambda12(25, messageState as MutableState<Any?>))
            else cur.copy(settings = cur.settings.copy(channelMessages = cur.settings.channelMessages + (first as String to messageState.value)))
        }
        else -> {
            // Stores the answer from the SIM question and marks onboarding as done.
            val cur = value as AppState
            val slot = (first as MutableIntState).intValue
            val answer = second as MutableState<Boolean?>
            // A null or false answer leaves replyFromCallSim and bothSims false. simsAsked becomes
            // true after any non-null answer and never goes back to false here.
            cur.copy(settings = cur.settings.copy(
                onboarded = true,
                simSlot = slot,
                simChosen = true,
                bothSims = answer.value == true && flag,
                replyFromCallSim = answer.value == true,
                simsAsked = cur.settings.simsAsked || answer.value != null,
            ))
        }
    }
}
