/*
 * Records the text, two colors and modifier of a Pill call so invoking the object renders the
 * same pill again.
 */
package com.galderel.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ComponentsLambda9(
    val text: String,
    val firstColor: Long,
    val secondColor: Long,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int
) {
    @Composable
    operator fun invoke() {
        Pill(
            text,
            Color(firstColor.toULong()),
            Color(secondColor.toULong()),
            modifier
        )
    }
}
