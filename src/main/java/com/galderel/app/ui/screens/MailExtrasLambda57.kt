/*
 * Three holders with identical fields each make one small text call again, Tag, Pill or StripChip,
 * from stored text and two Long values, fg and bg.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class MailExtrasLambda57(val text: String, val fg: Long, val bg: Long, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      // fg and bg are passed as Long values in that order, with no conversion here. The same holds
      // in the two holders below.
      Tag(text, fg, bg, p0, updateChangedFlags(`$changed` or 0b0001));
    }
  }

class PillLambda(val text: String, val fg: Long, val bg: Long, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      Pill(text, fg, bg, p0, updateChangedFlags(`$changed` or 0b0001));
    }
  }

class StripChipLambda(val text: String, val fg: Long, val bg: Long, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      StripChip(text, fg, bg, p0, updateChangedFlags(`$changed` or 0b0001));
    }
  }
