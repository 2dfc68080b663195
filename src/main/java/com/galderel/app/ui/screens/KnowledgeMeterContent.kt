/*
 * Captures KnowledgeMeter's four numbers and flags so the same meter can be redrawn later from a
 * composer-only call.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/** Re-invokes KnowledgeMeter with the captured arguments when its scope recomposes. */
private class KnowledgeMeterContent(val value: Int, val total: Int, val filled: Int, val max: Int, val f: Int) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(p1: ComposerImpl, p2: Int) {
        // Only the saved f feeds the flags, with its lowest bit set, and p2 is dropped.
        KnowledgeMeter(value, total, filled, max, p1, AnchoredGroupPath.updateChangedFlags(f or 0x0001))
    }
}
