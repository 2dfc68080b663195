/*
 * Runs one of three composables again with stored text, flag and change flags. Kind 0 picks
 * OlderRow, kind 1 picks Rule, and any other kind picks Paper.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Recompose callback for OlderRow, Rule or Paper, picked by kind. */
class MailRowContent(private val flags: Int, private val kind: Int, private val text: String, private val flag: Boolean) : (Any?, Any?) -> Any? {
    /**
     * The three-argument constructor fixes kind to 1, which draws Rule.
     */
    constructor(flags: Int, text: String, flag: Boolean) : this(flags, 1, text, flag)
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Only the first argument is used, and it must be the Composer, or the cast throws.
        val c = p1 as Composer
        when (kind) {
            0 -> OlderRow(updateChangedFlags(flags or 1), c, text, flag)
            1 -> Rule(updateChangedFlags(flags or 1), c, text, flag)
            else -> Paper(updateChangedFlags(flags or 1), c, text, flag)
        }
        // Returns Unit because the function type requires a value.
        return Unit
    }
}
