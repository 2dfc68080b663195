/*
 * Draws either BoxLine or CopyableSecret again from the same stored text, label, count and flag.
 * Which one is drawn depends on the public constructor that was called.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.galderel.app.data.MailApi
import com.galderel.app.ui.CopyableSecret

/** Recompose callback for BoxLine (kind 0) or CopyableSecret (kind 1). */
@Suppress("SpellCheckingInspection")
class MailBoxLineContent private constructor(private val text: String, private val label: Any?, private val count: Int, private val flag: Boolean, private val flags: Int, private val kind: Int) {
    /**
     * In kind 0 the count parameter comes before the flag parameter, and this order selects
     * BoxLine.
     */
    constructor(text: String, label: MailApi.Box?, count: Int, flag: Boolean, flags: Int) : this(text, label, count, flag, flags, 0)
    /**
     * In kind 1 the Boolean parameter comes before the Int parameter, and this swapped order is
     * what tells this overload apart and selects CopyableSecret.
     */
    constructor(text: String, label: String, flag: Boolean, count: Int, flags: Int) : this(text, label, count, flag, flags, 1)
    @Composable
    operator fun invoke() {
        // BoxLine gets count as stored and flags with their lowest bit set through
        // updateChangedFlags. CopyableSecret gets count processed that way and flags as stored.
        when (kind) {
            0 -> BoxLine(count, text, label as MailApi.Box?, flag)
            else -> CopyableSecret(text, label as String, flag)
        }
    }
}
