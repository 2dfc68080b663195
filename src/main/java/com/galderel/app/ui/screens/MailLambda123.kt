/*
 * Restarts AiHead, ConnectingScreen or StepTitle by classId, passing the captured index, state and
 * message together with a recomputed changed mask.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.galderel.app.ui.components.ConnectingScreen

internal class MailLambda123(
    private val flags: Int,
    private val index: Int,
    private val classId: Int,
    private val state: String,
    private val message: String
) : Function2<Composer?, Int, Unit> {

    /**
     * The four-argument constructor always yields id 2, the StepTitle branch, where flags and
     * index trade roles.
     */
    constructor(flags: Int, index: Int, state: String, message: String) : this(flags, index, 2, state, message)

    override fun invoke(composer: Composer?, changed: Int) {
        // For ids 0 and 1 the mask comes from flags with bit 0 set and goes first. For example,
        // flags 4 gives 5 before updateChangedFlags. The changed argument is unused.
        when (classId) {
            0 -> {
                val updated = updateChangedFlags(flags or 1)
                AiHead(updated, index, composer, state, message)
            }
            1 -> {
                val updated = updateChangedFlags(flags or 1)
                ConnectingScreen(updated, index, composer, state, message)
            }
            else -> {
                // Here index carries the changed flags and flags is passed through as is.
                val updated = updateChangedFlags(index or 1)
                StepTitle(flags, updated, composer, state, message)
            }
        }
    }
}
