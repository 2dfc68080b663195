/*
 * Handles the string a WebView script returns. Kind 0 parses the string as a number and stores it
 * in an int state. Any other kind calls back on a Ctx unless the text contains the character 1.
 */
package com.galderel.app.ui.screens

import android.webkit.ValueCallback
import androidx.compose.runtime.MutableIntState
import com.galderel.app.Ctx

/** WebView script result: kind 0 stores a positive number plus 4, other kinds go back unless the result contains "1". */
@Suppress("SpellCheckingInspection")
class MailValueCallback(private val kind: Int, private val target: Any) : ValueCallback<String?> {
    override fun onReceiveValue(v: String?) {
        when (kind) {
            0 -> if (v != null) {
                // Decimals are truncated, and only positive results are kept. For example, "12.7"
                // becomes 12 and is stored as 16, while "0", "-3" and non-numeric text leave the
                // state unchanged.
                val measured = v.toDoubleOrNull()?.toInt()?.takeIf { it > 0 }
                if (measured != null) (target as MutableIntState).intValue = measured + 4
            }
            else -> if (v == null || "1" !in v) (target as Ctx).back()
        }
    }
}
