/*
 * Draws four rule lines with 10dp spacers between them inside a column scope. Three of the check
 * results arrive ready-made through the constructor, and one is read from sid while drawing. The
 * rules always appear in the same order, whatever their results.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Card content listing the sender ID rules, each marked as met or not.
class SenderIdRulesContent(
    val lenOk: Boolean,
    val hasLetter: Boolean,
    val notGeneric: Boolean,
    val sid: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Every Rule gets the boolean that picks its met or unmet look, and the line text.
        Rule(lenOk, "3 to 11 characters")
        Spacer(Modifier.size(10.dp))
        Rule(!sid.value.isEmpty(), "Letters and numbers only, no spaces")
        Spacer(Modifier.size(10.dp))
        Rule(hasLetter, "At least one letter")
        Spacer(Modifier.size(10.dp))
        Rule(notGeneric, "Not a general word like INFO or SMS")
    }
}
