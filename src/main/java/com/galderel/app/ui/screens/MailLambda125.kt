/*
 * Restarts one of three composables taking two strings, picked by classId, with the captured label
 * and value1 in that order.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class MailLambda125(
    private val flags: Int,
    private val classId: Int,
    private val label: String,
    private val value1: String
) : Function2<Composer?, Int, Unit> {

    override fun invoke(composer: Composer?, changed: Int) {
        // Ids 0 and 1 choose DetailLine and Head, and any other id chooses SenderStatusCard. Each
        // branch sets bit 0 on the captured flags and ignores changed.
        when (classId) {
            0 -> {
                val updated = updateChangedFlags(flags or 1)
                DetailLine(label, value1, composer, updated)
            }
            1 -> {
                val updated = updateChangedFlags(flags or 1)
                Head(label, value1, composer, updated)
            }
            else -> {
                val updated = updateChangedFlags(flags or 1)
                SenderStatusCard(label, value1, composer, updated)
            }
        }
    }
}
