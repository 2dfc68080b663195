/*
 * Runs the shared draft save at once, with no pause. It is the immediate counterpart of the
 * delayed save and passes every argument through unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.sync.Mutex

/** Saves the draft right away when the observer fires. */
internal suspend fun observedDraftSave(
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
    // Uses the same argument order as the delayed save, so the two paths differ only in timing.
    composeSheetSaveDraft(
        saveLock, startSig, sent, text, draft, from, to, cc, subject, files,
        savedSig, draftId, draftBox, saveNote, mail,
    )
}
