/*
 * Shows a red Sign out link on a box's row, but only to admins. Tapping it opens a confirmation
 * first, and only accepting it starts signOutBox in the given scope. That call then reports back
 * through onToast and onChanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderel.app.data.MailApi
import com.galderel.app.ui.components.Confirmer
import com.galderel.app.ui.theme.F

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Row action for a signed-in box: Sign out, behind a confirmation.
internal class AccountsBoxContent(private val admin: Boolean, private val confirm: Confirmer, private val b: MailApi.Box, private val scope: CoroutineScope, private val onToast: (String) -> Unit, private val onChanged: (String?) -> Unit) {
    @Composable
    operator fun invoke() {
                    // Non-admins get nothing at all: no Row is emitted, so the row has no action
                    // slot.
                    if (admin) {
                        Row {
                            Text("Sign out", Modifier.clickable {
                                // The reply callback wraps the suspend signOutBox in scope.launch
                                // because a click handler cannot suspend; declining the prompt
                                // never reaches it.
                                confirm.ask("Sign out of this account?", "It'll be removed from the app — your messages stay on its mail server, untouched.") { scope.launch { signOutBox(b, onToast, onChanged) } }
                            }.padding(6.dp), color = F.red, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
    }
}
