/*
 * Holds every argument of one ThreadView call so that Compose can run that call again. Invoking it
 * with a Composer calls ThreadView with the same thread, list, confirmer and callbacks. The
 * file-level suppressions let the code reach members that Kotlin visibility would otherwise hide,
 * such as updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.galderel.app.data.MailApi.Box
import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread
import com.galderel.app.ui.components.Confirmer

// Recomposition restart block for ThreadView.
class MailLambda84(
	private val thread: Thread,
	private val name: String,
	private val list: List<Box>,
	private val onBack: () -> Unit,
	private val onOpen: (String) -> Unit,
	private val confirmer: Confirmer,
	private val onReply: () -> Unit,
	private val onForward: (Draft) -> Unit,
	private val onDelete: () -> Unit,
	private val flags: Int,
	private val flags1: Int,
) {
	@Composable
	operator fun invoke() {
		// The changed argument passed in is ignored. Bit 0 is set on flags, and both masks go
		// through updateChangedFlags before ThreadView receives them.
		ThreadView(thread, name, list, onBack, onOpen, confirmer, onReply, onForward, onDelete)
	}

}
