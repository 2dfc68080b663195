/*
 * Sets a single screen state to a fixed value when invoked, with `$id` choosing it: ids 0, 2 and
 * 13 set false, 14 sets true, 1 and 3 through 12 set null, and any other id sets false.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

/** Sets a screen state to a fixed value (false, null or true), selected by `$id`. */
class SpaceLambda5(
  val `$id`: Int,
  val state: MutableState<*>,
) : Function0<Unit> {
  @Suppress("UNCHECKED_CAST")
  override operator fun invoke() {
    // The cast to MutableState<Any?> lets one class write Boolean or null into states of any
    // declared type.
    val target = state as MutableState<Any?>
    when(`$id`) {
      0 -> target.value = false
      1 -> target.value = null
      2 -> target.value = false
      3 -> target.value = null
      4 -> target.value = null
      5 -> target.value = null
      6 -> target.value = null
      7 -> target.value = null
      8 -> target.value = null
      9 -> target.value = null
      10 -> target.value = null
      11 -> target.value = null
      12 -> target.value = null
      13 -> target.value = false
      14 -> target.value = true
      else -> target.value = false
    }
  }
}
