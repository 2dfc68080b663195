/*
 * Two holders make MsButton and VideoSurface calls again. Each carries two flag words, and only
 * the first gets its lowest bit set before updateChangedFlags.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class MailExtrasLambda54(val symbol: String, val bold: Boolean, val boxPx: Int, val modifier: () -> Unit, val `$changed`: Int, val `$changed1`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      // The field named modifier is a () -> Unit and is passed as MsButton's fourth argument,
      // after boxPx.
      MsButton(symbol, bold, boxPx, modifier, p0, updateChangedFlags(`$changed` or 0b0001), `$changed1`);
    }
  }

class VideoSurfaceLambda(val url: String, val modifier: Modifier, val playing: Boolean, val size: Int, val `$changed`: Int, val `$changed1`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
      // Here modifier really is a Modifier. It is passed second, before the playing flag and size.
      VideoSurface(url, modifier, playing, size, p0, updateChangedFlags(`$changed` or 0b0001), `$changed1`);
    }
  }
