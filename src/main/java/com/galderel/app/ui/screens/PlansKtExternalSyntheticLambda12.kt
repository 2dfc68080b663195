/*
 * Handles one of four screen events, chosen by kind: a picked plan, a focus change in a recipient
 * field, a list of files to upload, or a document to open. The primary constructor is private.
 * Each public constructor fixes the kind and fills the generic slots receiver, state, target,
 * context, detail and handler in its own order. invoke then casts those slots back for that kind.
 * Kinds 2 and 3 start coroutines on the captured scope rather than doing the work inline.
 */
package com.galderel.app.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.galderel.app.data.MailApi
import com.galderel.app.data.Plan
import com.galderel.app.data.PlayBilling
import com.galderel.app.data.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class `PlansKt$$ExternalSyntheticLambda12` private constructor(
    // Selects which of the merged lambda bodies runs.
    val kind: Int,
    val receiver: Any?,
    val state: MutableState<Any?>,
    val target: Any?,
    val context: Any?,
    val detail: Any?,
    val handler: Any?
) : (Any?) -> Any? {

    constructor(
        playUi: PlayUi?,
        mutableState: MutableState<Any?>,
        mutableState2: MutableState<Any?>,
        context: Context?,
        activity: Activity?,
        settings: Settings?
    ) : this(0, playUi, mutableState, mutableState2, context, activity, settings)

    /**
     * Kind 1 reorders its arguments. The third state becomes receiver, the first becomes state and
     * the second becomes target, so the first state holds the focus flag and the second holds the
     * typed text.
     */
    constructor(
        mutableState: MutableState<Any?>,
        mutableState2: MutableState<Any?>,
        mutableState3: MutableState<Any?>,
        mutableState4: MutableState<Any?>,
        mutableState5: MutableState<Any?>,
        function1: ((Any?) -> Any?)?
    ) : this(1, mutableState3, mutableState, mutableState2, mutableState4, mutableState5, function1)

    /**
     * For kind 2, receiver is the scope, target is the one-argument callback, detail is the string
     * and handler is the zero-argument callback.
     */
    constructor(
        coroutineScope: CoroutineScope?,
        context: Context?,
        function1: ((Any?) -> Any?)?,
        str: String?,
        function0: (() -> Any?)?,
        mutableState: MutableState<Any?>
    ) : this(2, coroutineScope, mutableState, function1, context, str, function0)

    constructor(
        coroutineScope: CoroutineScope?,
        mutableState: MutableState<Any?>,
        context: Context?,
        str: String?,
        function1: ((Any?) -> Any?)?,
        mutableState2: MutableState<Any?>
    ) : this(3, coroutineScope, mutableState, mutableState2, context, str, function1)

    override fun invoke(obj: Any?): Any? {
        return when (kind) {
            0 -> {
                val plan = obj as Plan
                // The state is set false before any branch runs, so it is cleared even when no
                // purchase starts.
                state.value = false
                // With no PlayUi, the plan is only stored in the target state and Play billing is
                // not involved.
                val playUi = receiver as PlayUi?
                if (playUi == null) {
                    (target as MutableState<Any?>).value = plan
                } else {
                    val active = playUi.active
                    if (active != null) {
                        // An active subscription is managed rather than bought again.
                        plansScreenManage(context as Context?, active)
                    } else {
                        // A plan with no entry in PLAN_PRODUCTS yields no product id, so nothing
                        // is bought.
                        val productId = (PlayBilling.PLAN_PRODUCTS as Map<*, *>)[plan] as String?
                        if (productId != null) {
                            val settings = handler as Settings?
                            plansScreenPlayBuy(detail as Activity, settings!!, productId)
                        }
                    }
                }
                Unit
            }
            1 -> {
                val focusState = obj as FocusState
                // The state mirrors the focus flag on every change, whether the field gains or
                // loses focus.
                state.value = focusState.isFocused
                if (!focusState.isFocused) {
                    // Leaving the field turns the typed text into recipients.
                    val textState = target as MutableState<Any?>
                    // Blank text is skipped. Otherwise each recipient parsed from the text is
                    // passed, one at a time, to RecipientField$add along with the other captured
                    // states and callback.
                    if (!(textState.value as String).isBlank()) {
                        for (recipient in parseRecipients(textState.value as String) as ArrayList<Recipient>) {
                            val mutableState = receiver as MutableState<Any?>
                            val mutableState2 = detail as MutableState<Any?>
                            val function1 = handler as ((Any?) -> Any?)?
                            MailRecipientsKt.`RecipientField$add`(mutableState, context as MutableState<Any?>, textState, mutableState2, function1, recipient)
                        }
                    }
                }
                Unit
            }
            2 -> {
                val list = obj as List<*>
                // An empty pick launches nothing.
                if (!list.isEmpty()) {
                    // The upload body gets the files, context, callbacks and state, and runs on
                    // the captured scope, so invoke returns before the upload finishes.
                    val upload = `SpaceKt$DriveScreen$upload$1$1$1`(
                        list,
                        context as Context?,
                        target as ((Any?) -> Any?)?,
                        detail as String?,
                        handler as (() -> Any?)?,
                        state,
                        null
                    )
                    (receiver as CoroutineScope).launch(block = upload as suspend CoroutineScope.() -> Unit)
                }
                Unit
            }
            else -> {
                val doc = obj as MailApi.SpaceDoc
                // Opening a document also runs as a coroutine on the scope, and it is launched for
                // every document passed in.
                val openDoc = `SpaceKt$DriveScreen$openDoc$1$1$1`(
                    doc,
                    state,
                    context as Context?,
                    detail as String?,
                    handler as ((Any?) -> Any?)?,
                    target as MutableState<Any?>,
                    null
                )
                (receiver as CoroutineScope).launch(block = openDoc as suspend CoroutineScope.() -> Unit)
                Unit
            }
        }
    }
}
