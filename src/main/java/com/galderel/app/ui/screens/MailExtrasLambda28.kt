/*
 * Makes an ImpostorBanner call again over the stored KnownFeed list. It passes the Composer it is
 * invoked with and the flag word with its lowest bit set.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class MailExtrasLambda28(val items: List<KnownFeed>, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      ImpostorBanner(items, p0, updateChangedFlags(`$changed` or 0b0001));
    }
  }
