/*
 * Makes a HostPicker call again with the stored MailHost, enabled flag, pick callback and a clear
 * callback that takes a Boolean. HostPicker takes the Boolean callback before the pick callback.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

class MailExtrasLambda38(val host: MailHost, val enabled: Boolean, val onPick: (MailHost) -> Unit, val onClear: (Boolean) -> Unit, val `$changed`: Int) {
    @Composable
    operator fun invoke() {
      HostPicker(host, enabled, onClear, onPick)
    }
  }
