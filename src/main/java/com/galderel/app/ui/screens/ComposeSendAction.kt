/*
 * Checks the compose fields in a fixed order and stops at the first problem, leaving a message in
 * err. If every check passes, it copies the values, lists the mail in the outbox, launches the
 * send on draftScope and closes the sheet.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/** Send, with the gate in front: address check, then content, then the work. */
internal fun composeSheetSend(
    text: String,
    draft: Draft,
    mail: RichMail,
    onClose: () -> Unit,
    to: MutableState<String>,
    err: MutableState<String?>,
    cc: MutableState<String>,
    files: MutableState<List<ComposeSheetAtt>>,
    locked: State<Boolean>,
    pin: State<String>,
    from: MutableState<String>,
    subject: MutableState<String>,
    savedSig: MutableState<String>,
    saveLock: Mutex,
    draftId: MutableState<String?>,
    draftBox: MutableState<String?>,
    sent: MutableState<Boolean>,
) {
    if (to.value.isBlank()) {
        err.value = "Add who it's to."
        return
    }
    // To and Cc are checked together, and the first address that fails EMAIL is named. For
    // example, a typo in Cc is reported even when To is fine.
    val bad = (parseRecipients(to.value) + parseRecipients(cc.value)).firstOrNull { !EMAIL.matches(it.email.orEmpty()) }
    if (bad != null) {
        err.value = "Check this address: " + bad.email
        return
    }
    // Each field has its own limit: 11 in To fails even with an empty Cc, while 10 and 10 passes.
    if (parseRecipients(to.value).size > 10 || parseRecipients(cc.value).size > 10) {
        err.value = "You can send to up to 10 people in To and 10 in Cc."
        return
    }
    if (text.isBlank()) {
        err.value = "Write a message."
        return
    }
    // Any attachment in state "bad" stops the send. When why is null, the message uses a fixed
    // reason.
    val blocked = files.value.firstOrNull { it.state == "bad" }
    if (blocked != null) {
        err.value = "Remove ${blocked.f.name}: ${blocked.why ?: "Galderel Shield blocked it."}"
        return
    }
    // Checked only when locked is on: a 12-character pin passes and an 11-character one fails.
    if (locked.value && pin.value.length < 12) {
        err.value = "Use at least 12 characters for the message password."
        return
    }
    val quoted = draft.quoted
    // The quoted text goes below the message in grey, escaped so it shows as plain text.
    val quotedHtml = if (quoted.isBlank()) "" else "<br><div style=\"color:#5f6368\">" +
        quoted.trim('\n').replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>") +
        "</div>"
    // html is null unless mail.used is true, and only then is the escaped quote appended.
    val html = if (mail.used) mail.html() + quotedHtml else null
    val fromValue = from.value
    val toValue = to.value
    val ccValue = cc.value
    val subjectValue = subject.value
    // The plain body carries the quote unescaped.
    val body = text + quoted
    val attached = ArrayList(files.value.map { it.f })
    val password = if (locked.value) pin.value else null
    val rich = composeSheetDraftBody(draft, mail, text, from, to, cc, subject, files)
    // True when the current content differs from the last saved signature.
    val changed = composeSheetSigNow(text, draft, from, to, cc, subject, files) != savedSig.value
    // Shows up in the outbox right away while the send runs in the background.
    val sending = Outbox.Sending(fromValue, toValue, subjectValue, text.take(140), attached.isNotEmpty())
    Outbox.list.add(sending)
    draftScope.launch {
        sendComposedMail(
            saveLock, sending, fromValue, toValue, ccValue, subjectValue, body, draft, attached,
            html, password, draftId, draftBox, sent, changed, rich,
        )
    }
    // Closes right away without waiting for the launched send.
    onClose()
}
