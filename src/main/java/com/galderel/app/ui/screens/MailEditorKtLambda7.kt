/*
 * Stores a RichMail, an action and the caller's changed flags so that a MailToolbar or LinkPrompt
 * call can be replayed.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

internal class MailEditorKtLambda7(private val mail: RichMail, private val action: () -> Unit, private val changed: Int, private val classId: Int) {
    @Composable
    operator fun invoke() {
        // classId 0 means MailToolbar, and every other value means LinkPrompt.
        when (classId) {
            0 -> MailToolbar(mail, action)
            else -> LinkPrompt(mail, action)
        }
    }
}
