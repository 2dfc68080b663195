/*
 * Copies value into local and pushed only when it differs from the last pushed value.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

suspend fun syncField(
  value: String,
  pushed: MutableState<String>,
  local: MutableState<String>,
) {
  if (value != pushed.value) {
    local.value = value
    pushed.value = value
  }
}
