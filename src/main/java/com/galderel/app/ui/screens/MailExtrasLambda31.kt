/*
 * Each of two holders makes one sheet call again from stored text, a KnownContact list and two
 * callbacks. In both calls the flag word and the Composer come first.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class MailExtrasLambda31(val text: String, val items: List<KnownContact>, val onB: () -> Unit, val onA: (KnownContact) -> Unit, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      // onB and onA are passed after the text and list, in the same order as the fields.
      NewAddressSheet(updateChangedFlags(`$changed` or 0b0001), p0, text, items, onB, onA);
    }
  }

class ReplyContactsLambda(val text: String, val items: List<KnownContact>, val onPick: (KnownContact) -> Unit, val onDismiss: () -> Unit, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      // onDismiss goes before onPick here, which is the reverse of the field order. Keep that
      // order when changing this call, or the two callbacks will swap roles.
      ReplyContacts(updateChangedFlags(`$changed` or 0b0001), p0, text, items, onDismiss, onPick);
    }
  }
