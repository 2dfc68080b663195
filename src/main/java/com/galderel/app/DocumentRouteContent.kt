/*
 * Route bodies for two destinations, picked by classId: 0 shows the knowledge screen for the
 * back-stack entry's "type" argument, and any other id shows the web page screen for its "view"
 * argument.
 */
package com.galderel.app

import androidx.compose.runtime.ComposerImpl
import androidx.navigation.NavBackStackEntry
import com.galderel.app.ui.screens.KnowledgeScreen
import com.galderel.app.ui.screens.WebPageScreen
import kotlin.jvm.functions.Function2

class DocumentRouteContent(
    private val ctx: com.galderel.app.Ctx,
    private val entry: NavBackStackEntry,
    private val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                // Recomposition is skipped when the low two bits of changed equal 2 and the
                // composer is already skipping.
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                // A route without a "type" argument opens "doc". Likewise, a route without "view"
                // below falls back to "crm".
                KnowledgeScreen(0, composer, ctx, entry.arguments?.getString("type") ?: "doc")
            }
            else -> {
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                WebPageScreen(ctx, entry.arguments?.getString("view") ?: "crm", false, composer, 0, 4)
            }
        }
    }
}
