/*
 * Saves a space doc's file locally: a null from fetch ends the task, otherwise saveCopy writes a
 * copy named after the doc, with an empty final argument.
 */
package com.galderel.app.ui.screens

import android.content.Context
import com.galderel.app.data.MailApi.SpaceDoc

/** Fetches the doc's file and saves a copy of it under the doc's name. */
internal class DriveSaveTask(
    private val doc: SpaceDoc,
    private val context: Context,
    private val box: String,
    private val toast: (String) -> Unit,
) {
    suspend operator fun invoke() {
        val file = fetch(context, box, toast, doc) ?: return
        saveCopy(context, file, doc.name, "")
    }
}
