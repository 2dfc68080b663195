/*
 * Bundles the shared app state, the view model and the nav controller, with helpers for going
 * back, opening a route, or switching tabs.
 */
package com.galderel.app

import androidx.navigation.NavHostController
import com.galderel.app.data.AppState
import com.galderel.app.ui.AppViewModel

/** Navigation + state context passed to every screen. */
class Ctx(
    val state: AppState,
    val vm: AppViewModel,
    val nav: NavHostController,
) {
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
}
