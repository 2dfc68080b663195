/*
 * Runs the compose sheet's writer only when the draft's ai flag is set.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Starts the AI writer, but only for drafts that allow it. */
internal fun composeSheetAiWrite(
    draft: Draft,
    scope: CoroutineScope,
    writing: MutableState<Boolean>,
    err: MutableState<String>,
    asking: MutableState<Boolean>,
    ask: MutableState<String>,
    mail: RichMail,
) {
    // When ai is false nothing changes: writing, err and the ask fields stay as they were.
    if (!draft.ai) return
    composeSheetWrite(draft, scope, writing, err, asking, ask, mail)
}
