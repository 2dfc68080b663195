/*
 * Small shared pieces of the mail accounts screens: the account row (an address, a subtitle that
 * turns red when the row is flagged, and a trailing action slot), the coloured status chip, and
 * the green that marks what Galderel Shield has on or has blocked. Then the connect screen's kit:
 * its colours, the provider tiles with their icons and app-password help, the known mail hosts,
 * and the field, button, divider, link line, label, title, security picker and host picker it
 * draws with.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import biz.galderel.app.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.MailApi
import com.galderel.app.ui.theme.F

/** The green of Galderel Shield's "on" and "blocked" marks. */
val ShieldGreen = Color(0xFF16A34A)

/** One account line: [text] over [sub] (red when [flag] is set), with [content] at the end. */
@Composable
fun AcctRow(text: String, sub: String, flag: Boolean = false, content: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(text, color = F.ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(sub, color = if (flag) F.red else F.muted, fontSize = 12.5.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        content()
    }
}

/** A small rounded label in [color] on a light tint of the same colour. */
@Composable
fun Chip(text: String, color: Color) {
    Text(
        text, Modifier.clip(RoundedCornerShape(10.dp)).background(color.copy(alpha = 0.12f)).padding(horizontal = 8.dp, vertical = 3.dp),
        color = color, fontSize = 11.5.sp, fontWeight = FontWeight.Bold,
    )
}

// ---------- The connect screen's kit ----------
val MsInk = Color(0xFF0F1B3D)
val MsLead = Color(0xFF50617C)
val MsLink = Color(0xFF1D4ED8)
val MsBlue = Color(0xFF2563EB)
val MsBorder = Color(0xFFD5DBE7)
val MsBtn = Color(0xFF0B2A8F)

/** The provider tiles of the connect screen, as (id, name) in row order. */
val TILES = listOf("flinbox" to "Postwell", "google" to "Gmail", "yahoo" to "Yahoo", "icloud" to "iCloud", "custom" to "Other")

/** Each tile's icon; every id of [TILES] has one. */
val TILE_ICON = mapOf(
    "flinbox" to R.drawable.flinbox_logo, "google" to R.drawable.ic_mail_gmail, "yahoo" to R.drawable.ic_mail_yahoo,
    "icloud" to R.drawable.ic_mail_icloud, "custom" to R.drawable.ic_mail_other,
)

/** Providers that want an app password: (lead, bold part, (tail, (link label, link))). */
val PW_HELP = mapOf(
    "google" to Triple("Gmail needs an ", "app password", " made for Galderel, not your usual password." to ("Make a Google app password" to "https://myaccount.google.com/apppasswords")),
    "yahoo" to Triple("Yahoo needs an ", "app password", " made for Galderel, not your usual password." to ("Make a Yahoo app password" to "https://login.yahoo.com/account/security")),
    "icloud" to Triple("iCloud needs an ", "app-specific password", " made for Galderel, not your Apple password." to ("Make an Apple app-specific password" to "https://account.apple.com")),
)

/** Mail hosts offered for "Other"; "{d}" in a server stands for the domain of the address. */
val MAIL_HOSTS = listOf(
    MailHost("My own host (mail.yourdomain)", R.drawable.ic_mail_other, "mail.{d}", "mail.{d}", 465),
    MailHost("Zoho Mail", R.drawable.ic_mail_other, "imap.zoho.com", "smtp.zoho.com", 465),
    MailHost("GoDaddy", R.drawable.ic_mail_other, "imap.secureserver.net", "smtpout.secureserver.net", 465),
    MailHost("Namecheap Private Email", R.drawable.ic_mail_other, "mail.privateemail.com", "mail.privateemail.com", 465),
    MailHost("Outlook / Microsoft 365", R.drawable.ic_mail_other, "outlook.office365.com", "smtp.office365.com", 587),
)

/** A labelled text field; [password] hides the text, [suffix] trails it (such as "@domain"). */
@Composable
fun MsField(
    value: String, onChange: (String) -> Unit, label: String, placeholder: String = "", icon: ImageVector? = null,
    password: Boolean = false, keyboardType: KeyboardType = KeyboardType.Text, suffix: String? = null,
) {
    Column(Modifier.padding(top = 10.dp)) {
        MsLabel(label)
        OutlinedTextField(
            value, onChange, Modifier.fillMaxWidth(),
            placeholder = { Text(placeholder, color = MsLead) },
            leadingIcon = icon?.let { { Icon(it, null, tint = MsLead) } },
            suffix = suffix?.let { { Text(it, color = MsLead) } },
            singleLine = true,
            visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = if (password) KeyboardType.Password else keyboardType),
            shape = RoundedCornerShape(10.dp),
            colors = OutlinedTextFieldDefaults.colors(unfocusedBorderColor = MsBorder, focusedBorderColor = MsBlue),
        )
    }
}

