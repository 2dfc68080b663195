/*
 * Redraws either a loading circle or a chip from a captured Long, String and flag Int, using the
 * composer passed in; the changed argument is ignored.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class LoginLambda17 private constructor(
    val classId: Int,
    val first: Long,
    val second: String,
    val third: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * Both constructors take the same values, and their order alone sets classId: a Long first
     * gives 0, the loading circle, and a String first gives 1, the chip.
     */
    constructor(first: Long, second: String, third: Int) : this(0, first, second, third)

    constructor(second: String, first: Long, third: Int) : this(1, first, second, third)

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val impl = composer as ComposerImpl
        when (classId) {
            0 -> LoadingCircle_Iv8Zu3U(AnchoredGroupPath.updateChangedFlags(third or 1), first, impl, second)
            else -> Chip_RPmYEkk(AnchoredGroupPath.updateChangedFlags(third or 1), first, impl, second)
        }
        return Unit
    }
}
