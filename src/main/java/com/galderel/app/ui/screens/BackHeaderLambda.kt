/*
 * Stores BackHeader's title, back callback, modifier and content when constructed; invoke forwards
 * them positionally, so the content lambda keeps its RowScope receiver type unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galderel.app.ui.components.BackHeader

// Runs BackHeader again with the arguments it was first called with.
class BackHeaderLambda(
    private val title: String,
    private val onBack: () -> Unit,
    private val modifier: Modifier,
    private val content: @Composable RowScope.() -> Unit) {

    @Composable
    operator fun invoke() {
        BackHeader(title, onBack, modifier, content)
    }
}
