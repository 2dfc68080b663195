/*
 * Draws four rule lines with 10dp spacers between them inside a column scope. Three of the check
 * results arrive ready-made through the constructor, and one is read from sid while drawing. The
 * rules always appear in the same order, whatever their results.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Card content listing the sender ID rules, each marked as met or not.
class SenderIdRulesContent(
    val lenOk: Boolean,
    val hasLetter: Boolean,
    val notGeneric: Boolean,
    val sid: MutableState<String>,
) : Function3<ColumnScopeInstance, ComposerImpl, Int, Unit> {
    override fun invoke(scope: ColumnScopeInstance, composer: ComposerImpl, changed: Int) {
        // The body is skipped only when the changed bits masked with 0x11 equal 16 (bit 4 set, bit
        // 0 clear) and the composer reports it may skip. In that case the earlier output is kept
        // untouched.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Every Rule gets 48 as its flags, the line text, and the boolean that picks its met or
        // unmet look.
        Rule(48, composer, "3 to 11 characters", lenOk)
        OffsetKt.Spacer(composer, SizeKt.size(Modifier.Companion, 10.dp))
        Rule(48, composer, "Letters and numbers only, no spaces", !sid.value.isEmpty())
        OffsetKt.Spacer(composer, SizeKt.size(Modifier.Companion, 10.dp))
        Rule(48, composer, "At least one letter", hasLetter)
        OffsetKt.Spacer(composer, SizeKt.size(Modifier.Companion, 10.dp))
        Rule(48, composer, "Not a general word like INFO or SMS", notGeneric)
    }
}
