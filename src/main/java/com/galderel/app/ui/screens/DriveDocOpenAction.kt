/*
 * Calls the stored openDoc with the stored document when invoked, and both `$id` branches do the
 * same thing.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi

/** Opens a drive document. */
class DriveDocOpenAction(
  val openDoc: (MailApi.SpaceDoc) -> Unit,
  val doc: MailApi.SpaceDoc,
  val `$id`: Int,
) : Function0<Unit> {
  override operator fun invoke() {
    when(`$id`) {
      0 -> openDoc(doc)
      else -> openDoc(doc)
    }
  }
}
