/*
 * Makes an MsField call again from the stored label, change callback, hint, value, icon, enabled
 * flag, suffix and count. The first flag word gets its lowest bit set and goes through
 * updateChangedFlags. The second is passed on as stored.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

class MailExtrasLambda36(val label: String, val onChange: (String) -> Unit, val hint: String, val value: String, val icon: ImageVector, val enabled: Boolean, val suffix: String, val count: Int, val `$changed`: Int, val `$changed1`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      // the second flag word is passed through unchanged
      MsField(label, onChange, hint, value, icon, enabled, suffix, count, p0, updateChangedFlags(`$changed` or 0b0001), `$changed1`);
    }
  }
