/*
 * Restarts a whole screen composable on recomposition, using the stored context.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

import com.galderel.app.Ctx

/** Recompose callback for the Space screen or the team screen, selected by `$id`. */
class SpaceLambda6(
  val ctx: Ctx,
  val changed: Int,
  val `$id`: Int,
) {
  @Composable
  operator fun invoke() {
    // Ids 0 and 1 both recompose SpaceScreen, and any other id recomposes TeamMoreScreen.
    when(`$id`) {
      0 -> SpaceScreen(ctx)
      1 -> SpaceScreen(ctx)
      else -> TeamMoreScreen(ctx)
    }
  }
}
