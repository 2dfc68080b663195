/*
 * Stores every argument of one SenderCard call, its email, name, contacts, count and eight
 * callbacks, and makes that same call again whenever it is invoked with a Composer.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.galderel.app.data.MailApi.Email

class MailExtrasLambda16(val email: Email, val name: String, val contacts: List<KnownContact>, val count: Int, val onOpen: () -> Unit, val onAddress: (KnownContact) -> Unit, val onSubject: (KnownContact) -> Unit, val onBody: (KnownContact) -> Unit, val onMute: () -> Unit, val onStar: () -> Unit, val onArchive: () -> Unit, val onDelete: () -> Unit, val `$changed`: Int, val `$changed1`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      // Only the first flag word gets its lowest bit set. The second flag word goes through
      // updateChangedFlags unchanged.
      SenderCard(email, name, contacts, count, onOpen, onAddress, onSubject, onBody, onMute, onStar, onArchive, onDelete, p0, updateChangedFlags(`$changed` or 0b0001), updateChangedFlags(`$changed1`));
    }
  }
