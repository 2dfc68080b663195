package com.galderel.app.data

import androidx.compose.ui.graphics.Color

/** A row in the contacts screen list. */
data class Row4(
    val name: String,
    val number: String,
    val sub: String?,
    val subColor: Color?,
    val tag: Pair<String, Color>?,
    val right: String?,
    val channel: String?,
    val chatId: String?,
    val avatar: String?,
)
