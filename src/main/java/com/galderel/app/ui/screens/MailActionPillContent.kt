/*
 * Holds every argument of one ActionPill call so that the call can be run again.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Recompose callback that draws ActionPill again with the same arguments. */
class MailActionPillContent(private val vector: ImageVector, private val label: String, private val modifier: Modifier, private val color: Long, private val contentColor: Long, private val onClick: () -> Unit, private val flags: Int, private val defaults: Int) {
    @Composable
    operator fun invoke() {
        // Colors are kept as Long and rebuilt with Color(ULong), so the packed color value reaches
        // ActionPill unchanged.
        ActionPill(vector, label, modifier, Color(color.toULong()), Color(contentColor.toULong()), onClick)
    }
}
