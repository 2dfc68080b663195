/*
 * Holds the arguments of one of two composables so Compose can call it again with the same inputs
 * on recomposition. The first constructor fixes `$id` at 0 and stores a context, a selected app, a
 * list of app and label pairs, two strings and an action for SpaceWebList. The second fixes `$id`
 * at 1 and stores an MfaStatus and four callbacks for AuthenticatorGate. Shared fields hold a
 * different type in each variant, so invoke casts each one back to what its constructor stored.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.galderel.app.Ctx
import com.galderel.app.data.MfaStatus
import com.galderel.app.ui.AuthenticatorGate

/** Recompose callback for either the Space web list or the authenticator gate, selected by `$id`. */
class SpaceLambda34 : Function2<Any?, Any?, Any?> {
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
    items: ArrayList<Pair<SpaceApp, String>>,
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
    onFirst: Function1<String, Unit>,
    onSecond: Function1<String, Unit>,
    onDismiss: Function0<Unit>,
    onThird: Function1<String, Unit>,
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
  override operator fun invoke(composer: Any?, force: Any?): Any? {
    return when(`$id`) {
      0 -> {
        val impl = composer as ComposerImpl
        // ORing 1 into changed sets bit 0, which Compose treats as the force flag, before the mask
        // goes to updateChangedFlags, so the restarted call does not skip on unchanged arguments;
        // for example, 6 becomes 7.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        val ctx: Ctx = subject as Ctx
        val items: ArrayList<Pair<SpaceApp, String>> = itemsOrCallback as ArrayList<Pair<SpaceApp, String>>
        val first: String = firstValue as String
        val second: String = secondValue as String
        SpaceWebList(ctx, text, appOrDismiss as SpaceApp, items, first, second, onAction, impl, updateChangedFlags)
        Unit
      }
      else -> {
        val impl = composer as ComposerImpl
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        AuthenticatorGate(text, subject as MfaStatus, onAction, firstValue as Function1<String, Unit>,
            secondValue as Function1<String, Unit>, appOrDismiss as Function0<Unit>,
            itemsOrCallback as Function1<String, Unit>, impl, updateChangedFlags)
        Unit
      }
    }
  }
}
