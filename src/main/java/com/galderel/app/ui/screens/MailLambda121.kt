/*
 * Restarts one of three composables, chosen by classId, with one captured target cast to that
 * composable's parameter type.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.galderel.app.data.Audience
import com.galderel.app.ui.components.AudienceIcon

internal class MailLambda121(
    private val target: Any,
    private val flags: Int,
    private val classId: Int
) : Function2<Composer?, Int, Unit> {

    override fun invoke(composer: Composer?, changed: Int) {
        // Ids 0 and 1 pick SendingRow and AudienceIcon, and any other id draws BigCard. A target
        // of the wrong type for the chosen id throws ClassCastException. The changed argument is
        // unused, and each branch sets bit 0 on the captured flags.
        when (classId) {
            0 -> {
                val updated = updateChangedFlags(flags or 1)
                SendingRow(target as Outbox.Sending, composer, updated)
            }
            1 -> {
                val updated = updateChangedFlags(flags or 1)
                AudienceIcon(target as Audience, composer, updated)
            }
            else -> {
                val updated = updateChangedFlags(flags or 1)
                BigCard(target as BigUploads.Job, composer, updated)
            }
        }
    }
}
