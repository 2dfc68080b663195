/*
 * Composable lambda that dispatches on classId to one of seven composables: 0 through 5 are mapped
 * explicitly, and any other value falls through to MediaPreview. expiry is always passed as the
 * Boolean argument, while position, rawExpiry, doesntCount and watchlist are cast to whatever the
 * target expects. For example, doesntCount is a () -> Unit in PlanPicker but a String in
 * ToggleRow. Casts to function types check only the function arity at runtime, so a mismatched
 * parameter type fails only when the function is called.
 */
package com.galderel.app.ui.screens

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import com.galderel.app.Ctx
import com.galderel.app.data.ChatMessage
import com.galderel.app.data.MailApi

class PlansLambda23(
    val classId: Int,
    val position: Any,
    val expiry: Boolean,
    val rawExpiry: Any,
    val doesntCount: Any,
    val watchlist: Any,
    val flat: Int
    ) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        when (classId) {
            0 -> PlanPicker(position as Ctx, expiry, rawExpiry as PlayUi, doesntCount as () -> Unit, watchlist as (String) -> Unit)
            1 -> Bubble(position as ChatMessage, expiry, watchlist as (ChatMessage) -> Unit, rawExpiry as (Int, String?) -> Unit, doesntCount as (String?) -> Unit)
            2 -> Option(position as ImageVector, rawExpiry as String, watchlist as String, expiry, doesntCount as () -> Unit)
            3 -> Swatches(expiry, position as List<String>, rawExpiry as String, doesntCount as () -> Unit, watchlist as (String) -> Unit)
            4 -> ToggleRow(position as ImageVector, rawExpiry as String, doesntCount as String, expiry, watchlist as (Boolean) -> Unit)
            5 -> LinkSheet(position as String, rawExpiry as MailApi.LinkVerdict, watchlist as String, expiry, doesntCount as () -> Unit)
            else -> MediaPreview(position as Uri, expiry, rawExpiry as String, watchlist as (String) -> Unit, doesntCount as () -> Unit)
        }
    }
}
