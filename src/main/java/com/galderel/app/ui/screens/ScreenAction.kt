/*
 * Wraps one of several screen actions as a single no-argument function object, so a click handler
 * can hold it without a closure. Each public constructor stores its arguments in the five generic
 * slots plus two state slots, in its own order, and fixes a classId. invoke() switches on classId,
 * casts each slot back to the type that constructor stored there, and then does one of a few
 * things. It may update state, launch a task in the stored scope, open a confirmation or date
 * picker, or pass the work to a screen helper.
 */
package com.galderel.app.ui.screens

import android.app.DatePickerDialog
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import coil.compose.`UtilsKt$$ExternalSyntheticLambda0`
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MailApi
import com.galderel.app.service.BootReceiverTask
import com.galderel.app.ui.AuthenticatorGateTask
import com.galderel.app.ui.components.Confirmer
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Zero-argument UI action; classId selects which of the grouped actions runs.
@Suppress("UNCHECKED_CAST")
class ScreenAction private constructor(
    val classId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val state: MutableState<*>,
    val otherState: MutableState<*>,
) : () -> Unit {

    /**
     * The slot order differs per constructor, and invoke's branch for the same classId must cast
     * the slots in the matching order, or invoke throws ClassCastException. Here the scope goes to
     * first, the callback to second, the Uri to third, thirdState to fourth and the context to
     * fifth.
     */
    constructor(
        context: Context,
        uri: Uri,
        state: MutableState<*>,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        callback: Function1<*, *>,
        scope: CoroutineScope,
    ) : this(3, scope, callback, uri, thirdState, context, state, otherState)

    constructor(
        context: Context,
        scope: CoroutineScope,
        info: ChatInfo,
        text: String,
        state: MutableState<*>,
        otherState: MutableState<*>,
        counter: MutableIntState,
    ) : this(9, context, text, counter, scope, info, state, otherState)

    constructor(
        state: MutableState<*>,
        otherState: MutableState<*>,
        doc: MailApi.SpaceDoc,
        text: String,
        onDone: Function0<*>,
        callback: Function1<*, *>,
        scope: CoroutineScope,
    ) : this(17, doc, text, callback, scope, onDone, state, otherState)

    constructor(
        state: MutableState<*>,
        otherState: MutableState<*>,
        text: String,
        otherText: String,
        onDone: Function0<*>,
        callback: Function1<*, *>,
        scope: CoroutineScope,
    ) : this(15, scope, text, callback, onDone, otherText, state, otherState)

    constructor(
        state: MutableState<*>,
        deal: GalderelApi.CrmDeal,
        scope: CoroutineScope,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
    ) : this(10, deal, thirdState, fifthState, scope, fourthState, state, otherState)

    constructor(
        state: MutableState<*>,
        scope: CoroutineScope,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
        counter: MutableIntState,
    ) : this(4, thirdState, fourthState, counter, scope, fifthState, state, otherState)

    constructor(
        list: SnapshotStateList<*>,
        scope: CoroutineScope,
        state: MutableState<*>,
        text: String,
        otherState: MutableState<*>,
        counter: MutableIntState,
        thirdState: MutableState<*>,
    ) : this(8, list, text, thirdState, scope, counter, state, otherState)

    constructor(
        pipeline: GalderelApi.CrmPipeline,
        deal: GalderelApi.CrmDeal,
        scope: CoroutineScope,
        state: MutableState<*>,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
    ) : this(12, pipeline, deal, fourthState, scope, thirdState, state, otherState)

    constructor(
        confirmer: Confirmer,
        text: String,
        list: List<*>,
        scope: CoroutineScope,
        otherText: String,
        state: MutableState<*>,
        otherState: MutableState<*>,
    ) : this(0, confirmer, text, list, scope, otherText, state, otherState)

    constructor(
        confirmer: Confirmer,
        scope: CoroutineScope,
        state: MutableState<*>,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        counter: MutableIntState,
    ) : this(5, confirmer, thirdState, counter, scope, fourthState, state, otherState)

    constructor(
        draft: Draft,
        scope: CoroutineScope,
        state: MutableState<*>,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        mail: RichMail,
    ) : this(16, draft, scope, fourthState, mail, thirdState, state, otherState)

    constructor(
        text: String,
        deal: GalderelApi.CrmDeal,
        scope: CoroutineScope,
        state: MutableState<*>,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
    ) : this(11, deal, text, fourthState, scope, thirdState, state, otherState)

    constructor(
        text: String,
        scope: CoroutineScope,
        state: MutableState<*>,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
    ) : this(2, thirdState, text, fifthState, scope, fourthState, state, otherState)

    /**
     * The only constructor that takes classId from the caller; invoke's branches 6 and 7 expect
     * fifth (extra) to be a FocusRequester or a MutableIntState respectively.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        text: String,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        extra: Any?,
        fourthState: MutableState<*>,
        classId: Int,
    ) : this(classId, thirdState, text, fourthState, scope, extra, state, otherState)

    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
        callback: Function1<*, *>,
    ) : this(14, scope, thirdState, fifthState, callback, fourthState, state, otherState)

    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        otherState: MutableState<*>,
        thirdState: MutableState<*>,
        text: String,
        fourthState: MutableState<*>,
        callback: Function2<*, *, *>,
    ) : this(13, scope, text, fourthState, callback, thirdState, state, otherState)

    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        text: String,
        otherState: MutableState<*>,
        callback: Function1<*, *>,
        thirdState: MutableState<*>,
        onDone: Function0<*>,
    ) : this(1, scope, text, thirdState, onDone, callback, state, otherState)

    /**
     * Every branch reads its inputs only through casts, so nothing is checked until the action
     * runs.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                val title = "Remove ${(second as String).removePrefix("www.")}?"
                val pages = third as List<*>
                val message = "Your AI will forget all ${pages.size} pages it read from this website."
                // The removal runs only if the user confirms; MailAction 3 is handed the page list
                // itself, not the count.
                val onConfirm = MailAction(fourth as CoroutineScope, pages, fifth as String, state, otherState, 3)
                (first as Confirmer).ask(title, message, onConfirm)
            }
            1 -> {
                (state as MutableState<Any?>).value = true
                val task = AuthenticatorGateTask(
                    second as String, otherState, fifth as Function1<*, *>,
                    third as MutableState<*>, fourth as Function0<*>, state, null
                )
                (first as CoroutineScope).launch(block = task)
            }
            2 -> {
                val kind = second as String
                // Only the kind "link" gets the slower status text; any other kind shows
                // "Adding…".
                val status = if (kind == "link") "Reading your website\u2026 this can take up to a minute"
                else "Adding\u2026"
                (state as MutableState<Any?>).value = status
                (otherState as MutableState<Any?>).value = null
                val scope = fourth as CoroutineScope
                scope.launch(
                    block = KnowledgeAddTask(
                        kind, first as MutableState<*>, fifth as MutableState<*>, state, otherState,
                        scope, third as MutableState<*>, null
                    )
                )
            }
            3 -> {
                val task = ScanDoneTask(
                    second as Function1<*, *>, state, fifth as Context, otherState,
                    third as Uri, fourth as MutableState<*>, null
                )
                (first as CoroutineScope).launch(block = task)
            }
            4 -> {
                // Both strings come from the same flag. With true, chats go back to "open" with
                // the label "✓ Back in inbox"; with false, they become "done" with "✓ Archived".
                val status = if (state.value as Boolean) "open" else "done"
                val label = if (state.value as Boolean) "\u2713 Back in inbox" else "\u2713 Archived"
                // Two updates are built from the same status: one applied in the app, one sent
                // through ChatsStatusTask. chatsScreenBulk receives both.
                val localUpdate = `UtilsKt$$ExternalSyntheticLambda0`(status, 15)
                val remoteUpdate = ChatsStatusTask(status, null)
                chatsScreenBulk(
                    fourth as CoroutineScope, otherState, first as MutableState<*>, second as MutableState<*>,
                    fifth as MutableState<*>, third as MutableIntState, label, localUpdate, remoteUpdate
                )
            }
            5 -> {
                // ChatsScreenAction 2 does the clearing and runs only when the user confirms.
                val onConfirm = ChatsScreenAction(
                    2, state, otherState, second as MutableState<*>, fifth as MutableState<*>,
                    third as MutableIntState, fourth as CoroutineScope
                )
                (first as Confirmer).ask(
                    "Clear this chat?",
                    "All messages in this chat are deleted. The customer and the chat stay.",
                    onConfirm
                )
            }
            6 -> {
                (state as MutableState<Any?>).value = false
                val task = ThreadFocusTask(
                    second as String, otherState, first as MutableState<*>,
                    fifth as FocusRequester, third as MutableState<*>, null
                )
                (fourth as CoroutineScope).launch(block = task)
            }
            7 -> {
                (state as MutableState<Any?>).value = false
                val task = ThreadCounterTask(
                    second as String, otherState, first as MutableState<*>,
                    fifth as MutableIntState, third as MutableState<*>, null
                )
                (fourth as CoroutineScope).launch(block = task)
            }
            8 -> {
                // Snapshot of the list taken before the dialog closes
                val items = (first as SnapshotStateList<*>).toList()
                (state as MutableState<Any?>).value = false
                val task = ThreadListTask(
                    second as String, items, otherState,
                    fifth as MutableIntState, third as MutableState<*>, null
                )
                (fourth as CoroutineScope).launch(block = task)
            }
            9 -> {
                // The picker opens on today's date. Calendar.MONTH is zero-based, which is the
                // form DatePickerDialog expects.
                val calendar = Calendar.getInstance()
                val context = first as Context
                val onDateSet = ThreadDateSetListener(
                    context, fourth as CoroutineScope, fifth as ChatInfo, second as String,
                    state, otherState, third as MutableIntState
                )
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                val dialog = DatePickerDialog(context, onDateSet, year, month, day)
                // Subtracting one second keeps today selectable while every earlier day is
                // disabled.
                dialog.datePicker.minDate = System.currentTimeMillis() - 1000
                dialog.show()
            }
            10 -> {
                (state as MutableState<Any?>).value = null
                val task = CrmDealTask(first as GalderelApi.CrmDeal, null, 1)
                crmScreenAct(
                    fourth as CoroutineScope, otherState, second as MutableState<*>,
                    fifth as MutableState<*>, third as MutableState<*>, "Deleted", task
                )
            }
            11 -> {
                val stage = second as String
                val message = "Moved to $stage"
                // The chosen stage name is used both in the confirmation text and in the task, so
                // "Won" yields "Moved to Won".
                val task = BootReceiverTask(first as GalderelApi.CrmDeal, stage, null, 3)
                crmScreenAct(
                    fourth as CoroutineScope, state, otherState,
                    fifth as MutableState<*>, third as MutableState<*>, message, task
                )
            }
            12 -> {
                val pipeline = first as GalderelApi.CrmPipeline
                // Locale.ROOT keeps the lowercasing independent of the device language, so "Won"
                // becomes "Marked as won" everywhere.
                val message = "Marked as " + pipeline.won.lowercase(Locale.ROOT)
                // The same task class as the deletion in 10, with 0 instead of 1 as its last
                // argument.
                val task = CrmDealTask(second as GalderelApi.CrmDeal, null, 0)
                crmScreenAct(
                    fourth as CoroutineScope, state, otherState,
                    fifth as MutableState<*>, third as MutableState<*>, message, task
                )
            }
            13 -> {
                val error = otherState as MutableState<Any?>
                // A 7-character password stops here with the error and launches nothing; 8 or more
                // characters go on.
                if ((state.value as String).length < 8) {
                    error.value = "Use at least 8 characters for the password."
                } else {
                    val busy = third as MutableState<Any?>
                    // Busy is raised and the old error cleared before launch, so the form shows
                    // progress and no stale message while the task runs.
                    busy.value = true
                    error.value = null
                    val task = CreateFlinboxTask(
                        second as String, fifth as MutableState<*>, state,
                        fourth as Function2<*, *, *>, error, busy, null
                    )
                    (first as CoroutineScope).launch(block = task)
                }
            }
            14 -> {
                (state as MutableState<Any?>).value = true
                (otherState as MutableState<Any?>).value = null
                val task = NewAddressTask(
                    second as MutableState<*>, fifth as MutableState<*>, third as MutableState<*>,
                    fourth as Function1<*, *>, otherState, state, null
                )
                (first as CoroutineScope).launch(block = task)
            }
            15 -> {
                (state as MutableState<Any?>).value = false
                val task = SenderCardTask(
                    second as String, fifth as String, third as Function1<*, *>,
                    fourth as Function0<*>, otherState, null
                )
                (first as CoroutineScope).launch(block = task)
            }
            16 -> {
                // Runs the write directly on the calling thread; the scope is only passed along
                // for composeSheetWrite to use.
                composeSheetWrite(
                    first as Draft, second as CoroutineScope, state, otherState,
                    fifth as MutableState<*>, third as MutableState<*>, fourth as RichMail
                )
            }
            else -> {
                (state as MutableState<Any?>).value = null
                // Reached by classId 17 from the SpaceDoc constructor and by any other id not
                // listed above. The state is cleared first, then DriveDocTask runs in the scope
                // stored in fourth.
                val task = DriveDocTask(
                    second as String, first as MailApi.SpaceDoc, otherState,
                    fifth as Function0<*>, third as Function1<*, *>, null
                )
                (fourth as CoroutineScope).launch(block = task)
            }
        }
    }
}
