/*
 * Packs the arguments of Bubble, StepHeader or ZoomImage so that one of them can be restarted on
 * recomposition, with `$id` choosing which. The first constructor always builds variant 1. The
 * second takes the id from its caller and serves both variant 0 and the ZoomImage branch. invoke
 * casts the shared subject and detail fields back to the types that variant stored.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

import com.galderel.app.Ctx

/** Recompose callback for a bubble, a step header or a zoomable image, selected by `$id`. */
class SpaceLambda38 : Function2<Any?, Any?, Any?> {
  val `$id`: Int
  val subject: Any?
  val number: Int
  val detail: Any?
  val bits: Int

  constructor(ctx: Ctx, number: Int, title: String, changed: Int) {
    this.`$id` = 1
    this.subject = ctx
    this.number = number
    this.detail = title
    this.bits = changed
  }

  /**
   * Serves id 0, where subject is a SpaceApp, and every other id, which goes to ZoomImage, where
   * number and bits swap roles.
   */
  constructor(subject: Any?, modifier: Modifier, number: Int, bits: Int, id: Int) {
    this.`$id` = id
    this.subject = subject
    this.detail = modifier
    this.number = number
    this.bits = bits
  }

  override operator fun invoke(composer: Any?, force: Any?): Any? {
    val impl = composer as ComposerImpl
    return when(`$id`) {
      0 -> {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(bits or 1)
        val modifier = detail as Modifier
        Bubble(subject as SpaceApp, modifier, number, impl, updateChangedFlags)
        Unit
      }
      1 -> {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(bits or 1)
        val ctx: Ctx = subject as Ctx
        val title: String = detail as String
        StepHeader(ctx, number, title, impl, updateChangedFlags)
        Unit
      }
      else -> {
        // here `number` carries the changed flags and `bits` the default mask
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(number or 1)
        val modifier = detail as Modifier
        ZoomImage(subject, modifier, impl, updateChangedFlags, bits)
        Unit
      }
    }
  }
}
