/*
 * Keeps an edited item's image list consistent while picked photos upload. Every upload shares the
 * uploading counter and saveWhenSent flag with the form, so a deferred save runs from whichever
 * upload brings the count to zero.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Service

/**
 * Uploads a picked photo and swaps its temporary entry in the item's images for the
 * served one, or drops it and reports an error. Once the last pending upload finishes,
 * runs a save that was requested while photos were still being sent.
 */
internal suspend fun uploadPickedImage(
    context: Context, source: Uri, local: SnapshotStateMap<String, String>, tmp: String,
    d: androidx.compose.runtime.MutableState<Service>,
    err: androidx.compose.runtime.MutableState<String?>,
    uploading: androidx.compose.runtime.MutableState<Int>,
    saveWhenSent: androidx.compose.runtime.MutableState<Boolean>,
    onSaved: (Service) -> Unit,
    price: androidx.compose.runtime.MutableState<String>
) {
    val result = GalderelApi.uploadImage(context, source)
    // local records which temporary entry each served address replaced.
    result.onSuccess { served ->
        local[served] = tmp
        // Mapping in place keeps the photo at its position in the list.
        d.value = d.value.copy(images = d.value.images.map { if (it == tmp) served else it })
    }
    result.onFailure { e ->
        d.value = d.value.copy(images = d.value.images - tmp)
        err.value = "Photo not sent: ${e.message ?: "check your internet"}"
    }
    // Decremented after either outcome, so a failed photo still releases a pending save.
    uploading.value -= 1
    if (uploading.value == 0 && saveWhenSent.value) {
        // Cleared first, so a later batch reaching zero does not save again.
        saveWhenSent.value = false
        itemFormSave(onSaved, price, d)
    }
}
