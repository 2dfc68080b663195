/*
 * Reacts to a thread-row tap, choosing by the current folder and then by the selection set. Every
 * result leaves through the MutableState holders. The drafts branch runs in the given coroutine
 * scope. On failure it passes the list-state holders on to loadThreads, with true as the last
 * argument.
 */
package com.galderel.app.ui.screens

import android.text.Html
import android.util.Base64
import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// One tap on a row. In the drafts folder the draft is fetched and opened for editing; if that
// fails a toast says so and the thread list is reloaded. Elsewhere a tap toggles the row while a
// selection is active and opens the thread otherwise.
class MailThreadTap(
    private val scope: CoroutineScope,
    private val thread: MailApi.Thread,
    private val folder: MutableState<String>,
    private val draft: MutableState<Draft?>,
    private val toast: MutableState<String?>,
    private val key: String,
    private val boxes: MutableState<Any?>,
    private val loading: MutableState<Any?>,
    private val box: MutableState<Any?>,
    private val q: MutableState<Any?>,
    private val page: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val selected: MutableState<Set<*>>,
    private val open: MutableState<MailApi.Thread?>,
) : () -> Unit {
    override fun invoke() {
        // The drafts check comes before the selection check, so a tap in drafts opens the draft
        // even while rows are selected.
        if (folder.value == "drafts") {
            scope.launch {
                MailApi.draft(thread.mailbox_id, thread.id)
                    .onSuccess { b ->
                        // Without plain text the html body is decoded, non-breaking spaces turn
                        // into spaces and runs of three or more line breaks fold into one blank line.
                        val text = b.text.ifBlank {
                            // Compact mode separates block elements with single line breaks
                            // instead of blank lines.
                            val spaced = Html.fromHtml(b.html, Html.FROM_HTML_MODE_COMPACT)
                                .toString().replace('\u00a0', ' ')
                            // For example, "a\n\n\n\nb" becomes "a\n\nb", while single and double
                            // breaks stay as they are. The trim then drops leading and trailing
                            // whitespace.
                            Pattern.compile("\n{3,}").matcher(spaced).replaceAll("\n\n").trim()
                        }
                        // Attachments without data are left out; the rest are decoded from base64.
                        draft.value = Draft(
                            box = thread.mailbox_id, to = b.to, cc = b.cc,
                            subject = b.subject, text = text, replyTo = b.replyTo,
                            title = "Draft", serverId = thread.id,
                            files = b.attachments.filter { it.data.isNotBlank() }.map { a ->
                                a.name to Base64.decode(a.data, Base64.DEFAULT)
                            },
                        )
                    }
                    .onFailure { e ->
                        toast.value = e.message ?: "Couldn't open the draft."
                        // The same holders this tap received are passed through, so the reload
                        // writes into the screen's own list state.
                        loadThreads(key, boxes, loading, box, folder, q, page, error, scope, true)
                    }
            }
        } else if (selected.value.isNotEmpty()) {
            toggle(selected, thread)
        } else {
            // Outside drafts and with nothing selected, the thread is opened by assigning it to
            // open. MailChipClick sets the same holder for "x-" threads.
            open.value = thread
        }
    }
}
