/*
 * Route bodies for two destinations, picked by classId: 0 shows the knowledge screen for the
 * back-stack entry's "type" argument, and any other id shows the web page screen for its "view"
 * argument.
 */
package com.galderel.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galderel.app.ui.screens.KnowledgeScreen
import com.galderel.app.ui.screens.WebPageScreen

class DocumentRouteContent(
    private val ctx: com.galderel.app.Ctx,
    private val entry: NavBackStackEntry,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // A route without a "type" argument opens "doc". Likewise, a route without "view"
                // below falls back to "crm".
                KnowledgeScreen(ctx, entry.arguments?.getString("type") ?: "doc")
            }
            else -> {
                WebPageScreen(ctx, entry.arguments?.getString("view") ?: "crm")
            }
        }
    }
}
