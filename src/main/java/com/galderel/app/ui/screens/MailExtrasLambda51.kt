/*
 * Each of two holders makes one call again that takes a string and a string callback: SecPick with
 * a label and pick, and InlineVideo with a url and onEvent.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class MailExtrasLambda51(val label: String, val pick: (String) -> Unit, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      SecPick(label, pick, p0, updateChangedFlags(`$changed` or 0b0001));
    }
  }

class InlineVideoLambda(val url: String, val onEvent: (String) -> Unit, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      // Flags are handled the same way as for SecPick: the stored word gets its lowest bit set and
      // goes through updateChangedFlags.
      InlineVideo(url, onEvent, p0, updateChangedFlags(`$changed` or 0b0001));
    }
  }
