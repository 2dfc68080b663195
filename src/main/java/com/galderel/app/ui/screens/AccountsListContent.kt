/*
 * Renders the mailbox list from a fixed snapshot of boxes, passing each row's actions to
 * AccountsBoxContent with the shared confirmer, scope and callbacks. Nothing is stored here; the
 * connect flow is started only by setting the shared connecting state.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderel.app.data.MailApi
import com.galderel.app.ui.components.Confirmer
import com.galderel.app.ui.theme.F

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope

/**
 * Inner column of the accounts card: each unflagged mailbox as an [AcctRow],
 * plus the "＋ Connect a mailbox" link for admins.
 */
internal class AccountsListContent(
    private val all: List<MailApi.Box>,
    private val admin: Boolean,
    private val confirm: Confirmer,
    private val scope: CoroutineScope,
    private val onToast: (String) -> Unit,
    private val onChanged: (String?) -> Unit,
    private val connecting: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Boxes whose fl is true are left out, and the empty message and the link wording below
        // both use this filtered list, not all.
        val list = all.filter { !it.fl }
        if (list.isEmpty()) Text("Connect Gmail, Outlook, Zoho or any email to read it here.", color = F.muted, fontSize = 13.sp)
        // Subtitle: a non-null problem takes priority and also flags the row; otherwise a positive
        // lastChecked is shown as, for example, "Checked 3 Mar, 14:05" in the default locale, and
        // zero or a negative value gives "Connected".
        list.forEach { box ->
            AcctRow(box.address, box.problem ?: if (box.lastChecked > 0) "Checked ${if (box.lastChecked <= 0) "" else SimpleDateFormat("d MMM, HH:mm", Locale.getDefault()).format(Date(box.lastChecked))}" else "Connected", box.problem != null) {
                AccountsBoxContent(admin, confirm, box, scope, onToast, onChanged)()
            }
        }
        // Only admins see the link, which reads "a mailbox" when the filtered list is empty and
        // "another mailbox" otherwise.
        if (admin) {
            // remember keeps one click lambda across recompositions, and the click only sets
            // connecting to true.
            val connect = remember { { connecting.value = true } }
            Text("＋ Connect ${if (list.isEmpty()) "a mailbox" else "another mailbox"}", color = F.navy, fontWeight = FontWeight.Bold, modifier = Modifier.clickable(onClick = connect).padding(vertical = 6.dp))
        }
    }
}
