/*
 * Steps a nullable count down (mode 0) or up (any other mode) and reports the result through
 * onChange.
 */
package com.galderel.app.ui.screens

internal class CountStepAction(
    private val onChange: (Int?) -> Unit,
    private val count: Int?,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val qty = count ?: 0
                // Stepping down from 0 or null reports null, and from 1 it reports 0.
                onChange(if (qty <= 0) null else qty - 1)
            }
            else -> {
                val qty = (count ?: 0) + 1
                onChange(qty)
            }
        }
    }
}
