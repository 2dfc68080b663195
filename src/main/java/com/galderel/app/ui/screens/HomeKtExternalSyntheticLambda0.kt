/*
 * Runs one of many navigation actions on a shared Ctx, picked by the classId given at
 * construction, so a single class serves many click handlers. Most branches call ctx.go or ctx.tab
 * with a fixed route. A few pick the route from profile or settings state. Two reset view-model
 * state and return to welcome, and one builds initial Compose state instead of navigating.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.mutableStateOf

import com.galderel.app.Ctx
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi

class HomeKtExternalSyntheticLambda0(val ctx: Ctx, val classId: Int) : () -> Any {

    // classId selects which of the shared navigation actions runs
    override fun invoke(): Any {
        // Route used when the profile name is blank: for example, a name of "" sends branch 9 or
        // 20 to biz0, and any non-blank name sends it to biz1.
        val fallback = "biz0"
        when (classId) {
            0 -> ctx.go("settings")
            1 -> ctx.go("plans")
            2 -> ctx.go("biz1")
            3 -> ctx.go("bizproducts")
            4 -> {
                val route = "know/" + "doc"
                ctx.go(route)
            }
            5 -> {
                val route = "know/" + "image"
                ctx.go(route)
            }
            6 -> {
                val route = "know/" + "video"
                ctx.go(route)
            }
            7 -> {
                val route = "know/" + "link"
                ctx.go(route)
            }
            8 -> ctx.go("plans")
            9 -> ctx.go(if (ctx.state.profile.name.isNotBlank()) "biz1" else fallback)
            // agents start on their own items, everyone else on all of them
            10 -> return mutableStateOf(if (ctx.state.settings.memberRole == "agent") "mine" else "all")
            11 -> ctx.go("plans")
            12 -> ctx.go("plans")
            13 -> {
                ctx.vm.update { BulkKtExternalSyntheticLambda5(27)(it) as AppState }
                // Clears the API token between the view-model update and the navigation to
                // welcome.
                GalderelApi.authToken = ""
                ctx.nav.navigate("welcome") { BulkKtExternalSyntheticLambda5(28)(this) }
            }
            14 -> ctx.go("add_contacts")
            15 -> ctx.go("plans")
            16 -> ctx.tab("reports")
            17 -> ctx.tab("reports")
            18 -> ctx.tab("reports")
            19 -> ctx.tab("contacts")
            20 -> ctx.go(if (ctx.state.profile.name.isNotBlank()) "biz1" else fallback)
            21 -> ctx.go("sims")
            22 -> ctx.go("sims")
            23 -> ctx.go("messages")
            24 -> ctx.tab("replies")
            25 -> ctx.go("bizproducts")
            26 -> ctx.go("bulk")
            27 -> ctx.tab("reports")
            28 -> ctx.go("activity")
            else -> {
                ctx.vm.update { CrmKtExternalSyntheticLambda7(6)(it) as AppState }
                val builder = CrmKtExternalSyntheticLambda7(7)
                // A signed-in user's tour (Settings > Guided tour) ends back in the app.
                ctx.nav.navigate(if (ctx.state.settings.authToken.isBlank()) "welcome" else "home") { builder(this) }
            }
        }
        // Every branch except 10 falls through to here, so callers get Unit unless they asked for
        // the initial filter state.
        return Unit
    }
}
