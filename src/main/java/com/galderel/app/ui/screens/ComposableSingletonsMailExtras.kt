/*
 * Gathers thirteen composable lambdas into one object whose fields are created together on first
 * access and reused afterward. Each field wraps an authLambda, mailLambda or crmLambda value with
 * composableLambdaInstance, passing its own fixed key and false for the tracked flag.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$MailExtrasKt` {
  val `lambda-1`: ComposableLambda = composableLambdaInstance(725928258, false, authLambda26)

  /**
   * Keys may be negative. Only their identity matters, not their size or order.
   */
  val `lambda-2`: ComposableLambda = composableLambdaInstance(-1204573568, false, authLambda27)

  val `lambda-3`: ComposableLambda = composableLambdaInstance(-1220234822, false, mailLambda1)

  val `lambda-4`: ComposableLambda = composableLambdaInstance(764591288, false, mailLambda2)

  val `lambda-5`: ComposableLambda = composableLambdaInstance(-1917151638, false, mailLambda3)

  val `lambda-6`: ComposableLambda = composableLambdaInstance(-957854099, false, authLambda28)

  val `lambda-7`: ComposableLambda = composableLambdaInstance(-1290497237, false, authLambda29)

  /**
   * Fields are not grouped by source: auth, mail and crm values alternate through the list. To
   * find a field, go by the value it wraps rather than by its position.
   */
  val `lambda-8`: ComposableLambda = composableLambdaInstance(1146978950, false, mailLambda4)

  val `lambda-9`: ComposableLambda = composableLambdaInstance(1435409715, false, mailLambda5)

  val `lambda-10`: ComposableLambda = composableLambdaInstance(1152771960, false, crmLambda26)

  val `lambda-11`: ComposableLambda = composableLambdaInstance(-360295910, false, crmLambda27)

  val `lambda-12`: ComposableLambda = composableLambdaInstance(-2126988048, false, crmLambda28)

  val `lambda-13`: ComposableLambda = composableLambdaInstance(-14381849, false, crmLambda29)
}
