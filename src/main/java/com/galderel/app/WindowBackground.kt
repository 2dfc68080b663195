/*
 * Sets a window's background to the theme white; a null window leaves nothing changed.
 */
package com.galderel.app

import android.view.Window

import androidx.compose.ui.graphics.toArgb

import com.galderel.app.ui.theme.F

/** Paint the window background white. */
internal suspend fun applyWindowBackground(win: Window?) {
    win?.setBackgroundDrawable(
        android.graphics.drawable.ColorDrawable(F.white.toArgb())
    )
}
