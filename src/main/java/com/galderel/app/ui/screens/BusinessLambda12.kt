/*
 * Click handler that saves the profile as open (variant 0) or closed (any other variant) through
 * the repository, then navigates to the matching screen.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx
import com.galderel.app.data.BusinessProfile

internal class BusinessLambda12(
    private val ctx: Ctx,
    private val profile: BusinessProfile,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        when (variant) {

        0 -> {
            // Copy changes only isOpen and keeps every other field.
            ctx.vm.launchIo { ctx.repo.updateBusinessProfile(profile.copy(isOpen = true)) }
            ctx.go("biz2")
        }
        else -> {
            ctx.vm.launchIo { ctx.repo.updateBusinessProfile(profile.copy(isOpen = false)) }
            ctx.go("biz3")
        }
    }
    }
}
