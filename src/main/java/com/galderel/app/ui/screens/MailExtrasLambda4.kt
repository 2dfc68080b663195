/*
 * Makes an AccountsScreen call again over the stored EmailAccount list. It passes the enabled,
 * selected and title values and the add, select and remove callbacks, and sets the lowest bit of
 * the flag word each time.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

class MailExtrasLambda4(val items: List<EmailAccount>, val enabled: Boolean, val selected: Boolean, val title: String, val onAdd: () -> Unit, val onSelect: (EmailAccount) -> Unit, val onRemove: (EmailAccount) -> Unit, val `$changed`: Int) {
    @Composable
    operator fun invoke() {
      AccountsScreen(items, enabled, selected, title, onAdd, onSelect, onRemove);
    }
  }
