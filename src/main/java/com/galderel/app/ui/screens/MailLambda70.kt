/*
 * Runs one of two click actions. Branch 0 deletes the email, asking first through Confirmer where
 * needed, and hands the move to threadViewMove directly or through MailLambda67. Branch 1 handles
 * a chat reply field, either asking for a suggestion in a coroutine or adding a suffix and
 * focusing the field.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.galderel.app.Ctx
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.ChatMessage
import com.galderel.app.data.MailApi.Box
import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread
import com.galderel.app.ui.components.Confirmer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// classId picks which lambda body runs
internal class MailLambda70 private constructor(
    private val f0: Boolean, private val f1: String, private val f2: Any, private val f3: Any, private val f4: Any, private val f5: CoroutineScope, private val f6: Any, private val f7: Any, private val f8: String, private val f9: Any,
    private val classId: Int,
) : Function0<Any> {
    constructor(flag: Boolean, folder: String, confirmer: Confirmer, boxes: List<*>, email: Email, scope: CoroutineScope, thread: Thread, function: Function1<Any?, Unit>, s: String, function1: Function0<Unit>) : this(f0=flag, f1=folder, f2=confirmer, f3=boxes, f4=email, f5=scope, f6=thread, f7=function, f8=s, f9=function1, classId=0)
    /**
     * messages go to f2, the two states to f3 and f4, ctx to f6, info to f7, suffix to f8 and the
     * requester to f9.
     */
    constructor(flag: Boolean, text: String, messages: ArrayList<*>, scope: CoroutineScope, suffix: String, state: MutableState<*>, state1: MutableState<*>, ctx: Ctx, info: ChatInfo, requester: FocusRequester) : this(f0=flag, f1=text, f2=messages, f3=state, f4=state1, f5=scope, f6=ctx, f7=info, f8=suffix, f9=requester, classId=1)
    override fun invoke(): Any {
        when (classId) {
            0 -> {
                val confirmer = f2 as Confirmer
                val email = f4 as Email
                val thread = f6 as Thread
                val function = f7 as Function1<Any?, Unit>
                val function1 = f9 as Function0<Unit>
                // When f0 is set and the folder is already "trash", the delete is permanent and
                // runs only after the confirmation, through the "delete" move.
                if (f0 && f1 == "trash") confirmer.ask("Delete for good?", "This email is deleted forever. It can't be undone.", MailLambda67(email, f5, thread, function, f8, function1, 1))
                else if (!f0) {
                    // The thread's mailbox is looked up to name its address in the prompt. If it
                    // is not found, the prompt says "the mailbox".
                    val box = (f3 as List<*>).firstOrNull { (it as Box).id == thread.mailbox_id } as Box?
                    confirmer.ask("Delete this email?", "It is deleted from ${box?.address ?: "the mailbox"} too.", MailLambda67(email, f5, thread, function, f8, function1, 2))
                } else threadViewMove(email, f5, thread, function, f8, function1, "trash", "Moved to trash")
            }
            else -> {
                val state = f3 as MutableState<Any?>
                val requester = f9 as FocusRequester
                if (f0) {
                    state.value = f1
                    // The last customer message is the source for the suggestion. If there is
                    // none, an empty string is sent.
                    val message = (f2 as ArrayList<*>).lastOrNull { (it as ChatMessage).role == "customer" } as ChatMessage?
                    val text = message?.text ?: ""
                    val state1 = f4 as MutableState<Any?>
                    // The placeholder is shown before the coroutine starts and stays until the
                    // launched block changes state1.
                    state1.value = "Writing a suggestion…"
                    @Suppress("UNCHECKED_CAST") f5.launch { threadScreenAiSuggest(f6 as Ctx, f7 as ChatInfo, text, f1, state as MutableState<String>, state1 as MutableState<String?>, requester) }
                } else {
                    // For example, text "Hi" with suffix " there" puts "Hi there" in the field.
                    state.value = f1 + f8
                    // a failed focus request is ignored
                    try { requester.requestFocus() } catch (e: Throwable) { }
                }
            }
        }
        // Both branches return Unit as Any.
        return Unit
    }
}
