/*
 * Builds no-argument click handlers that apply a captured string s to a shared MutableState.
 * Depending on classId, s is inserted as a {{token}} at the cursor, removed from a Service's
 * images, prefixed, wrapped in Draft, or toggled or appended as a word.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galderel.app.data.Service
import java.util.regex.Pattern

/**
 * Inserts at the selection end and leaves any selected text in place. For example, "Hi !" with the
 * cursor at 3 and token "name" gives "Hi {{name}}!" with the cursor at 11. Clamping the cursor
 * keeps substring within range.
 */
private fun bulkComposeInsert(message: MutableState<TextFieldValue>, token: String) {
    val current = message.value
    val cursor = current.selection.end.coerceIn(0, current.text.length)
    val insert = "{{$token}}"
    message.value = TextFieldValue(
        text = current.text.substring(0, cursor) + insert + current.text.substring(cursor),
        selection = TextRange(cursor + insert.length),
    )
}

class BulkLambda13(
    private val s: String,
    private val state: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> {
                bulkComposeInsert(state as MutableState<TextFieldValue>, s)
            }
            1 -> {
                bulkComposeInsert(state as MutableState<TextFieldValue>, s)
            }
            2 -> {
                val svc = state.value as Service
                // List minus removes only the first element equal to s, and changes nothing when s
                // is absent.
                state.value = svc.copy(images = svc.images - s)
            }
            3 -> {
                state.value = s
            }
            4 -> {
                state.value = s
            }
            5 -> {
                state.value = s
            }
            6 -> {
                state.value = s
            }
            7 -> {
                state.value = s
            }
            8 -> {
                state.value = "stage:$s"
            }
            9 -> {
                state.value = s
            }
            10 -> {
                state.value = Draft(s)
            }
            11 -> {
                state.value = s
            }
            12 -> {
                state.value = s
            }
            13 -> {
                state.value = s
            }
            14 -> {
                // Toggle the word: remove it when present, otherwise append it
                val current = state.value as String
                // contains is a substring test, so s is also cut from inside longer words, and
                // runs of leftover whitespace collapse to one space. For example, toggling "happy"
                // in "calm happy" gives "calm". An append is capped at 1500 characters.
                state.value = if (current.contains(s)) {
                    Pattern.compile("\\s{2,}").matcher(current.replace(s, "")).replaceAll(" ").trim()
                } else {
                    val trimmed = current.trim()
                    ((if (trimmed.isNotBlank()) "$trimmed " else "") + s).take(1500)
                }
            }
            15 -> {
                state.value = s
            }
            16 -> {
                // trim removes the leading space that appears when the state was empty.
                state.value = ((state.value as String) + " " + s).trim()
            }
            else -> {
                state.value = s
            }
        }
    }
}
