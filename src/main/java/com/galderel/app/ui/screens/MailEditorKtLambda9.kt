/*
 * Stores an action, a ComposableLambdaImpl body and changed flags so that an Overlay or FullScreen
 * call can be replayed as a Function2<Composer, Int, Unit>. invoke uses the Composer it receives
 * but ignores its flags argument. It passes the stored changed value, with bit 0 set, through
 * updateChangedFlags.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

class MailEditorKtLambda9(private val action: () -> Unit, private val content: @Composable () -> Unit, private val changed: Int, private val classId: Int) {
    @Composable
    operator fun invoke() {
        // classId 0 draws Overlay, and any other value draws FullScreen with the same action and
        // content.
        when (classId) {
            0 -> {
                Overlay(
                    action,
                    content,
                )
            }

            else -> {
                FullScreen(
                    action,
                    content,
                )
            }
        }
    }
}
