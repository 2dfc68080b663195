/*
 * Handles an attachment-chip tap by checking, in order, the shared selection set, the thread id
 * prefix and finally starting a download in the given scope. Results travel back only through the
 * MutableState holders, so whatever observes toast, open and chipFile reacts to them.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import com.galderel.app.data.idText
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Tap on an attachment chip of a thread row. While a selection is active the row is toggled;
// otherwise the file is downloaded and handed on to be opened.
class MailChipClick(
    private val thread: MailApi.Thread,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val selected: MutableState<Set<*>>,
    private val open: MutableState<MailApi.Thread?>,
    private val context: Context,
    private val toast: MutableState<String?>,
    private val chipFile: MutableState<Pair<String, File>?>,
) : (MailApi.FileChip) -> Unit {

    override fun invoke(chip: MailApi.FileChip) {
        // Selection is checked first, so in selection mode a chip tap never downloads or opens
        // anything.
        if (selected.value.isNotEmpty()) { toggle(selected, thread); return }
        // Threads whose id starts with "x-" are opened instead of downloading the attachment.
        if (thread.id.startsWith("x-")) { open.value = thread; return }
        scope.launch {
            toast.value = "Opening ${chip.name}…"
            // The toast is set before the download, so it shows while the download runs. Success
            // sets chipFile to the chip name paired with the returned file. Failure replaces the
            // toast with the error message, or a fallback when there is none.
            MailApi.download(context, thread.mailbox_id, thread.id, chip.i, chip.name)
                .onSuccess { f -> chipFile.value = chip.name to f }
                .onFailure { toast.value = it.message ?: "Couldn't open the file." }
        }
    }
}

/**
 * Opens attachment [index] of [email] in the box [box] (BulkLambda17's attachment handler):
 * downloads it, keeps the file in [fileState] and shows it through [opened] as (attachment, file);
 * a failure's message goes to [onResult]. Loading ends either way.
 */
@Suppress("UNCHECKED_CAST")
suspend fun loadAttachment(
    context: Context, box: String, email: MailApi.Email, index: Int, attachment: MailApi.Attachment,
    fileState: MutableState<Any?>, opened: MutableState<Any?>, onResult: Function1<*, *>, loading: MutableState<Any?>,
) {
    MailApi.download(context, box, email.idText, index, attachment.name)
        .onSuccess { f -> fileState.value = f; opened.value = Pair(attachment, f) }
        .onFailure { (onResult as (Any?) -> Any?)(it.message ?: "Couldn't open the file.") }
    loading.value = false
}
