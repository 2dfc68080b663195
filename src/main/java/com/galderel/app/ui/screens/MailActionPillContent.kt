/*
 * Holds every argument of one ActionPill call so that the call can be run again when Compose
 * invokes it with a Composer.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Recompose callback that draws ActionPill again with the same arguments. */
class MailActionPillContent(private val vector: ImageVector, private val label: String, private val modifier: Modifier, private val color: Long, private val contentColor: Long, private val onClick: () -> Unit, private val flags: Int, private val defaults: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored. The stored flags get their lowest bit set and
        // pass through updateChangedFlags instead.
        val updatedFlags = updateChangedFlags(flags or 1)
        // Colors are kept as Long and rebuilt with Color(ULong), so the packed color value reaches
        // ActionPill unchanged.
        ActionPill(vector, label, modifier, Color(color.toULong()), Color(contentColor.toULong()), onClick, composer, updatedFlags, defaults)
    }
}
