/*
 * Composable bodies for the team tab routes and chats, picked by classId: 0 is CRM, 1 is mail, 2
 * and 3 are web pages for "team" and "broadcasts/email", 4 is the more screen, and any other id is
 * chats. RouteComposables builds ids 0 to 5 for its team/crm, team/mail, team/team, team/email,
 * team/more and chats routes. Every branch first checks whether the composer can skip, then calls
 * its screen with the shared ctx.
 */
package com.galderel.app

import androidx.compose.runtime.ComposerImpl
import com.galderel.app.ui.screens.ChatsScreen
import com.galderel.app.ui.screens.CrmScreen
import com.galderel.app.ui.screens.MailScreen
import com.galderel.app.ui.screens.TeamMoreScreen
import com.galderel.app.ui.screens.WebPageScreen
import kotlin.jvm.functions.Function2

class TeamScreenContent(
    private val ctx: com.galderel.app.Ctx,
    private val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                // When the low two bits of changed equal 2 and the composer is skipping, the whole
                // group is skipped and no screen is called. Every branch repeats this check.
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                CrmScreen(ctx, true, composer, 48, 0)
            }
            1 -> {
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                MailScreen(ctx, true, composer, 48, 0)
            }
            2 -> {
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                // Both web page branches pass true and the same flags, and differ only in the page
                // path.
                WebPageScreen(ctx, "team", true, composer, 432, 0)
            }
            3 -> {
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                WebPageScreen(ctx, "broadcasts/email", true, composer, 432, 0)
            }
            4 -> {
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                TeamMoreScreen(ctx, composer, 0)
            }
            else -> {
                if ((changed and 3) == 2) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                ChatsScreen(ctx, composer, 0)
            }
        }
    }
}
