/*
 * Restarts one of three composables taking two strings, picked by classId, with the captured label
 * and value1 in that order.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class MailLambda125(
    private val flags: Int,
    private val classId: Int,
    private val label: String,
    private val value1: String
) {

    @Composable
    operator fun invoke() {
        // Ids 0 and 1 choose DetailLine and Head, and any other id chooses SenderStatusCard. Each
        // branch sets bit 0 on the captured flags and ignores changed.
        when (classId) {
            0 -> {
                DetailLine(label, value1)
            }
            1 -> {
                Head(label, value1)
            }
            else -> {
                SenderStatusCard(label, value1)
            }
        }
    }
}
