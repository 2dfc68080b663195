/*
 * Stores a RichMail, an action and the caller's changed flags so that a MailToolbar or LinkPrompt
 * call can be replayed as a Function2<Composer, Int, Unit>. The flags argument of invoke is
 * unused. Instead, the stored changed value with bit 0 set goes through updateChangedFlags.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class MailEditorKtLambda7(private val mail: RichMail, private val action: () -> Unit, private val changed: Int, private val classId: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        flags: Int
    ) {
        // classId 0 means MailToolbar, and every other value means LinkPrompt.
        when (classId) {
            0 -> {
                MailToolbar(
                    mail = mail,
                    action = action,
                    composer = composer,
                    changed = updateChangedFlags(changed or 1)
                )
            }

            else -> {
                LinkPrompt(
                    mail = mail,
                    action = action,
                    composer = composer,
                    changed = updateChangedFlags(changed or 1)
                )
            }
        }
    }
}
