/*
 * Handler that passes its index and flag to profile inside a BusinessLambda41.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx

internal class BusinessLambda21(
    private val ctx: Ctx,
    private val value: Boolean,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        profile(ctx, BusinessLambda41(index, value))
    }
}
