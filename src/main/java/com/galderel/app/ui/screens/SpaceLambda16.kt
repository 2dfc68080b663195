/*
 * Restarts one of three intro or sheet screens with the same two callbacks, chosen by classId: 0,
 * 1, or any other value.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class SpaceLambda16(
    val primary: Function0<Unit>,
    val secondary: Function0<Unit>,
    val changedFlags: Int,
    val classId: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // The low bit is always set on the stored flags before updateChangedFlags adjusts
                // them, in every branch.
                ConnectEmailSheet(primary, secondary, composer, updateChangedFlags(changedFlags or 1))
            }
            1 -> {
                FlinboxIntro(primary, secondary, composer, updateChangedFlags(changedFlags or 1))
            }
            else -> {
                NativeIntro(primary, secondary, composer, updateChangedFlags(changedFlags or 1))
            }
        }
    }
}
