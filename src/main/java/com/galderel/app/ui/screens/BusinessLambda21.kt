/*
 * Handler that passes its day index and on flag to profile inside an OpenDayToggle.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx

internal class BusinessLambda21(
    private val ctx: Ctx,
    private val value: Boolean,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        profile(ctx, OpenDayToggle(index, value))
    }
}
