/*
 * Shares a space doc with other apps. fetch downloads its file, and a null result ends the task
 * with nothing shown here. Otherwise the file is exposed as a FileProvider content URI and the
 * system share chooser opens with the doc's name as its title. Any exception while building the
 * URI or starting the activity shows a short toast instead.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.galderel.app.data.MailApi.SpaceDoc

/** Fetches the doc's file and offers it to other apps through the share chooser. */
internal class DriveShareTask(
    private val doc: SpaceDoc,
    private val context: Context,
    private val box: String,
    private val toast: (String) -> Unit,
) {
    suspend operator fun invoke() {
        val file = fetch(context, box, toast, doc) ?: return
        runCatching {
            // getUriForFile throws if no provider is registered under this authority, or if the
            // file lies outside that provider's paths. The runCatching turns that into the toast.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.files",
                file,
            )
            // The read-permission flag lets the receiving app open the URI. NEW_TASK is needed
            // because the context may not be an Activity.
            context.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND)
                        .setType(context.contentResolver.getType(uri) ?: "*/*")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                    doc.name,
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }.onFailure {
            Toast.makeText(context, "Couldn't share the file.", Toast.LENGTH_SHORT).show()
        }
    }
}
