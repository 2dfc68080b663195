/*
 * Draws the trailing slot of a catalog item row: a "more" icon for arity 0 and a delete prompt
 * otherwise.
 */
package com.galderel.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.galderel.app.data.Service
import com.galderel.app.ui.theme.F

class CatalogItemRowTrailing(
    val service: com.galderel.app.data.Service?,
    val arity: Int,
) {
    @Composable
    operator fun invoke() {
        when (arity) {
            // Arity 0 requires a non-null service. The !! throws NullPointerException if it is
            // null.
            0 -> { Icon(
                Icons.Outlined.MoreVert,
                contentDescription = "More for ${service!!.name}",
                tint = F.muted,
            ) }
            else -> { Text("Delete ${service?.name ?: "item"}?") }
        }
    }
}
