/*
 * Runs one of six click actions on a shared context and one screen state, with `$id` choosing the
 * action. Most branches first reset the state to false or null and then navigate or sign out, so
 * whatever that state controls changes before the screen does.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.service.CallStateReceiverJob

/** Menu, navigation and sign-out actions that also reset a screen state, selected by `$id`. */
class SpaceLambda4(
  val ctx: Ctx,
  val state: MutableState<*>,
  val `$id`: Int,
) : Function0<Unit> {
  @Suppress("UNCHECKED_CAST")
  override operator fun invoke() {
    when(`$id`) {
      0 -> {
        (state as MutableState<Any?>).value = false
        ctx.go("mailbox")
      }
      1 -> {
        (state as MutableState<Any?>).value = null
        profile(ctx, BulkLambda5(7))
      }
      2 -> {
        // This branch does not write the state directly; it passes the click time and the state to
        // ReportsLambda6 through update, then starts a ContactsChoicePageJob.
        val currentTimeMillis = System.currentTimeMillis()
        val vm = ctx.vm
        vm.update(ReportsLambda6(currentTimeMillis, state))
        vm.launchIo(ContactsChoicePageJob(1, null, 0))
      }
      3 -> {
        (state as MutableState<Any?>).value = false
        ctx.go("plans")
      }
      4 -> {
        (state as MutableState<Any?>).value = null
        val authToken = ctx.state.settings.authToken
        // SettingsScreenTokenJob is launched only when a non-blank token is stored, but the vm
        // update, the reset of GalderelApi.authToken and the navigation to welcome happen either way.
        if (!authToken.isBlank()) {
          ctx.vm.viewModelScope.launch(block = SettingsScreenTokenJob(authToken, null))
        }
        ctx.vm.update(PlansLambda16(8))
        GalderelApi.authToken = ""
        ctx.nav.navigate("welcome", PlansLambda16(9))
      }
      else -> {
        (state as MutableState<Any?>).value = null
        ctx.vm.launchIo(CallStateReceiverJob(ctx, null, 2))
        ctx.nav.navigate("welcome", PlansLambda16(10))
      }
    }
  }
}
