/*
 * Restarts a whole screen composable on recomposition, using the stored context and changed flags.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.galderel.app.Ctx

/** Recompose callback for the Space screen or the team screen, selected by `$id`. */
class SpaceLambda6(
  val ctx: Ctx,
  val changed: Int,
  val `$id`: Int,
) : Function2<Any?, Any?, Any?> {
  override operator fun invoke(composer: Any?, force: Any?): Any? {
    val impl = composer as ComposerImpl
    // Ids 0 and 1 both recompose SpaceScreen, and any other id recomposes TeamMoreScreen; every
    // branch ORs 1 into changed so the restart counts as forced.
    return when(`$id`) {
      0 -> {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        SpaceScreen(ctx, impl, updateChangedFlags)
        Unit
      }
      1 -> {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        SpaceScreen(ctx, impl, updateChangedFlags)
        Unit
      }
      else -> {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        TeamMoreScreen(ctx, impl, updateChangedFlags)
        Unit
      }
    }
  }
}
