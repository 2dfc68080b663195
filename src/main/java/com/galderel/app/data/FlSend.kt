package com.galderel.app.data

import com.galderel.app.data.MailApi.OutFile
import com.galderel.app.data.MailApi.Protection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A message to send; [to], [cc], [subject] and [text] are required when decoding. */
@Serializable
@SerialName("com.galderel.app.data.MailApi.FlSend")
data class FlSend(
    val to: String,
    val cc: String,
    val subject: String,
    val text: String,
    val replyTo: String? = null,
    val attachments: List<OutFile> = emptyList(),
    val formattedBody: String? = null,
    val protection: Protection? = null,
)
