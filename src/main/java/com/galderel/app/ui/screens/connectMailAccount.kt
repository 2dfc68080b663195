/*
 * Connects a mail account and reports the result to the caller through the shared MutableState
 * holders and the onDone callback. Without IMAP it links a Flinbox using only the address and
 * password; with IMAP it builds a full server description first. When the call finishes, with
 * either outcome, busy is set back to false.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

internal suspend fun connectMailAccount(
    isImap: Boolean,
    business: String,
    email: MutableState<String>,
    pw: MutableState<String>,
    sel: MutableState<String>,
    imapHost: MutableState<String>,
    smtpHost: MutableState<String>,
    prov: MutableState<String>,
    imapPort: MutableState<String>,
    imapSec: MutableState<String>,
    smtpPort: MutableState<String>,
    smtpSec: MutableState<String>,
    username: MutableState<String>,
    onDone: (String, String) -> Unit,
    err: MutableState<String?>,
    servers: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    val res =
        if (!isImap) {
            MailApi.linkFlinbox(email.value, pw.value)
        } else {
            if (sel.value == "custom") {
                // "{d}" in a host stands for the domain of the address
                val domain = email.value.substringAfter('@', email.value).lowercase()
                imapHost.value = imapHost.value.ifBlank { "mail.{d}" }.replace("{d}", domain)
                smtpHost.value = smtpHost.value.ifBlank { "mail.{d}" }.replace("{d}", domain)
            }
            // A custom choice is sent as provider "other". Ports that aren't numeric fall back to
            // 993 and 465, and a blank username is sent as null.
            MailApi.connect(
                MailApi.Connect(
                    if (sel.value == "custom") "other" else prov.value,
                    email.value, pw.value, business,
                    imapHost.value, imapPort.value.toIntOrNull() ?: 993, imapSec.value,
                    smtpHost.value, smtpPort.value.toIntOrNull() ?: 465, smtpSec.value,
                    username.value.ifBlank { null },
                ),
            )
        }
    res.onSuccess { d -> onDone(d.id, d.message ?: "") }
        .onFailure {
            err.value = if (sel.value == "custom")
                // Custom setups show the server message only when it matches one of these
                // keywords, ignoring case. Otherwise they get a generic hint and servers is set to
                // true.
                it.message?.takeIf { m -> m.contains("already|up to 10|valid email|password".toRegex(RegexOption.IGNORE_CASE)) }
                    ?: "Couldn't connect with these details. Check the server settings."
                else it.message
            if (sel.value == "custom") servers.value = true
        }
    busy.value = false
}
