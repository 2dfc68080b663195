/*
 * Restarts one of three intro or sheet screens with the same two callbacks, chosen by classId: 0,
 * 1, or any other value.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

class SpaceLambda16(
    val primary: Function0<Unit>,
    val secondary: Function0<Unit>,
    val changedFlags: Int,
    val classId: Int
) {

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                ConnectEmailSheet(primary, secondary)
            }
            1 -> {
                FlinboxIntro(primary, secondary)
            }
            else -> {
                NativeIntro(primary, secondary)
            }
        }
    }
}
