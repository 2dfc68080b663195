/*
 * Wraps three crmLambda values as composable lambdas with fixed keys, held in one object so each
 * is built once and shared by every caller.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$IntroKt` {
  val `lambda-1`: ComposableLambda = composableLambdaInstance(1823369291, false, crmLambda21)

  val `lambda-2`: ComposableLambda = composableLambdaInstance(1882590028, false, crmLambda22)

  val `lambda-3`: ComposableLambda = composableLambdaInstance(1941810765, false, crmLambda23)
}
