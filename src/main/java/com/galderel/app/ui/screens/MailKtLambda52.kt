/*
 * Closes the compose sheet only when busy holds false. It then launches mailComposeSheetClose in
 * draftScope with the callback, mutex, texts, draft, mail and all states, and calls onClosed.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

// Closes the compose sheet unless it is busy; both ids run the same body.
internal class MailKtLambda52(
    val onClosed: () -> Unit,
    val busy: MutableState<Any?>,
    val callback: (Any?) -> Any?,
    val mutex: Mutex,
    val firstText: String,
    val firstState: MutableState<Any?>,
    val secondText: String,
    val draft: Draft,
    val secondState: MutableState<Any?>,
    val thirdState: MutableState<Any?>,
    val fourthState: MutableState<Any?>,
    val fifthState: MutableState<Any?>,
    val sixthState: MutableState<Any?>,
    val seventhState: MutableState<Any?>,
    val eighthState: MutableState<Any?>,
    val ninthState: MutableState<Any?>,
    val tenthState: MutableState<Any?>,
    val mail: RichMail,
    val id: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (id) {
            // busy must hold a non-null Boolean or the cast throws. When it holds true, the call
            // does nothing.
            0 -> if (!(busy.value as Boolean)) {
                draftScope.launch { mailComposeSheetClose(callback, mutex, firstText, firstState, secondText, draft, secondState, thirdState, fourthState, fifthState, sixthState, seventhState, eighthState, ninthState, tenthState, mail) }
                // onClosed runs right after launch returns, which may be before
                // mailComposeSheetClose has finished.
                onClosed()
            }
            else -> if (!(busy.value as Boolean)) {
                draftScope.launch { mailComposeSheetClose(callback, mutex, firstText, firstState, secondText, draft, secondState, thirdState, fourthState, fifthState, sixthState, seventhState, eighthState, ninthState, tenthState, mail) }
                onClosed()
            }
        }
        return Unit
    }
}
