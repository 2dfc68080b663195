/*
 * Renders the business-email section. With no org it shows an offer; otherwise it shows the
 * domain, readiness chips, an optional note and the team boxes. Personal boxes follow in both
 * cases. Every action is gated on admin. Some actions only flip the hoisted MutableState flags
 * creatingAddr and addingAddr. Others launch a MailApi call in scope: its success text goes to
 * onToast, followed by onChanged(null). A failure sends its message, or a fallback, to onToast.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderel.app.data.MailApi
import com.galderel.app.ui.components.NavyButton
import com.galderel.app.ui.theme.F

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Your business email: its address, status, and the team addresses, then the personal addresses.
internal class AccountsOrgContent(private val org: MailApi.Org?, private val admin: Boolean, private val scope: CoroutineScope, private val onToast: (String) -> Unit, private val onChanged: (String?) -> Unit, private val boxes: List<MailApi.Box>, private val creatingAddr: MutableState<Boolean>, private val typedName: MutableState<String>, private val addingAddr: MutableState<Boolean>, private val deleting: MutableState<Pair<String, () -> Unit>?>) {
    @Composable
    operator fun invoke() {
                // These delegated vars write straight through to the hoisted states, so assigning
                // creating or adding changes the value the caller holds.
                var creating by creatingAddr
                var adding by addingAddr
                if (org == null) {
                    // Not signed up yet — the offer.
                    Text("No business email yet", fontWeight = FontWeight.Bold)
                    Text("Get name@yourbusiness.postwell.example for you and your team.", color = F.muted, fontSize = 13.sp)
                    // Only sets creating to true; no request is made from this button.
                    if (admin) NavyButton("Get free business email", { creating = true }, Modifier.fillMaxWidth())
                } else {
                    // Its address, then its status.
                    Text("@" + org.domain, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // An inactive org shows a single muted chip; the receiving and sending
                        // chips appear only once active is true.
                        if (!org.active) {
                            Chip("○ Not active yet", F.muted)
                        } else {
                            // Each ready flag picks both label and colour. For example, mailReady
                            // true and sendReady false gives a green Receiving on chip next to an
                            // orange Sending being set up chip.
                            Chip(if (org.mailReady) "● Receiving on" else "○ Receiving being set up", if (org.mailReady) ShieldGreen else F.orangeText)
                            Chip(if (org.sendReady) "● Sending on" else "○ Sending being set up", if (org.sendReady) ShieldGreen else F.orangeText)
                        }
                    }
                    if (org.note.isNotBlank()) Text(org.note, color = F.muted, fontSize = 12.sp)
                    // Offered only while the org is inactive. On success the returned text is
                    // toasted and onChanged(null) follows.
                    if (!org.active && admin) NavyButton("Activate @" + org.domain, { scope.launch { activateBusinessAndReport(onToast) { onChanged(null) } } }, Modifier.fillMaxWidth())
                    // Team addresses; the main one gets a Main chip, the others a Delete for admins.
                    boxes.filter { it.fl && !it.personal }.forEach { b ->
                        AcctRow(b.address, b.name + (if (b.main) "" else " · " + when (b.owner) { "owner" -> "owner"; "shared" -> "shared with the team"; else -> "team member" })) {
                            // The main box never offers Delete, even to admins, and its subtitle
                            // carries no owner label. Other boxes show Delete only to admins.
                            if (b.main) {
                                Chip("Main", F.navy)
                            } else if (admin) {
                                // Runs on tap with no confirmation step. A failure without a
                                // message falls back to the fixed text.
                                Text("Delete", Modifier.clickable(onClick = MailExtrasAccountsSyntheticLambda1(scope, b, onToast, { onChanged(null) }, 0)).padding(6.dp), color = F.red, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    // Adding a team address needs both admin rights and an active org; the tap
                    // only sets the shared adding flag.
                    if (admin && org.active) {
                        Text("＋ New team address", color = F.navy, fontWeight = FontWeight.Bold, modifier = Modifier.clickable { adding = true }.padding(vertical = 6.dp))
                    }
                    // The delete is only offered here: the dialog that reads deleting runs it once the domain is typed.
                    if (admin) Text("Delete business email", Modifier.clickable { deleting.value = Pair(org.domain, CrmLambda0(scope, org, onToast, onChanged, 12)) }.padding(vertical = 6.dp), color = F.red, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
                // Personal addresses last.
                boxes.filter { it.fl && it.personal }.forEach { b ->
                    AcctRow(b.address, "Your Postwell address") { Text("Switchable", color = F.muted, fontSize = 11.sp) }
                }
    }
}
