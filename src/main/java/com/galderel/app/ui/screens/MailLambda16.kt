/*
 * Writes a folder's id into the shared selection state when invoked, and every classId does the
 * same.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

/** Selects [folder] by writing its id into [state]. */
class MailLambda16(private val folder: Folder, private val state: MutableState<String>, private val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> state.value = folder.id
            else -> state.value = folder.id
        }
    }
}
