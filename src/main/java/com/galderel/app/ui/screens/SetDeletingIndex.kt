/*
 * Marks which row awaits deletion by storing its index in deleting.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class SetDeletingIndex(
    private val index: Int,
    private val deleting: MutableState<Int?>,
) : Function0<Unit> {
    override fun invoke() {
        deleting.value = index
    }
}
