/*
 * Keeps the arguments of a Card call, including its content lambda, so invoking it replays the
 * card with the same modifier, colors and sizes.
 */
package com.galderel.app.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class ComponentsLambda6(
    val modifier: Modifier,
    val firstColor: Long,
    val secondColor: Long,
    val firstSize: Float,
    val secondSize: Float,
    val content: @Composable ColumnScope.() -> Unit,
    val changed: Int,
    val defaults: Int
) {
    @Composable
    operator fun invoke() {
        Card(
            modifier,
            Color(firstColor.toULong()),
            Color(secondColor.toULong()),
            Dp(firstSize),
            Dp(secondSize),
            content
        )
    }
}
