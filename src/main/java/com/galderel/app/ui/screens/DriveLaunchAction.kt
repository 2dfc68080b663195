/*
 * Closes the document menu by setting its state to null, then launches a coroutine on the given
 * scope with the same document, context, text and callback. `$id` 0 runs DriveLaunchBlockA, and
 * any other id runs DriveLaunchBlockB.
 */
package com.galderel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.galderel.app.data.MailApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Closes the document menu, then starts the chosen job for the document. */
class DriveLaunchAction(
  val scope: CoroutineScope,
  val menu: MutableState<MailApi.SpaceDoc?>,
  val doc: MailApi.SpaceDoc,
  val context: Context,
  val text: String,
  val callback: Function1<String, Unit>,
  val `$id`: Int,
) : Function0<Unit> {
  override operator fun invoke() {
    when(`$id`) {
      // The menu is cleared before the launch, so it closes at once without waiting for the
      // launched work.
      0 -> { menu.value = null
        scope.launch(block = DriveLaunchBlockA(doc, context, text, callback, null))
        Unit }
      else -> { menu.value = null
        scope.launch(block = DriveLaunchBlockB(doc, context, text, callback, null))
        Unit }
    }
  }
}

/** The menu's Share, run in the screen's scope: the doc goes to the share chooser (DriveShareTask). */
fun DriveLaunchBlockA(doc: MailApi.SpaceDoc, context: Context, box: String, toast: (String) -> Unit, completion: Any?): suspend CoroutineScope.() -> Unit =
  { DriveShareTask(doc, context, box, toast)() }

/** The other launch of the menu: a copy of the doc saved on the phone (DriveSaveTask). */
fun DriveLaunchBlockB(doc: MailApi.SpaceDoc, context: Context, box: String, toast: (String) -> Unit, completion: Any?): suspend CoroutineScope.() -> Unit =
  { DriveSaveTask(doc, context, box, toast)() }
