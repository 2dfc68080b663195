/*
 * Serializable data shapes for mail requests: a message sent through a mailbox, a signature
 * library entry, and account credentials.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Holds no state or logic; it only groups the nested classes.
 */
class MailApi {
    /**
     * Optional fields default to null or an empty list, so callers may omit them.
     */
    @Serializable
    data class ImapSend(
        val mailboxId: String,
        val to: String,
        val cc: String,
        val subject: String,
        val text: String,
        val replyTo: String? = null,
        val attachments: List<OutFile> = emptyList(),
        // Corpo formatado (HTML), opcional
        val formattedBody: String? = null,
        // Modo de proteção da mensagem, opcional
        val protection: Protection? = null
    )

    /** Item da biblioteca de assinaturas. */
    @Serializable
    data class LibSig(val id: String, val name: String = "", val html: String? = null, val text: String? = null)

    /** Credenciais da conta: e-mail e senha. */
    @Serializable
    data class LinkReq(val email: String, val password: String)
}
