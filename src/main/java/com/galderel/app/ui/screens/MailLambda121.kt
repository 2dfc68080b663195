/*
 * Restarts one of three composables, chosen by classId, with one captured target cast to that
 * composable's parameter type.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.galderel.app.data.Audience
import com.galderel.app.ui.components.AudienceIcon

internal class MailLambda121(
    private val target: Any,
    private val flags: Int,
    private val classId: Int
) {

    @Composable
    operator fun invoke() {
        // Ids 0 and 1 pick SendingRow and AudienceIcon, and any other id draws BigCard. A target
        // of the wrong type for the chosen id throws ClassCastException. The changed argument is
        // unused, and each branch sets bit 0 on the captured flags.
        when (classId) {
            0 -> {
                SendingRow(target as Outbox.Sending)
            }
            1 -> {
                AudienceIcon(target as Audience)
            }
            else -> {
                BigCard(target as BigUploads.Job)
            }
        }
    }
}
