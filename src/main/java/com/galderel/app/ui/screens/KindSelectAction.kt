/*
 * Handles a kind pick by writing into one shared Compose state, with mode choosing what is
 * written. Mode 0 treats the state as a Service and switches it to spec's kind, while every other
 * mode stores spec.key itself.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.Service

internal class KindSelectAction(
    private val spec: KindSpec,
    private val state: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val kind = spec.key
                // Nothing changes when the picked kind is already the current one, so re-picking
                // keeps stock, status and details as they are.
                if (kind != (state.value as Service).kind) {
                    val s = state.value as Service
                    // An existing per survives the switch, and only a blank one takes the new
                    // spec's default.
                    val p = (state.value as Service).per.ifBlank { spec.per }
                    // Stock is kept only when switching to "product"; any other kind sets it to
                    // null.
                    val st = (state.value as Service).stock.takeIf { kind == "product" }
                    // Keep only the details that the new kind still has fields for
                    val filtered = (state.value as Service).details.filterKeys { key ->
                        spec.fields.any { it.key == key }
                    }
                    // Every kind change resets status to "available".
                    state.value = s.copy(
                        kind = kind,
                        per = p,
                        stock = st,
                        status = "available",
                        details = filtered,
                    )
                }
            }
            1 -> {
                val firstItem = spec.key
                state.value = firstItem
            }
            else -> {
                val dateAndTimeSource = spec.key
                state.value = dateAndTimeSource
            }
        }
    }
}
