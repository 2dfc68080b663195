package com.galderel.app.ui.screens

import androidx.compose.ui.graphics.Color

/** Paket: kredi sayısı, fiyat, isteğe bağlı etiket. */
data class Pack(
    val credits: Int,
    val price: Int,
    val tag: String? = null,
    val tagColor: Color = Color(0xFFEF4444),
)
