/*
 * Two mail-list refresh handlers share this class. Id 0, set by the first constructor, takes an
 * optional string. Id 1, set by the second constructor, requires one. Both write to shared states
 * and then launch a coroutine in the given scope that reloads with the remaining states and bok.
 * The two constructors take the same types in a different order, so the constructor chosen fixes
 * both the id and which state lands in which field.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Several lambdas merged into one class; [id] selects which body runs.
class MailKtLambda36 : (Any?) -> Any? {
    val id: Int
    val scope: CoroutineScope
    val firstState: MutableState<Any?>
    val secondState: MutableState<Any?>
    val thirdState: MutableState<Any?>
    val fourthState: MutableState<Any?>
    val fifthState: MutableState<Any?>
    val bok: String
    val sixthState: MutableState<Any?>
    val seventhState: MutableState<Any?>
    val eighthState: MutableState<Any?>

    constructor(
        scope: CoroutineScope,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        fourthState: MutableState<Any?>,
        fifthState: MutableState<Any?>,
        bok: String,
        sixthState: MutableState<Any?>,
        seventhState: MutableState<Any?>,
        eighthState: MutableState<Any?>,
    ) {
        // Fields follow parameter order, so reordering arguments at a call site puts states in the
        // wrong slots without any compile error.
        id = 0
        this.scope = scope
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
        this.fourthState = fourthState
        this.fifthState = fifthState
        this.bok = bok
        this.sixthState = sixthState
        this.seventhState = seventhState
        this.eighthState = eighthState
    }

    constructor(
        scope: CoroutineScope,
        firstState: MutableState<Any?>,
        bok: String,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        fourthState: MutableState<Any?>,
        fifthState: MutableState<Any?>,
        sixthState: MutableState<Any?>,
        seventhState: MutableState<Any?>,
        eighthState: MutableState<Any?>,
    ) {
        id = 1
        this.scope = scope
        this.firstState = firstState
        this.bok = bok
        this.secondState = secondState
        this.thirdState = thirdState
        this.fourthState = fourthState
        this.fifthState = fifthState
        this.sixthState = sixthState
        this.seventhState = seventhState
        this.eighthState = eighthState
    }

    override fun invoke(arg: Any?): Any? = when (id) {
        0 -> {
            // Null is allowed here. The flag in firstState is still cleared, but secondState and
            // thirdState keep their values.
            val s = arg as String?
            firstState.value = false
            // A non-null string becomes secondState and resets thirdState to "inbox" before
            // reloadInbox receives both states.
            if (s != null) {
                secondState.value = s
                thirdState.value = "inbox"
            }
            // The cached pages are emptied before the reload is launched, so the reload starts
            // without the pages MailCache held.
            MailCache.pages.clear()
            // launch only schedules the reload in scope. The Unit result comes back before the
            // reload runs.
            @Suppress("UNCHECKED_CAST") scope.launch { reloadMailStateAlt(bok, fourthState as MutableState<List<MailApi.Box>>, secondState as MutableState<String>, fifthState as MutableState<String?>, sixthState as MutableState<Boolean>, thirdState as MutableState<String>, seventhState as MutableState<String>, eighthState as MutableState<MailApi.Page?>, scope) }
            Unit
        }
        else -> {
            // Unlike id 0, this cast throws on null.
            val m = arg as String
            firstState.value = m
            // firstState is set synchronously and is not passed to reloadForSelection, which
            // receives the other seven states, bok and scope.
            @Suppress("UNCHECKED_CAST") scope.launch { reloadThreads(bok, secondState, thirdState, fourthState, fifthState as MutableState<String>, sixthState, seventhState, eighthState, scope) }
            Unit
        }
    }
}
