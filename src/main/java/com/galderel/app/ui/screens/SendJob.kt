/*
 * Sends a composed message for an outbox job after shutting out autosave, then finishes the job.
 * On success it removes the saved draft and dismisses the draft it was opened from; on failure it
 * may save the draft again and reports that it stays in Drafts.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal suspend fun CoroutineScope.sendComposedMail(saveLock: Mutex,
                                             job: Outbox.Sending, box: String,
                                             sTo: String, sCc: String, sSubject: String, body: String,
                                             d: Draft, outFiles: java.util.ArrayList<MailApi.OutFile>,
                                             html: String?,
                                             pw: String?,
                                             draftId: MutableState<String?>, draftBox: MutableState<String?>, sent: MutableState<Boolean>,
                                             stale: Boolean,
                                             draft: MailApi.DraftBody) {
    // Claim the sent latch under the save lock, so an in-flight autosave lands first and
    // any later one bails; draftId is read only after the lock has been taken.
    saveLock.withLock { sent.value = true }
    // Only a draft saved for this box is handed to the send job.
    job.draftId = if (draftBox.value == box) draftId.value else null
    MailApi.send(box, sTo, sCc, sSubject, body, d.replyTo,
        outFiles, html, pw)
        .fold({
            // Dismissal runs in its own coroutine, so the job finishes without waiting for it.
            d.draftOf?.let { launch { MailApi.dismissDraft(box, it) } }
            // Sent: the draft is consumed, so delete it server-side.
            draftId.value?.let { MailApi.deleteDraft(draftBox.value ?: box, it) }
            Outbox.done(job, "Sent")
        }, {
            // A stale draft is saved again before the failure is reported.
            if (stale) MailApi.saveDraft(box, job.draftId, draft)
            // With no error message this reads "Not sent: try again. It's in Drafts."
            Outbox.done(job, "Not sent: ${it.message ?: "try again."} It's in Drafts.")
        })
}
