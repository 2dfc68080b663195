/*
 * Restarts a composable taking a title, a Boolean and a one-argument callback, chosen by classId,
 * forwarding the captured values unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class MailLambda127(
    private val title: String,
    private val state: Boolean,
    private val onToggled: Function1<Any?, Unit>,
    private val flags: Int,
    private val classId: Int
) : Function2<Composer?, Int, Unit> {

    override fun invoke(composer: Composer?, changed: Int) {
        // Ids 1 and 2 both draw BigLinkCard with identical arguments. Id 0 draws RuleRow and every
        // other id draws VideoPreview. The captured flags get bit 0 set.
        when (classId) {
            0 -> {
                RuleRow(title, state, onToggled, composer, updateChangedFlags(flags or 1))
            }
            1 -> {
                BigLinkCard(title, state, onToggled, composer, updateChangedFlags(flags or 1))
            }
            2 -> {
                BigLinkCard(title, state, onToggled, composer, updateChangedFlags(flags or 1))
            }
            else -> {
                VideoPreview(title, state, onToggled, composer, updateChangedFlags(flags or 1))
            }
        }
    }
}
