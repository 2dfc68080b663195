/*
 * Deletes a space doc through MailApi. Success toasts "Deleted" and then calls onChanged. Failure
 * toasts the exception message, or "Not deleted" when it has none.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.SpaceDoc

/** Deletes the doc and reports the outcome. */
private class DriveDeleteTask(
    private val box: String,
    private val doc: SpaceDoc,
    private val toast: (String) -> Unit,
    private val onChanged: () -> Unit,
) {
    suspend operator fun invoke() {
        val result = MailApi.deleteSpaceDoc(box, doc.id)
        if (result.isSuccess) {
            toast("Deleted")
            onChanged()
        }
        result.exceptionOrNull()?.let { toast(it.message ?: "Not deleted") }
    }
}
