/*
 * Checks each picked file against count and size limits, adds accepted files to the attachment
 * list, and launches a background prescan for each one whose verdict is written back onto its
 * entry.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ApiError
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.pickFiles(uris: List<Uri>, context: Context,
                                             files: MutableState<List<Att>>, err: MutableState<String?>,
                                             from: MutableState<String>) {
    // Each file is checked on its own, so a rejection skips only that file and its message
    // replaces any earlier one. Data lengths are scaled by 3/4 before the limit check, so
    // 6,000,000 existing plus 4,000,000 new gives 7,500,000, which is over 7,340,032 and is
    // rejected.
    for (u in uris) MailApi.readFile(context, u).fold({ f ->
        if (files.value.size >= 5) err.value = "Attach up to five files."
        else if ((files.value.sumOf { it.f.data.length } + f.data.length) * 3 / 4 > 7 * 1024 * 1024)
            err.value = "Attachments must be under 7 MB in total."
        else {
            files.value = files.value + Att(f)
            // Prescan the new file in the background and record its verdict on the entry.
            launch {
                val sr = MailApi.prescanFile(from.value, f)
                val msg = sr.exceptionOrNull()
                val blocked = (msg as? ApiError)?.code == 422
                    || (msg?.message?.contains("blocked|Shield".toRegex(RegexOption.IGNORE_CASE)) == true)
                // Any other failure carries no verdict and leaves the hint empty.
                val hint = when { sr.isSuccess -> "ok"; blocked -> "bad"; else -> "" }
                val detail: String? = msg?.message
                files.value = files.value.map {
                    // Matching by identity updates only this file's entry, even if an equal file
                    // is attached or the list changed in the meantime.
                    if (it.f === f) it.copy(state = hint, why = detail) else it
                }
            }
        }
    }, { err.value = it.message })
}
