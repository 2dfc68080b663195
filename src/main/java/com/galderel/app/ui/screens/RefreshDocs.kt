/*
 * Replaces the box's document list with a fresh one from MailApi.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.SpaceDoc

/** Re-reads just the files of the box. */
private suspend fun refreshDocs(box: MutableState<String?>, docs: MutableState<List<SpaceDoc>?>) {
    // box.value must be set, and a failed result keeps the old list.
    MailApi.spaceDocs(box.value!!).onSuccess { docs.value = it }
}
