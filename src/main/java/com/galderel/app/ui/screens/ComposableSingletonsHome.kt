/*
 * Keeps four composable lambdas as fields of one object, each wrapping an authLambda value under
 * its own fixed integer key, so every access reuses the same instance.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$HomeKt` {
  val `lambda-1`: ComposableLambda = composableLambdaInstance(-1809742758, false, authLambda20)

  val `lambda-2`: ComposableLambda = composableLambdaInstance(-386380271, false, authLambda21)

  val `lambda-3`: ComposableLambda = composableLambdaInstance(-122683246, false, authLambda22)

  val `lambda-4`: ComposableLambda = composableLambdaInstance(1281684645, false, authLambda23)
}
