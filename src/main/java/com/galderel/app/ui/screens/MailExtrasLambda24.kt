/*
 * Makes a MailBar call again from the stored count, enabled state and back and send callbacks.
 * Before updateChangedFlags runs, the flag word gets its lowest bit set.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class MailExtrasLambda24(val count: Int, val enabled: Boolean, val onBack: () -> Unit, val onSend: () -> Unit, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      MailBar(count, enabled, onBack, onSend, p0, updateChangedFlags(`$changed` or 0b0001));
    }
  }
