/*
 * Captures amount, texts and both callbacks once; invoke forwards them positionally to
 * MomoPayDialog, so field order must match its parameter order.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

// Runs MomoPayDialog again with the arguments it was first called with.
class MomoPayDialogLambda(
    private val amount: Int,
    private val title: String,
    private val subtitle: String,
    private val onDismiss: () -> Unit,
    private val onPay: (String) -> Unit) {

    @Composable
    operator fun invoke() {
        MomoPayDialog(amount, title, subtitle, onDismiss, onPay)
    }
}
