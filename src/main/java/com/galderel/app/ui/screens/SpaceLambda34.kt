/*
 * Holds the arguments of one of two composables so it can be called again with the same inputs.
 * The first constructor fixes `$id` at 0 and stores a context, a title, an app, a list of
 * (title, meta, url) triples, two strings and an action for SpaceWebList. The second fixes `$id`
 * at 1 and stores an MfaStatus and four callbacks for AuthenticatorGate. Shared fields hold a
 * different type in each variant, so invoke casts each one back to what its constructor stored.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

import com.galderel.app.Ctx
import com.galderel.app.data.MfaStatus
import com.galderel.app.ui.AuthenticatorGate

/** Recompose callback for either the Space web list or the authenticator gate, selected by `$id`. */
class SpaceLambda34 {
  val `$id`: Int
  val subject: Any?
  val text: String
  /**
   * Holds the SpaceApp in variant 0 and the dismiss callback in variant 1, while itemsOrCallback
   * holds either the list or the third String callback.
   */
  val appOrDismiss: Any?
  val itemsOrCallback: Any?
  val firstValue: Any?
  val secondValue: Any?
  val onAction: Function0<Unit>
  val changed: Int

  constructor(
    ctx: Ctx,
    text: String,
    app: SpaceApp,
    items: ArrayList<Triple<String, String, String>>,
    first: String,
    second: String,
    onAction: Function0<Unit>,
    changed: Int,
  ) {
    this.`$id` = 0
    this.subject = ctx
    this.text = text
    this.appOrDismiss = app
    this.itemsOrCallback = items
    this.firstValue = first
    this.secondValue = second
    this.onAction = onAction
    this.changed = changed
  }

  constructor(
    text: String,
    status: MfaStatus,
    onAction: Function0<Unit>,
    onFirst: Function1<MfaStatus, Unit>,
    onSecond: Function1<String, Unit>,
    onDismiss: Function0<Unit>,
    onThird: Function1<String?, Unit>,
    changed: Int,
  ) {
    this.`$id` = 1
    this.text = text
    this.subject = status
    this.onAction = onAction
    this.firstValue = onFirst
    this.secondValue = onSecond
    this.appOrDismiss = onDismiss
    this.itemsOrCallback = onThird
    this.changed = changed
  }

  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke() {
    when(`$id`) {
      0 -> {
        val ctx: Ctx = subject as Ctx
        val items: ArrayList<Triple<String, String, String>> = itemsOrCallback as ArrayList<Triple<String, String, String>>
        val first: String = firstValue as String
        val second: String = secondValue as String
        SpaceWebList(ctx, text, appOrDismiss as SpaceApp, items, first, second, onAction)
      }
      else -> {
        AuthenticatorGate(text, subject as MfaStatus, onAction, firstValue as (MfaStatus) -> Unit,
            secondValue as Function1<String, Unit>, appOrDismiss as Function0<Unit>,
            itemsOrCallback as (String?) -> Unit)
      }
    }
  }
}