/** The wide main button, [top] dp below what is above it. */
@Composable
fun MsButton(text: String, enabled: Boolean = true, top: Int = 16, onClick: () -> Unit) {
    Box(
        Modifier.padding(top = top.dp).fillMaxWidth().height(48.dp).clip(RoundedCornerShape(10.dp))
            .background(if (enabled) MsBtn else MsBtn.copy(alpha = 0.45f)).clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Text(text, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold) }
}

/** A thin rule with [text] in its middle. */
@Composable
fun MsDivider(text: String) {
    Row(Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        HorizontalDivider(Modifier.weight(1f), color = MsBorder)
        Text(text, color = MsLead, fontSize = 12.5.sp)
        HorizontalDivider(Modifier.weight(1f), color = MsBorder)
    }
}

/** "[lead][link]" on one centred line; only the link part is tappable. */
@Composable
fun MsLinkLine(lead: String, link: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.Center) {
        Text(lead, color = MsLead, fontSize = 13.5.sp)
        Text(link, Modifier.clickable(onClick = onClick), color = MsLink, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
    }
}

/** A small field label. */
@Composable
fun MsLabel(text: String) {
    Text(text, Modifier.padding(top = 8.dp, bottom = 4.dp), color = MsInk, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

/** The card's heading sentence. */
@Composable
fun MsTitle(text: String) {
    Text(text, Modifier.padding(top = 12.dp, bottom = 4.dp), color = MsInk, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 26.sp)
}

/** A lock and a reassuring [text], centred under the button. */
@Composable
fun MsSafe(text: String) {
    Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Outlined.Lock, null, Modifier.size(14.dp), tint = MsLead)
        Text(" $text", color = MsLead, fontSize = 12.sp)
    }
}

/** The connection security of a server: SSL/TLS, STARTTLS or none. */
@Composable
fun SecPick(value: String, onPick: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    val options = listOf("ssl" to "SSL/TLS", "starttls" to "STARTTLS", "none" to "None")
    Box {
        Row(
            Modifier.fillMaxWidth().height(56.dp).clip(RoundedCornerShape(10.dp)).border(BorderStroke(1.dp, MsBorder), RoundedCornerShape(10.dp))
                .clickable { open = true }.padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(options.firstOrNull { it.first == value }?.second ?: value, Modifier.weight(1f), color = MsInk, fontSize = 15.sp)
            Icon(Icons.Outlined.ExpandMore, null, tint = MsLead)
        }
        DropdownMenu(open, { open = false }) {
            options.forEach { (id, name) -> DropdownMenuItem(text = { Text(name) }, onClick = { open = false; onPick(id) }) }
        }
    }
}

/** The chosen mail host, opening the list of [MAIL_HOSTS] to pick another. */
@Composable
fun HostPicker(host: MailHost, open: Boolean, onOpen: (Boolean) -> Unit, onPick: (MailHost) -> Unit) {
    Box {
        Row(
            Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(10.dp)).border(BorderStroke(1.dp, MsBorder), RoundedCornerShape(10.dp))
                .clickable { onOpen(!open) }.padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Image(painterResource(host.logo), null, Modifier.size(22.dp))
            Text(host.name, Modifier.weight(1f), color = MsInk, fontSize = 15.sp)
            Icon(Icons.Outlined.ExpandMore, null, tint = MsLead)
        }
        DropdownMenu(open, { onOpen(false) }) {
            MAIL_HOSTS.forEach { h ->
                DropdownMenuItem(text = { Text(h.name) }, onClick = { onPick(h) }, leadingIcon = { Image(painterResource(h.logo), null, Modifier.size(20.dp)) })
            }
        }
    }
}

/** The preset of provider [key] in the connect screen's [providers] (a map by id), or null. */
fun pv(providers: MutableState<*>, key: String): MailApi.Provider? = (providers.value as? Map<*, *>)?.get(key) as? MailApi.Provider
