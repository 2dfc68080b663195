/*
 * Keeps the nine arguments of one field call so the field can be drawn again with the same values;
 * only the composer comes from the caller, and the changed argument is ignored.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.VisualTransformation

/** Re-runs [AuthField_Wp88GPM] with the captured arguments when its scope recomposes. */
class LoginLambda15(
    val first: String,
    val second: Function1<Any?, Any?>,
    val third: String,
    val fourth: ImageVector?,
    val fifth: Int,
    val sixth: VisualTransformation,
    val seventh: Function2<Any?, Any?, Any?>,
    val eighth: Int,
    val ninth: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // eighth has its lowest bit set before updateChangedFlags adjusts it, while ninth is
        // passed on unchanged.
        AuthField_Wp88GPM(first, second, third, fourth, fifth, sixth, seventh, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(eighth or 1), ninth)
        return Unit
    }
}
