/*
 * Composable bodies for the team tab routes and chats, picked by classId: 0 is CRM, 1 is mail, 2
 * and 3 are web pages for "team" and "broadcasts/email", 4 is the more screen, and any other id is
 * chats. RouteComposables builds ids 0 to 5 for its team/crm, team/mail, team/team, team/email,
 * team/more and chats routes. Every branch calls its screen with the shared ctx.
 */
package com.galderel.app

import androidx.compose.runtime.Composable
import com.galderel.app.ui.screens.ChatsScreen
import com.galderel.app.ui.screens.CrmScreen
import com.galderel.app.ui.screens.MailScreen
import com.galderel.app.ui.screens.TeamMoreScreen
import com.galderel.app.ui.screens.WebPageScreen

class TeamScreenContent(
    private val ctx: com.galderel.app.Ctx,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                CrmScreen(ctx, true)
            }
            1 -> {
                MailScreen(ctx, true)
            }
            2 -> {
                // Both web page branches pass true and differ only in the page path.
                WebPageScreen(ctx, "team", true)
            }
            3 -> {
                WebPageScreen(ctx, "broadcasts/email", true)
            }
            4 -> {
                TeamMoreScreen(ctx)
            }
            else -> {
                ChatsScreen(ctx)
            }
        }
    }
}
