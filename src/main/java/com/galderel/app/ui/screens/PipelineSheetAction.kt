/*
 * Applies one move or removal to a snapshot list at a fixed index, then raises a shared flag so
 * observers know the order changed.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class PipelineSheetAction(private val list: SnapshotStateList<Any?>, private val i: Int, private val rev: MutableState<Boolean>, private val dir: Int) : () -> Unit {
    override fun invoke() {
        // 0: move the entry up, 1: move it down, otherwise remove it
        when (dir) {
            // Moving up needs i of at least 1, or the insert throws.
            0 -> list.add(i - 1, list.removeAt(i))
            1 -> list.add(i + 1, list.removeAt(i))
            else -> list.removeAt(i)
        }
        rev.value = true
    }
}
