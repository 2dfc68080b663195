/*
 * Renames a space doc on the server to the name held in the state, trimmed of leading and trailing
 * whitespace. On success it calls onChanged. On failure it toasts the error's message, or "Not
 * renamed" when there is none.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.SpaceDoc

/** Renames the doc to the trimmed name from the state and reports failures. */
private class DriveRenameTask(
    private val box: String,
    private val doc: SpaceDoc,
    private val nameState: MutableState<String>,
    private val onChanged: () -> Unit,
    private val toast: (String) -> Unit,
) {
    suspend operator fun invoke() {
        val newName = nameState.value.trim()
        val result = MailApi.renameSpaceDoc(box, doc.id, newName)
        if (result.isSuccess) {
            onChanged()
        }
        result.exceptionOrNull()?.let { toast(it.message ?: "Not renamed") }
    }
}
