/*
 * Reads a picked file into a Sheet on the IO dispatcher and reports the outcome through two
 * states. Success stores the sheet and sets a status only when it has no rows, and failure sets a
 * status from the error.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadSheet(
    context: Context,
    uri: Uri,
    sheetState: MutableState<Sheet?>,
    statusState: MutableState<String?>,
) {
    val result = withContext(Dispatchers.IO) { runCatching { readSheet(context, uri) } }
    result.onSuccess {
        sheetState.value = it
        statusState.value = if (it.rows.isEmpty()) {
            "No phone numbers found in ${it.fileName}. Keep a column named Phone."
        } else null
    }.onFailure { statusState.value = it.message ?: "Couldn't read that file." }
}
