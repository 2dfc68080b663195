/*
 * After a short pause, either deletes the prior draft when the compose is empty or saves the
 * current fields, then records the returned id and its box, all while holding the lock.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Debounced autosave of the compose fields. Draft writes are serialised behind one
// per-compose [saveLock], so a late save cannot land after the send has claimed the draft.
internal suspend fun CoroutineScope.saveDraft(saving: MutableState<Boolean>, saved: MutableState<Boolean>,
                                             to: MutableState<String>, cc: MutableState<String>,
                                             sub: MutableState<String>, body: MutableState<String>,
                                             draft: Draft, files: MutableState<List<Att>>,
                                             defaultPackages: AllPeerPackages?,
                                             draftId: MutableState<String?>, draftBox: MutableState<String?>,
                                             sent: MutableState<Boolean>,
                                             saveLock: Mutex, box: String) {
    delay(1100)
    // This check comes before locking, so the lock is skipped entirely when a send claimed the
    // latch during the pause.
    if (sent.value) return
    // The lock is held for the whole save, so draft writes never interleave.
    saveLock.withLock {
    // Checked again because a send can claim the latch while this coroutine waits for the lock.
    if (sent.value) return@withLock
    // Cc and subject are ignored here, so a compose that holds only a subject counts as empty.
    if ((to.value).isEmpty() && (body.value).isEmpty() && files.value.isEmpty()) {
        // Empty compose: drop the prior draft, but only if it was saved for this box.
        if (draftBox.value == box) draftId.value?.let { MailApi.deleteDraft(box, it) }
        // Cleared even when the delete was skipped, so the next save carries no id.
        draftId.value = null
    } else {
        // saveAsNew is true when draftSaveNew is set; otherwise it is the rec value of
        // defaultPackages, or null when there are no packages.
        val res = MailApi.saveDraft(box, draftId.value,
            MailApi.DraftBody(
                to = to.value,
                cc = cc.value,
                subject = sub.value,
                text = body.value,
                replyTo = draft.replyTo,
                inReplyTo = draft.inReplyTo,
                references = draft.references,
                forwardOf = draft.forwardOf,
                draftOf = if (draft.draftPack) draft.draftOf else null,
                saveAsNew = if (draft.draftSaveNew) true else defaultPackages?.rec,
                attachments = files.value.map { a -> a.f },
            ),
        )
        // The server may answer saved=false with reason "no-sender-key": the draft was
        // not kept, so it is not reported as saved.
        val noKey = res.getOrNull()?.saved == false && res.getOrNull()?.reason == "no-sender-key"
        saved.value = res.isSuccess && !noKey
        // The id and box are stored together so that later deletes and sends address the box the
        // draft was saved in.
        if (!noKey) res.getOrNull()?.id?.let { draftId.value = it; draftBox.value = box }
    }
    saving.value = false
    }
}
