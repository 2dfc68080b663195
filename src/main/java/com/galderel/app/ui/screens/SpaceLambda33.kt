/*
 * Lays out a lazy list in three parts: a header item only when entries is empty, one row per
 * entry, and a footer item that is always present. Each part's content comes from an object built
 * from the captured values and wrapped with composableLambdaInstance.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import androidx.navigation.compose.`NavHostKt$NavHost$32`
import com.galderel.app.Ctx
import com.galderel.app.`MainActivityKt$BottomBar$1$1`
import com.galderel.app.`MainActivityKt$GalderelRoot$13`

class SpaceLambda33(
    val entries: ArrayList<Any?>,
    val app: SpaceApp,
    val label: String,
    val detail: String,
    val context: Context,
    val footerText: String,
    val ctx: Ctx
) : Function1<LazyListScope, Unit> {

    override fun invoke(scope: LazyListScope) {
        val empty = entries.isEmpty()
        if (empty) {
            // The header is built from app, label and detail, and with no entries it is the only
            // item before the footer.
            val header = `MainActivityKt$GalderelRoot$13`(app, label, detail, 11)
            scope.item(
                content = composableLambdaInstance(-1422342848, true, header) as @Composable LazyItemScope.() -> Unit
            )
        }
        val size = entries.size
        val contentType = `RootMeasurePolicy$measure$4`(12, entries)
        val row = `NavHostKt$NavHost$32`(entries, context, app, 6)
        // A null key makes rows keyed by position, and with zero entries this call adds no rows.
        scope.items(
            size,
            null,
            contentType,
            composableLambdaInstance(-632812321, true, row) as @Composable LazyItemScope.(Int) -> Unit
        )
        // The footer, built from footerText and ctx, comes last whatever entries holds.
        val footer = `MainActivityKt$BottomBar$1$1`(footerText, ctx, 1)
        scope.item(
            content = composableLambdaInstance(-362007579, true, footer) as @Composable LazyItemScope.() -> Unit
        )
    }
}
