/*
 * Pushes the business profile to the server, preferring the view model's current copy.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx
import com.galderel.app.data.BusinessProfile
import com.galderel.app.data.GalderelApi

/** Saves the profile held in app state, or the given one when none is loaded. */
internal suspend fun saveProfileFromState(ctx: Ctx, p: BusinessProfile) {
    // The passed p is used only when the state or its profile is null.
    val cur = ctx.vm.state.value?.profile ?: p
    GalderelApi.saveProfile(cur)
}
