/*
 * Bundles the shared app state, the view model and the nav controller, with helpers for going
 * back, opening a route, or switching tabs. The screens' taps go through the named helpers below:
 * open* open a fixed route (the routes HomeKtExternalSyntheticLambda0 and 6 name), set* write one
 * setting through the view model, logout ends the session and returns to welcome.
 */
package com.galderel.app

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.navigation.NavHostController
import com.galderel.app.data.AppState
import com.galderel.app.ui.AppViewModel
import com.galderel.app.util.InAppBrowser

/** Navigation + state context passed to every screen. */
class Ctx(
    val state: AppState,
    val vm: AppViewModel,
    val nav: NavHostController,
) {
    /** The business profile, stored and saved (the wizard's steps). */
    val repo get() = com.galderel.app.ui.screens.BusinessRepo(this)

    fun back() { nav.popBackStack() }
    fun go(route: String) { nav.navigate(route) { launchSingleTop = true } }
    fun tab(route: String) {
        nav.navigate(route) {
            // Pops back to the start destination and saves the popped screens' state, so switching
            // tabs does not pile up entries, and restoreState can bring a tab's screens back.
            popUpTo(nav.graph.startDestinationId) { saveState = true }
            launchSingleTop = true; restoreState = true
        }
    }

    /** More's tiles: the same as go (Route names the routes). */
    fun nav(route: String) = go(route)

    /** Web pages open in the in-app browser; other schemes (mailto:) go to whatever app takes them. */
    fun openUrl(url: String) {
        val context = nav.context
        runCatching {
            if (url.startsWith("http")) InAppBrowser.open(context, url)
            else context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun toast(text: String) { Toast.makeText(nav.context, text, Toast.LENGTH_SHORT).show() }

    // Home's header, stat cards, setup cards and quick actions: HomeKtExternalSyntheticLambda0's
    // routes, by its class ids.
    private fun home(classId: Int) { com.galderel.app.ui.screens.HomeKtExternalSyntheticLambda0(this, classId)() }
    fun openSettings() = home(0)
    fun openPlans() = home(1)
    fun openProfile() = home(9)
    fun openMissed() = home(16)
    fun openReplies() = home(17)
    fun openBusy() = home(18)
    fun openContacts() = home(19)
    fun openSims() = home(21)
    fun openSimPicker() = home(22)
    fun openCallReplies() = home(23)
    fun openChatApps() = home(24)
    fun openProducts() = home(25)
    fun openCampaign() = home(26)
    fun openReports() = home(27)
    fun openAllReplies() = home(28)
    /** The chat page needs a business slug: without one the profile wizard opens first. */
    fun openChatbot() = com.galderel.app.ui.screens.HomeKtExternalSyntheticLambda6(state, this, 0)()

    fun setAutoReply(on: Boolean) = vm.update { it.copy(settings = it.settings.copy(autoReplyOn = on)) }
    fun setRelayOn(on: Boolean) = vm.update { it.copy(settings = it.settings.copy(relayOn = on)) }
    /** true: a reply after every call; false: one reply per caller every 24 hours. */
    fun setAlways(always: Boolean) = vm.update { it.copy(settings = it.settings.copy(callsAlways = always)) }

    /** Drops the FAQ at index [i] from the business profile. */
    fun removeFaq(i: Int) = vm.update {
        it.copy(profile = it.profile.copy(faqs = it.profile.faqs.filterIndexed { n, _ -> n != i }))
    }

    /** Signs out and leaves only welcome on the back stack. */
    fun logout() {
        vm.signOut()
        nav.navigate("welcome") { popUpTo(0) { inclusive = true } }
    }

    /** Leaves the permissions checklist: back where it was opened from, or on to the SIMs on a first run. */
    fun exit() { if (state.settings.onboarded) back() else go("sims") }

    /** Replays the intro slides; finishing them marks the intro seen again. */
    fun tour() {
        vm.update { it.copy(settings = it.settings.copy(introSeen = false)) }
        go("intro")
    }

    /** Mail accounts are connected from the mail screen. */
    fun connectEmail() = go("mailbox")

    /** Opens mail (a member's mail tab for team members); fresh drops the current page from the back stack. */
    fun toMail(fresh: Boolean = false) {
        val route = if (state.settings.memberRole.isBlank()) "mailbox" else "team/mail"
        val current = nav.currentBackStackEntry?.destination?.id
        nav.navigate(route) {
            if (fresh && current != null) popUpTo(current) { inclusive = true }
            launchSingleTop = true
        }
    }
}
