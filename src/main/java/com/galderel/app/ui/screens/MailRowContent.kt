/*
 * Runs one of three composables again with stored text, flag and change flags. Kind 0 picks
 * OlderRow, kind 1 picks Rule, and any other kind picks Paper.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** Recompose callback for OlderRow, Rule or Paper, picked by kind. */
class MailRowContent(private val flags: Int, private val kind: Int, private val text: String, private val flag: Boolean) {
    /**
     * The three-argument constructor fixes kind to 1, which draws Rule.
     */
    constructor(flags: Int, text: String, flag: Boolean) : this(flags, 1, text, flag)
    @Composable
    operator fun invoke() {
        // Only the first argument is used, and it must be the Composer, or the cast throws.
        when (kind) {
            0 -> OlderRow(text, flag)
            1 -> Rule(flag, text)
            else -> Paper(text, flag)
        }
    }
}
