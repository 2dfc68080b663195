/*
 * Holds one serializable chat message; the secondary constructor builds an outgoing owner message
 * with role "business" and status "sending", leaving cards and channel null.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Only id and role lack defaults, so decoded input missing text or at gets an empty string or
 * zero, and missing optional fields get null.
 */
@Serializable
data class ChatMessage(
    val id: Long,
    val role: String,
    val text: String = "",
    val at: Long = 0,
    val cards: String? = null,
    val image: String? = null, // вложение-картинка
    val channel: String? = null,
    val status: String? = null, // 'sending' | null
    val file: String? = null, // вложение-документ
) {
    // Вспомогательный конструктор для локальных бабблов владельца (оптимистик).
    constructor(id: Long, text: String, at: Long, image: String? = null, file: String? = null)
        : this(id, "business", text, at, null, image, null, "sending", file)
}
