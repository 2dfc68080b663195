/*
 * Holds two click handlers over shared form state, chosen by classId. One applies a chosen string
 * and resets two fields. The other toggles a flag and fills mail defaults.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class CatalogFormActions(
    private val classId: Int, // 0 apply selection, 1 toggle mail defaults
    private val selected: MutableState<Any?>,
    private val input: MutableState<Any?>,
    private val primary: MutableState<Any?>,
    private val secondary: MutableState<Any?>,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                input.value = selected.value as String
                primary.value = false
                secondary.value = -1
            }
            else -> {
                selected.value = !(selected.value as Boolean)
                val domain = ((input.value) as String).substringAfter('@', "").lowercase()
                if (selected.value as Boolean && domain.isNotBlank()) {
                    val current = primary.value as String
                    primary.value = ((if (current.isBlank()) "mail.{d}" else current).replace("{d}", domain))
                    val currentS = secondary.value as String
                    secondary.value = ((if (currentS.isBlank()) "mail.{d}" else currentS).replace("{d}", domain))
                }
            }
        }
    }
}
