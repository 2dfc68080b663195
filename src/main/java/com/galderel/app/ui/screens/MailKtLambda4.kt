/*
 * Builds a delete confirmation from the size of the selection and the current folder. It passes
 * the title and body to Confirmer.ask together with a MailKtLambda58 built from the count, the
 * trash flag, the selection, the token and every state.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.ui.components.Confirmer
import kotlinx.coroutines.CoroutineScope

// Asks for confirmation before deleting the selected conversations.
class MailKtLambda4(
    val selected: ArrayList<Any?>,
    val confirmer: Confirmer,
    val folder: MutableState<String?>,
    val scope: CoroutineScope,
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val thirdState: MutableState<Any?>,
    val authToken: String,
    val fourthState: MutableState<Any?>,
    val fifthState: MutableState<Any?>,
    val sixthState: MutableState<Any?>,
    val seventhState: MutableState<Any?>,
    val eighthState: MutableState<Any?>,
    val ninthState: MutableState<Any?>,
) : () -> Any? {
    override fun invoke(): Any? {
        val n = selected.size
        // An empty selection returns early, so ask is never called.
        if (n == 0) return Unit
        val trash = folder.value == "trash"
        // Example: three items outside trash give "Delete 3 conversations?". Inside trash the
        // title is the same for any count.
        val title = if (trash) "Delete for good?" else "Delete ${if (n == 1) "this conversation" else "$n conversations"}?"
        val body = if (trash) "They are deleted forever. It can't be undone." else "Connected mailboxes delete them on the real mailbox too."
        confirmer.ask(
            title,
            body,
            MailLambda58(n, trash, selected, scope, firstState, secondState, thirdState, authToken, fourthState, fifthState, sixthState, seventhState, eighthState, folder, ninthState),
        )
        // Unit is returned at once. Any deletion is left to the MailKtLambda58 handed to ask.
        return Unit
    }
}
