/*
 * Holds the three intro illustrations as composable lambdas in one object, so each is built once
 * and shared by every caller.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$IntroKt` {
  val `lambda-1`: @Composable () -> Unit = { ArtGrowth() }

  val `lambda-2`: @Composable () -> Unit = { ArtReplies() }

  val `lambda-3`: @Composable () -> Unit = { ArtRobot() }
}
