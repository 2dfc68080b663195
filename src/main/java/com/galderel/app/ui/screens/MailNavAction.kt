/*
 * One click handler type serves many buttons. The kind given at construction picks what a click
 * does: open a route through Ctx.go, update the view model, or step back. Unknown kinds also step
 * back.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx

/** Click actions that move to another route or update the app state, picked by kind. */
class MailNavAction(private val ctx: Ctx, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> ctx.vm.update { it.copy(crmOpen = true) }
            1 -> ctx.go("forgot")
            2 -> ctx.go("reports")
            3 -> ctx.go("plans")
            4 -> ctx.go("settings")
            5 -> ctx.go("crm")
            6 -> ctx.go("mailbox")
            7 -> ctx.go("space")
            8 -> ctx.go("bulk")
            9 -> ctx.go("web/" + "team")
            10 -> ctx.go("activity")
            11 -> ctx.go("permissions")
            // A user who is already onboarded returns to the previous screen, and any other user
            // continues to the sims route.
            12 -> if (ctx.state.settings.onboarded) ctx.back() else ctx.go("sims")
            13 -> ctx.back()
            14 -> ctx.back()
            15 -> ctx.go("messages")
            16 -> ctx.go("biz1")
            17 -> ctx.go("plans")
            // A blank or whitespace-only profile name sends the user to biz0, and a filled name
            // sends them to biz1.
            18 -> ctx.go(if (ctx.state.profile.name.isBlank()) "biz0" else "biz1")
            19 -> ctx.go("sims")
            20 -> ctx.go("sender_id")
            21 -> ctx.go("biz1")
            22 -> ctx.go("plans")
            // The plan is set first, then home is opened with popUpTo(0) applied to the
            // navigation.
            23 -> { ctx.vm.update { it.copy(plan = "fit") }; ctx.nav.navigate("home") { popUpTo(0) } }
            24 -> ctx.go("web/" + "space")
            25 -> ctx.vm.update { it.copy(plan = "school") }
            else -> ctx.back()
        }
    }
}
