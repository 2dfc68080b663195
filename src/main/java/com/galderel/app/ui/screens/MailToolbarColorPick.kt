/*
 * Applies a picked colour string: kind 0 sets "color", any other kind "bg", then nulls the state.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

private class MailToolbarColorPick(
    private val mail: RichMail,
    private val state: MutableState<String?>,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(value: String) = when (kind) {
        0 -> { mail.set("color", value); state.value = null }
        else -> { mail.set("bg", value); state.value = null }
    }
}
