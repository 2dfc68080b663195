/*
 * Acts as a Compose restart lambda. Each call re-invokes one screen composable, chosen by classId,
 * with the captured ctx and route. The captured changed flags get their lowest bit set and pass
 * through updateChangedFlags. The flags argument supplied with the call is never used.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.galderel.app.Ctx

class BulkLambda19(
    private val ctx: Ctx,
    private val route: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        when (classId) {
            0 -> {
                BulkCompose(ctx, route, composer, updateChangedFlags(changed or 1))
            }
            1 -> {
                AiTrainerSheet(ctx, route, composer, updateChangedFlags(changed or 1))
            }
            2 -> {
                BulkHistory(ctx, route, composer, updateChangedFlags(changed or 1))
            }
            3 -> {
                BulkHistory(ctx, route, composer, updateChangedFlags(changed or 1))
            }
            4 -> {
                NewSmsSheet(ctx, route, composer, updateChangedFlags(changed or 1))
            }
            5 -> {
                ContactsChoicePage(ctx, route, composer, updateChangedFlags(changed or 1))
            }
            else -> {
                ConsentPage(ctx, route, composer, updateChangedFlags(changed or 1))
            }
        }
    }
}
