/*
 * Renders one screen composable chosen by a fixed integer id, so root navigation can pass a single
 * object as its content lambda. classId, fixed at construction, selects exactly one screen, and
 * every screen receives the same ctx.
 */
package com.galderel.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

import com.galderel.app.data.isTeam
import com.galderel.app.ui.screens.AddFromPhoneScreen
import com.galderel.app.ui.screens.ActivityScreen
import com.galderel.app.ui.screens.BizDataScreen
import com.galderel.app.ui.screens.BizIntroScreen
import com.galderel.app.ui.screens.BizProductsScreen
import com.galderel.app.ui.screens.BizProfileScreen
import com.galderel.app.ui.screens.BizServicesScreen
import com.galderel.app.ui.screens.BulkScreen
import com.galderel.app.ui.screens.ChannelScreen
import com.galderel.app.ui.screens.ContactsScreen
import com.galderel.app.ui.screens.CrmScreen
import com.galderel.app.ui.screens.ForgotScreen
import com.galderel.app.ui.screens.HomeScreen
import com.galderel.app.ui.screens.IntroScreen
import com.galderel.app.ui.screens.MailScreen
import com.galderel.app.ui.screens.MessagesScreen
import com.galderel.app.ui.screens.MoreScreen
import com.galderel.app.ui.screens.NewListScreen
import com.galderel.app.ui.screens.PermissionsScreen
import com.galderel.app.ui.screens.PlansScreen
import com.galderel.app.ui.screens.RepliesScreen
import com.galderel.app.ui.screens.ReportsScreen
import com.galderel.app.ui.screens.SenderIdScreen
import com.galderel.app.ui.screens.SettingsScreen
import com.galderel.app.ui.screens.SimScreen
import com.galderel.app.ui.screens.SpaceScreen
import com.galderel.app.ui.screens.ThreadScreen
import com.galderel.app.ui.screens.VerifyScreen
import com.galderel.app.ui.screens.WelcomeScreen

// Screen content slot of the root navigation; classId selects the screen to show.
class RootScreenContent(private val ctx: Ctx, private val classId: Int) {
    @Composable
    operator fun invoke() {
        // Ids 2 and 19 both show RepliesScreen. Any id outside 0 to 28, including negative ones,
        // falls to VerifyScreen.
        when (classId) {
            0 -> WelcomeScreen(ctx)
            1 -> ThreadScreen(ctx)
            2 -> RepliesScreen(ctx)
            3 -> MessagesScreen(ctx)
            4 -> ContactsScreen(ctx)
            5 -> AddFromPhoneScreen(ctx)
            6 -> NewListScreen(ctx)
            7 -> BulkScreen(ctx)
            8 -> ActivityScreen(ctx)
            9 -> PlansScreen(ctx)
            10 -> SettingsScreen(ctx)
            11 -> PermissionsScreen(ctx)
            12 -> SenderIdScreen(ctx)
            13 -> BizProfileScreen(ctx)
            14 -> BizIntroScreen(ctx)
            15 -> BizDataScreen(ctx)
            16 -> BizProductsScreen(ctx)
            17 -> BizServicesScreen(ctx)
            // SimScreen is the only screen given a second argument, and it is null here.
            18 -> SimScreen(ctx, null)
            19 -> RepliesScreen(ctx)
            20 -> ChannelScreen(ctx)
            21 -> {
                // The team check reads ctx.state.settings on every composition, so a settings
                // change can switch this id between the effect and HomeScreen.
                val team: Boolean = ctx.state.settings.isTeam()
                if (team) {
                    // remember keyed on ctx keeps one TeamStartNavigator per ctx across
                    // recompositions. LaunchedEffect keyed on Unit launches it once while this
                    // branch stays composed, not on each recomposition.
                    val effect = remember(ctx) { TeamStartNavigator(ctx) }
                    LaunchedEffect(Unit, block = effect)
                } else {
                    HomeScreen(ctx)
                }
            }
            22 -> ForgotScreen(ctx)
            23 -> IntroScreen(ctx)
            24 -> MoreScreen(ctx)
            25 -> CrmScreen(ctx)
            26 -> SpaceScreen(ctx)
            27 -> MailScreen(ctx)
            28 -> ReportsScreen(ctx)
            else -> VerifyScreen(ctx)
        }
    }
}
