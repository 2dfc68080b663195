/*
 * Keeps an edited item's image list consistent while picked photos upload. Every upload shares the
 * uploading counter and saveWhenSent flag with the form, so a deferred save runs from whichever
 * upload brings the count to zero.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.RowScope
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

/*
 * Gathers twelve composable wrappers for the catalog screens, each a ComposableLambdaImpl built
 * from a constant key and a block drawn from one of two singleton holders. The wrappers are
 * created eagerly when the object initializes and are then reused by reference. A caller that
 * passes one as content therefore gives Compose the identical instance every time, which lets it
 * skip work when parameters are unchanged.
 */

// Composable lambda singletons used by the catalog screens.
object CatalogComposables {

    /**
     * With tracked set to false, the wrapper records no reading scopes, so a later swap of its
     * block would not invalidate callers. The block is meant to stay fixed.
     */
    @JvmField
    val lambda_1 = composableSingleton(
        key = 1846033145,
        tracked = false,
        block = BulkLambda.SEARCH_PRODUCTS
    )

    @JvmField
    val lambda_2 = composableSingleton(
        key = -1964297320,
        tracked = false,
        block = BulkLambda.SEARCH_ICON
    )

    @JvmField
    val lambda_3 = composableSingleton<LazyItemScope>(
        key = 1271011768,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_5
    )

    @JvmField
    val lambda_4 = composableSingleton<RowScope>(
        key = -1862571161,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_6
    )

    @JvmField
    val lambda_5 = composableSingleton<RowScope>(
        key = 1891966629,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_7
    )

    @JvmField
    val lambda_6 = composableSingleton(
        key = -161014817,
        tracked = false,
        block = BulkLambda.DELETE_WARNING
    )

    @JvmField
    val lambda_7 = composableSingleton(
        key = -686123857,
        tracked = false,
        block = BulkLambda.EDIT_TEXT
    )

    @JvmField
    val lambda_8 = composableSingleton(
        key = -1639643143,
        tracked = false,
        block = BulkLambda.BACK_IN_STOCK
    )

    @JvmField
    val lambda_9 = composableSingleton(
        key = -1108985520,
        tracked = false,
        block = BulkLambda.MARK_OUT_OF_STOCK
    )

    /**
     * Field numbers and block indexes are independent: lambda_10 through lambda_12 take INSTANCE$9
     * to INSTANCE$11, while lambda_2 took INSTANCE$12. Match fields by their block reference, not
     * by position.
     */
    @JvmField
    val lambda_10 = composableSingleton(
        key = -1739266536,
        tracked = false,
        block = BulkLambda.DUPLICATE_TEXT
    )

    @JvmField
    val lambda_11 = composableSingleton(
        key = -2082150345,
        tracked = false,
        block = BulkLambda.DELETE_TEXT
    )

    @JvmField
    val lambda_12 = composableSingleton(
        key = -10601323,
        tracked = false,
        block = BulkLambda.CLOSE_ICON_INK
    )
}
