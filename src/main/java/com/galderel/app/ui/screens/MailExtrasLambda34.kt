/*
 * Holds the label, change callback, hint, value, enabled flag, suffix, count and level for one
 * SetupField and makes that call again with a Composer. Only the first of its two flag words has
 * its lowest bit set.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class MailExtrasLambda34(val label: String, val onChange: (String) -> Unit, val hint: String, val value: String, val enabled: Boolean, val suffix: String, val count: Int, val level: Int, val `$changed`: Int, val `$changed1`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      // the second flag word is passed through unchanged
      SetupField(label, onChange, hint, value, enabled, suffix, count, level, p0, updateChangedFlags(`$changed` or 0b0001), `$changed1`);
    }
  }
