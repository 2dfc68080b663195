/*
 * Serializable shapes for a mail service's JSON: a message list, thread messages with opinions,
 * sent status and attachments, account addresses, blocked senders, AI settings and a send result.
 * Almost every field has a default, so kotlinx.serialization fills in missing keys instead of
 * failing; only fields like id, box and mode are required.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * MailApi has no state or behaviour of its own and only groups the nested models, used as
 * MailApi.Msg and so on.
 */
class MailApi {

    /* ---- Message list ---- */
    @Serializable class Msg(
        val id: String,
        val folder: String = "inbox",
        val from: String = "",
        val to: String = "",
        val subject: String = "",
        val preview: String = "",
        val received: Long = 0,
        val refd: Boolean = false,
        val extCount: Int = 0,
        val extPct: Int = 0,
        val refad: Boolean = false,
        val refh: String = "",
        val dr: Boolean = false,
    )
    /**
     * A missing msgs key decodes to an empty list, so callers can iterate without a null check.
     */
    @Serializable class Res(
        val msgs: List<Msg> = emptyList(),
        /** The folder key the server applied; "" when absent. */
        val folder: String = "",
    )

    /* ---- Thread ---- */
    @Serializable class Opinion(
        val kind: String = "other",   // someone | me | subject | other
        val name: String = "",
        val truth: Int = 0,           // 1 true • 0 opinion • 2 fake
        val q: Int = 100,             // quality / bias /100
        val counter: String = "",
    )
    /**
     * ThreadMsg.sent is nullable, so a null Sent (block absent) is distinct from a present one
     * whose status is "".
     */
    @Serializable class Sent(
        val status: String = "",      // human text • "" when not sent
        val opens: Int = 0,
        val canRecall: Boolean = false,
    )
    /**
     * As a data class, two attachments with the same index, name, type and size compare equal.
     */
    @Serializable data class Attachment(
        /** Attachment index; -1 when absent. */
        val i: Int = -1,
        val name: String = "file",
        val type: String = "",
        val size: Long = 0,
    )
    /**
     * The id field has no default, so decoding a thread message without one throws.
     */
    @Serializable class ThreadMsg(
        val id: String,
        val folder: String = "inbox", // inbox | sent
        val from: String = "",
        val to: String = "",
        val subject: String = "",
        val received: Long = 0,
        val body: String = "",
        val refine: Boolean = false,
        val bullets: List<String> = emptyList(),
        val opinions: List<Opinion> = emptyList(),
        val sent: Sent? = null,
        val attachments: List<Attachment> = emptyList(),
    )
    /** Thread reply/compose body. */
    @Serializable class Draft(val name: String, val email: String, val msg: String = "")

    /* ---- Settings / accounts ---- */
    @Serializable class Addr(val id: String, val address: String = "",
                             val domain_: Boolean = false, val r2: Boolean = false,
                             val default: Boolean = false)
    /**
     * Value equality lets duplicate entries be detected by comparing instances directly.
     */
    @Serializable data class Blocked(val addr: String = "", val created: Long = 0)
    /**
     * The choices field maps each key to rows of string lists and decodes to an empty map when
     * absent.
     */
    @Serializable data class AiCfg(
        val mode: String = "off",
        val instructions: String = "",
        val address: String = "",
        val sent30: Int = 0,
        val drafts30: Int = 0,
        val aiCredits: Int = 0,
        val dayLimit: Int = 0,
        val rules: Rules? = null,
        val choices: Map<String, List<List<String>>> = emptyMap(),
    )
    /**
     * box, mode and instructions have no defaults and must always be given, while rules may be
     * omitted.
     */
    @Serializable data class AiSave(
        val box: String,
        val mode: String,
        val instructions: String,
        val rules: Rules? = null,
    )

    /* ---- Compose ---- */
    @Serializable class SendRes(
        val ok: Boolean = false,
        val delivered: String? = null,
        val error: String? = null,
    )
}
