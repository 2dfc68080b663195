/*
 * Keeps the arguments of one field call so the field can be drawn again with the same values.
 */
package com.galderel.app.ui.screens

import androidx.compose.material.icons.outlined.Lock
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation

/** Re-runs [AuthField] with the captured arguments when its scope recomposes. */
class LoginLambda15(
    val first: String,
    val second: Function1<Any?, Any?>,
    val third: String,
    val fourth: ImageVector?,
    val fifth: Int,
    val sixth: VisualTransformation,
    val seventh: (@Composable () -> Unit)?,
    val eighth: Int,
    val ninth: Int
) {
    @Composable
    operator fun invoke() {
        // fifth is the keyboard type's number (1 Text ... 9 Decimal).
        val keyboard = listOf(KeyboardType.Text, KeyboardType.Ascii, KeyboardType.Number, KeyboardType.Phone, KeyboardType.Uri,
            KeyboardType.Email, KeyboardType.Password, KeyboardType.NumberPassword, KeyboardType.Decimal)
            .getOrElse(fifth - 1) { KeyboardType.Text }
        AuthField(first, { second(it) }, third, fourth ?: androidx.compose.material.icons.Icons.Outlined.Lock, keyboard, sixth, seventh)
    }
}
