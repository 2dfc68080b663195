/*
 * Marks the screen busy, fetches the document's file, and hands the document with that file to the
 * viewer state.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.SpaceDoc
import java.io.File

/** Fetches a Space file and shows it in the viewer. */
private suspend fun openDocument(
    doc: SpaceDoc,
    busy: MutableState<String?>,
    context: Context,
    box: String,
    toast: (String) -> Unit,
    viewing: MutableState<Pair<SpaceDoc, File>?>,
) {
    busy.value = "Opening…"
    // A null fetch result leaves viewing unchanged, and busy is cleared either way.
    fetch(context, box, toast, doc)?.let { viewing.value = doc to it }
    busy.value = null
}
