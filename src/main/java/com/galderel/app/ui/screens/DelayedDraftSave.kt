/*
 * Runs the shared draft save after a fixed pause and passes every argument through unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex

/** Saves the draft after a 1.5 second pause. */
internal suspend fun delayedDraftSave(
    saveLock: Mutex,
    startSig: String,
    sent: MutableState<Boolean>,
    text: String,
    draft: Draft,
    from: MutableState<String>,
    to: MutableState<String>,
    cc: MutableState<String>,
    subject: MutableState<String>,
    files: MutableState<List<ComposeSheetAtt>>,
    savedSig: MutableState<String>,
    draftId: MutableState<String?>,
    draftBox: MutableState<String?>,
    saveNote: MutableState<String>,
    mail: RichMail,
) {
    // Suspends for 1500 ms. If the calling coroutine is cancelled during the pause, delay throws
    // and no save happens.
    delay(1500)
    // Arguments go in the order the shared save declares them.
    composeSheetSaveDraft(
        saveLock, startSig, sent, text, draft, from, to, cc, subject, files,
        savedSig, draftId, draftBox, saveNote, mail,
    )
}
