/*
 * Makes a VerifiedMark call again for the stored Identity, using the Composer it receives and a
 * flag word with its lowest bit set.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.galderel.app.data.MailApi.Identity

class MailExtrasLambda45(val identity: Identity, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      VerifiedMark(identity, p0, updateChangedFlags(`$changed` or 0b0001));
    }
  }
