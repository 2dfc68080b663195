/*
 * Applies a change to the business profile in the app state (this phone only; saving to the
 * server is the caller's step). BusinessRepo (ctx.repo) does both.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx
import com.galderel.app.data.BusinessProfile

fun profile(ctx: Ctx, change: (BusinessProfile) -> BusinessProfile) {
    ctx.vm.update { it.copy(profile = change(it.profile)) }
}

/** Keeps the business profile: a changed profile goes into the app state and to the server. */
class BusinessRepo(private val ctx: Ctx) {
    suspend fun updateBusinessProfile(p: BusinessProfile) {
        profile(ctx) { p }
        saveProfileFromState(ctx, p)
    }
}
