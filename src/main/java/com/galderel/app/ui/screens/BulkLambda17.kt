/*
 * Packs two click handlers into one class. Each constructor sets classId and stores its arguments
 * in shared generic fields, which invoke casts back. The first handler checks the recipient count
 * against SMS credits, then either sets an error message or marks sending and launches
 * sendBulkCampaign in the given scope. The second handler shows an attachment whose File is
 * already held, or else marks loading and launches loadAttachment. Field roles differ between the
 * constructors, so each field must be cast as the branch that set it expects.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import androidx.compose.ui.text.input.TextFieldValue
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MailApi
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BulkLambda17 : () -> Unit {
    /**
     * classId is 0 for the campaign constructor and 1 for the attachment one. invoke treats every
     * value other than 0 as the attachment case.
     */
    private val classId: Int
    private val number: Int
    private val subject: Any?
    private val scope: CoroutineScope
    private val primary: MutableState<Any?>
    private val secondary: MutableState<Any?>
    private val payload: Any?
    private val flag: MutableState<Any?>
    private val extraState: Any?
    private val owner: Any?
    private val callback: Function<*>

    /**
     * count becomes number and is compared with smsCredits. The error state receives the refusal
     * message.
     */
    constructor(
        count: Int,
        appState: AppState,
        scope: CoroutineScope,
        error: MutableState<Any?>,
        sending: MutableState<Any?>,
        recipients: List<*>,
        messageState: MutableState<Any?>,
        campaignState: MutableState<Any?>,
        ctx: Ctx,
        onDone: () -> Unit,
    ) {
        classId = 0
        number = count
        subject = appState
        this.scope = scope
        primary = error
        secondary = sending
        payload = recipients
        flag = messageState
        extraState = campaignState
        owner = ctx
        callback = onDone
    }

    constructor(
        scope: CoroutineScope,
        fileState: MutableState<Any?>,
        attachment: MailApi.Attachment,
        opened: MutableState<Any?>,
        loading: MutableState<Any?>,
        context: Context,
        account: String,
        email: MailApi.Email,
        index: Int,
        onResult: Function1<*, *>,
    ) {
        classId = 1
        this.scope = scope
        primary = fileState
        subject = attachment
        secondary = opened
        flag = loading
        extraState = context
        payload = account
        owner = email
        number = index
        callback = onResult
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> {
                val smsCredits = (subject as AppState).settings.smsCredits
                val error = primary
                // Sending is allowed when the count equals the credits exactly. For example, 50
                // recipients with 50 credits go ahead, while 51 are refused.
                if (number > smsCredits) {
                    error.value = "Not enough SMS credits. Top up on Plan & credits."
                } else {
                    val sending = secondary
                    // Set before launch, so the flag is already true before any sending work runs.
                    sending.value = true
                    val recipients = payload as List<*>
                    val messageState = flag
                    val campaignState = extraState as MutableState<Any?>
                    val ctx = owner as Ctx
                    val onDone = callback as () -> Unit
                    scope.launch {
                        sendBulk(recipients as List<GalderelApi.Recipient>, messageState as MutableState<TextFieldValue>, campaignState as MutableState<Long?>, ctx, onDone, error as MutableState<String?>, sending as MutableState<Boolean>)
                    }
                }
            }
            else -> {
                val fileState = primary
                val file = fileState.value as File?
                val attachment = subject as MailApi.Attachment
                val opened = secondary
                // A non-null File in fileState is shown directly as an attachment-file pair, with
                // no coroutine started and loading left unchanged.
                if (file != null) {
                    opened.value = Pair(attachment, file)
                } else {
                    val loading = flag
                    // loading is set true before the coroutine starts, and loadAttachment also
                    // receives the loading state.
                    loading.value = true
                    val index = number
                    val onResult = callback as Function1<*, *>
                    val context = extraState as Context
                    val account = payload as String
                    val email = owner as MailApi.Email
                    scope.launch {
                        loadAttachment(context, account, email, index, attachment, fileState, opened, onResult, loading)
                    }
                }
            }
        }
    }
}
