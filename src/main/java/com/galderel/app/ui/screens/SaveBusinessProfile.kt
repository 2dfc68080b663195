/*
 * Saves ctx.state.profile through the API and reports the outcome in the given states, using p
 * only for the slug in the success message.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.Ctx
import com.galderel.app.data.BusinessProfile
import com.galderel.app.data.GalderelApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveBusinessProfile(
  ctx: Ctx,
  p: BusinessProfile,
  failed: MutableState<Boolean>,
  result: MutableState<String?>,
  saving: MutableState<Boolean>,
) {
  GalderelApi.saveProfile(ctx.state.profile).onSuccess {
    failed.value = false
    result.value = "Saved. shop.example/${p.slug} is live."
    // popUpTo with inclusive removes the old home entry too, so back does not return here.
    // Navigation runs on the main thread, whichever thread the save came back on.
    withContext(Dispatchers.Main) {
    ctx.nav.navigate("home") {
      popUpTo("home") { inclusive = true }
    }
    }
  }.onFailure { error ->
    failed.value = true
    result.value = error.message
  }
  // Runs after either branch.
  saving.value = false
}
