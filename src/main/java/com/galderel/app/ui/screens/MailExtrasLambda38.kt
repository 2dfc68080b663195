/*
 * Makes a HostPicker call again with the stored MailHost, enabled flag, pick callback and a clear
 * callback that takes a Boolean. The lowest flag bit is set.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class MailExtrasLambda38(val host: MailHost, val enabled: Boolean, val onPick: (MailHost) -> Unit, val onClear: (Boolean) -> Unit, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      HostPicker(host, enabled, onPick, onClear, p0, updateChangedFlags(`$changed` or 0b0001));
    }
  }
