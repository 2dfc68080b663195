/*
 * Writes the stored document into the menu state when invoked, and every `$id` gives the same
 * result.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.data.MailApi

/** Shows the menu for a drive document. */
class DriveDocMenuAction(
  val doc: MailApi.SpaceDoc,
  val menu: MutableState<MailApi.SpaceDoc?>,
  val `$id`: Int,
) : Function0<Unit> {
  override operator fun invoke() {
    when(`$id`) {
      0 -> menu.value = doc
      else -> menu.value = doc
    }
  }
}
