/*
 * Builds composable lambdas for the thread list and the address field from MutableState holders,
 * so they recompose when those values change. Each returns a lambda instead of drawing directly,
 * so callers can hand it to a lazy-list item or a text field's decoration slot.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F

// The line at the end of the thread list: searching, loading older mail, or all mail loaded.
internal fun olderFooter(
    searchingBox: MutableState<Boolean>,
    older: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    val text = when {
        // Searching is checked first, so its text wins even while older mail is loading. The
        // second OlderRow argument is true in either case.
        searchingBox.value -> "Searching your mailbox…"
        older.value == "loading" -> "Loading older mail…"
        else -> "That's all your mail"
    }
    OlderRow(text, older.value == "loading" || searchingBox.value)
}

// Decoration for the address field: shows a placeholder while nothing is typed and the list of
// entered addresses is empty, then the field itself.
internal fun addressDecoration(
    typed: MutableState<String>,
    recipients: MutableState<List<*>>,
): @Composable (@Composable () -> Unit) -> Unit = { inner ->
    if (typed.value.isEmpty() && recipients.value.isEmpty()) Text(
        "name@example.com",
        color = F.muted.copy(alpha = 0.6f),
        fontSize = 15.sp,
    )
    inner()
}
