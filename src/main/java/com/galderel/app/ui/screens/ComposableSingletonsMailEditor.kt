/*
 * Holds four composable lambdas, built once on first use of the object. Two wrap crmLambda values
 * and two wrap authLambda values, each under its own fixed integer key.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$MailEditorKt` {
  val `lambda-1`: ComposableLambda = composableLambdaInstance(375784375, false, crmLambda24)

  val `lambda-2`: ComposableLambda = composableLambdaInstance(1126577618, false, crmLambda25)

  val `lambda-3`: ComposableLambda = composableLambdaInstance(456160217, false, authLambda24)

  val `lambda-4`: ComposableLambda = composableLambdaInstance(72059070, false, authLambda25)
}
