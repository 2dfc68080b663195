package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi
import kotlinx.coroutines.MainScope
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

// In-memory draft of an outgoing mail.
data class Draft(
    val box: String,
    val to: String = "",
    val cc: String = "",
    val subject: String = "",
    val text: String = "",
    val replyTo: String? = null,
    val title: String = "New email",
    val key: String? = null,
    val ai: Boolean = false,
    val draftOf: String? = null,
    val quoted: String = "",
    val serverId: String? = null,
    val files: List<Pair<String, ByteArray>> = emptyList(),
    // What the autosave hands on with the draft: the email it answers or forwards, and whether it
    // is kept with the AI draft it came from (draftPack) or saved as a new copy (draftSaveNew).
    val inReplyTo: String? = null,
    val references: String? = null,
    val forwardOf: String? = null,
    val draftPack: Boolean = false,
    val draftSaveNew: Boolean = false,
) {
    /**
     * The thread view's AI-draft pills (CrmLambda0 #13, #15): [body] is the text, [inReplyTo] the
     * email answered, [threadKey] its thread; a [sourceId] (the email whose AI draft this is) makes
     * it an AI draft, dismissed on send.
     */
    constructor(
        box: String, to: String = "", subject: String = "", body: String, inReplyTo: JsonElement? = null,
        title: String = "New email", threadKey: String? = null, sourceId: JsonElement? = null, quoted: String = "",
    ) : this(box, to, subject = subject, text = body, replyTo = (inReplyTo as? JsonPrimitive)?.content, title = title,
        key = threadKey, ai = sourceId != null, draftOf = (sourceId as? JsonPrimitive)?.content, quoted = quoted)
}

/** A file attached in the compose sheet: its prescan [state] ("ok", "bad", or "" while unknown) and [why] it was blocked. */
data class Att(val f: MailApi.OutFile, val state: String = "", val why: String? = null)

/** The compose sheet's name for [Att]. */
typealias ComposeSheetAtt = Att

/** Draft-save preferences a caller may hand the autosave: [rec] saves the draft as a new copy. */
class AllPeerPackages(val rec: Boolean?)

/**
 * Where draft saves and sends run: it outlives the compose sheet, so a save on close or a send
 * goes on after the sheet has gone.
 */
val draftScope = MainScope()
