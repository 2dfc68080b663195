/*
 * Shows the bottom sheet that appears before a link from a mail is opened, plus a full-screen
 * picture dialog and small building blocks it uses. LinkSheet turns the url into a lowercased host
 * and reads a nullable LinkVerdict. A non-null verdict.f switches every part of the sheet (mark,
 * headline, domain card, facts, buttons) to a warning layout; otherwise it shows the plain leaving
 * notice. Opening is handed to openAnyway or openWebsite, and onClose is passed to them too. The
 * "always" checkbox state lives only inside the sheet and is sent along with the open request.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material.icons.outlined.Report
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galderel.app.data.MailApi.LinkVerdict
import com.galderel.app.ui.theme.F.ink
import com.galderel.app.ui.theme.F.line
import com.galderel.app.ui.theme.F.lineStrong
import com.galderel.app.ui.theme.F.muted
import com.galderel.app.ui.theme.F.navy
import com.galderel.app.ui.theme.F.soft
import com.galderel.app.ui.theme.F.surface
import com.galderel.app.ui.theme.F.surface2
import com.galderel.app.ui.theme.F.white

/**
 * Palette shared by the sheet: Warn and WarnTint colour the ordinary leaving notice, Good marks
 * passed checks, Amber marks cautions, and Bad and BadRed mark the warning layout.
 */
val Warn = Color(0xFFD97706)
val WarnTint = Color(0xFFFFF4E5)
val Good = Color(0xFF0E7A3F)
private val Amber = Color(0xFFB45309)
val Bad = Color(0xFFB42318)
val BadRed = Color(0xFFDC2626)

@Composable
fun MailPicture(url: String, onClose: () -> Unit) {
    // Turning off the platform default width lets ImageViewer take the full window, and onClose is
    // used both for dialog dismissal and for the viewer's own close.
    Dialog(onClose, DialogProperties(usePlatformDefaultWidth = false)) {
        ImageViewer(url, onClose)
    }
}

@Composable
fun Fact(label: String, color: Color, value: String) {
    Row(verticalAlignment = Alignment.Top) {
        // The fixed 20dp symbol column keeps every value lined up, whether the symbol is ✓, ✕ or
        // !.
        Text(label, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = color, modifier = Modifier.width(20.dp))
        Text(value, fontSize = 13.sp, color = ink)
    }
}

// Shield with an exclamation mark, built once.
private val GPP: ImageVector by lazy {
    // Drawn on materialIcon's standard 24-unit grid: the first path traces the outer shield and an
    // inner cutout so only a band is filled, and the next two paths add the dot and the bar of the
    // exclamation mark.
    materialIcon("Outlined.GppMaybe") {
        materialPath {
            moveTo(12f, 2f); lineTo(4f, 5f); verticalLineToRelative(6.09f)
            curveToRelative(0f, 5.05f, 3.41f, 9.76f, 8f, 10.91f)
            curveToRelative(4.59f, -1.15f, 8f, -5.86f, 8f, -10.91f); verticalLineTo(5f); lineTo(12f, 2f); close()
            moveTo(18f, 11.09f)
            curveToRelative(0f, 4f, -2.55f, 7.7f, -6f, 8.83f)
            curveToRelative(-3.45f, -1.13f, -6f, -4.82f, -6f, -8.83f); verticalLineToRelative(-4.7f)
            lineToRelative(6f, -2.25f); lineToRelative(6f, 2.25f); verticalLineTo(11.09f); close()
        }
        materialPath {
            moveTo(11f, 14f); horizontalLineToRelative(2f); verticalLineToRelative(2f); horizontalLineToRelative(-2f); close()
        }
        materialPath {
            moveTo(11f, 7f); horizontalLineToRelative(2f); verticalLineToRelative(5f); horizontalLineToRelative(-2f); close()
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LinkSheet(
    url: String,
    verdict: LinkVerdict?,
    fromAddr: String?,
    impostor: Boolean,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val host = runCatching { Uri.parse(url).host.orEmpty().lowercase().removePrefix("www.") }.getOrDefault("")
    // Every branch below tests fake, so a null verdict and a verdict with a null f give the same
    // non-warning layout.
    val fake = verdict?.f
    // Keyed on url, so the checkbox goes back to unchecked whenever the sheet is shown for a
    // different link.
    var always by remember(url) { mutableStateOf(false) }
    val headline = if (fake != null) "This looks like a fake website" else "You're leaving Galderel"

    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = white,
    ) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 18.dp).padding(bottom = 18.dp).navigationBarsPadding(),
            horizontalAlignment = Alignment.Start,
        ) {
            // Caution mark.
            Box(
                Modifier.size(52.dp).clip(RoundedCornerShape(16.dp))
                    .background(if (fake != null) Color(0xFFFEECEC) else WarnTint),
                contentAlignment = Alignment.Center,
            ) {
                // The null content description leaves the icon out of accessibility, since the
                // headline right below it says the same thing.
                Icon(if (fake != null) Icons.Outlined.Report else GPP, null,
                    tint = if (fake != null) BadRed else Warn, modifier = Modifier.size(28.dp))
            }
            Spacer(Modifier.height(12.dp))
            Text(headline, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold,
                color = if (fake != null) Bad else ink)
            Spacer(Modifier.height(6.dp))

            val explain = if (fake != null) buildAnnotatedString {
                // The value of fake appears twice: once in bold ink inside the sentence, and once
                // in the possessive at the end.
                append("It pretends to be "); withStyle(SpanStyle(fontWeight = FontWeight.Bold, color = ink)) { append(fake) }; append(", but it isn't $fake's real website.")
            } else buildAnnotatedString {
                append("This link opens a website outside your mail. Make sure you trust it.")
            }
            Text(explain, fontSize = 14.sp, color = muted)

            Spacer(Modifier.height(14.dp))

            // Compact account of where the link goes.
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                    .background(if (fake != null) Color(0xFFFFF6F5) else surface)
                    .border(1.dp, if (fake != null) Color(0xFFFECDCA) else line, RoundedCornerShape(14.dp))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier.size(34.dp).clip(RoundedCornerShape(10.dp))
                        .background(if (fake != null) Color(0xFFFEECEC) else surface2),
                    contentAlignment = Alignment.Center,
                ) { Text(if (fake != null) "!" else host.take(1).uppercase().ifEmpty { "?" }, fontWeight = FontWeight.ExtraBold, color = if (fake != null) Bad else muted) }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    // Registrable domain: three labels when a two-letter country suffix follows a generic one (e.g. co.uk).
                    val labels = host.split('.')
                    // Example: "login.bank.co.uk" splits into four labels, the last is two letters
                    // and "co" is in the set, so three labels are kept. "a.example.com" keeps two
                    // labels, giving "example.com".
                    val wide = labels.size > 2 && labels.last().length == 2 &&
                        setOf("com", "co", "org", "net", "gov", "edu", "ac", "or", "ne").contains(labels[labels.size - 2])
                    val nLab = if (wide) 3 else 2
                    val root = labels.takeLast(nLab).joinToString(".")
                    // Continuing the example, cut is 16 − 10 = 6, so "login." stays plain and
                    // "bank.co.uk" gets the amber highlight. An empty host gives an empty root and
                    // a cut of 0.
                    val cut = (host.length - root.length).coerceAtLeast(0)
                    Text(buildAnnotatedString {
                        // The highlight is applied only in the warning layout; otherwise the host
                        // is shown as one uniform bold string.
                        if (fake != null) { append(host.substring(0, cut)); withStyle(SpanStyle(color = Amber, background = WarnTint)) { append(host.substring(cut)) } }
                        else append(host)
                    }, fontSize = 15.5.sp, fontWeight = FontWeight.Bold, color = ink)
                    // Full destination on one line.
                    Text(url, fontSize = 12.5.sp, color = muted, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }

            // What the checks say.
            Spacer(Modifier.height(12.dp))
            Column(
                verticalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                if (fake != null) {
                    // fake can be non-null only when verdict is non-null, so the !! here cannot
                    // fail.
                    val real = verdict!!.w
                    // The first fact shows only when w is present. The second shows only when the
                    // caller passes impostor.
                    if (real != null) Fact("✕", Bad, "Not $real — $fake's real website")
                    if (impostor) Fact("✕", Bad, "The email itself failed the sender check")
                    Fact("✕", Bad, "Never enter your password or MoMo PIN from an email link")
                } else {
                    // With a verdict, only an h of exactly 1 gives the secure line. Without one,
                    // the link's own scheme decides.
                    val secure = if (verdict != null) verdict.h == 1 else url.startsWith("https://", ignoreCase = true)
                    if (secure) Fact("✓", Good, "Secure connection (https)") else Fact("✕", Bad, "Not a secure connection (http): anyone on the network can see what you type")
                    // Domain of the sender's address.
                    val linkDomain = fromAddr.orEmpty().substringAfter('@', "").lowercase()
                    // When s is 1, the green fact replaces the amber one, whatever the sender's
                    // domain.
                    if (verdict?.s == 1) Fact("✓", Good, "The sender's own website")
                    else if (linkDomain.isNotEmpty()) Fact("!", Amber, "Not the sender's own website ($linkDomain)")
                    Fact("!", Amber, "Never type your password or MoMo PIN on a page you didn't expect")
                }
            }

            Spacer(Modifier.height(14.dp))

            if (fake != null) {
                // In the warning layout, the prominent button only closes the sheet. Opening has
                // to go through the small "open anyway" text below it.
                SheetButton("Go back to safety", BadRed, Color.White, onClick = onClose)
                Spacer(Modifier.height(10.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                    Text("I understand the risk — ", fontSize = 12.5.sp, color = muted)
                    // The vertical padding is applied after clickable, so it enlarges the touch
                    // area as well as the visible spacing.
                    Text("open anyway", fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold, color = navy,
                        modifier = Modifier.clickable(onClick = { openAnyway(onClose, context, url) }).padding(vertical = 6.dp))
                }
            } else {
                // "Always" is offered only for https links.
                val trustable = verdict != null && verdict.h == 1
                if (trustable) {
                    // The whole row toggles the same state that the Checkbox sets, so tapping the
                    // label works like tapping the box.
                    Row(
                        Modifier.clip(RoundedCornerShape(8.dp)).clickable { always = !always }.padding(end = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(
                            checked = always,
                            onCheckedChange = { always = it },
                            colors = CheckboxDefaults.colors(checkedColor = navy),
                        )
                        Text("Always open links to this website", fontSize = 13.sp, color = soft)
                    }
                }
                Spacer(Modifier.height(6.dp))
                // The host, the url and the current always flag are all passed, together with
                // onClose, in one call.
                SheetButton("Open website ↗", navy, Color.White) { openWebsite(context, host, onClose, url, always) }
                Spacer(Modifier.height(10.dp))
                SheetButton("Go back", white, ink, line = true, onClick = onClose)
            }
        }
    }
}

// Full-width rounded action button; [line] adds an outline.
@Composable
fun SheetButton(label: String, bg: Color, fg: Color, line: Boolean = false, onClick: () -> Unit) {
    // The clip comes before background and clickable, so both the fill and the touch ripple follow
    // the 12dp rounded corners. Without line, the border is skipped by chaining an empty Modifier.
    Box(
        Modifier.fillMaxWidth().height(46.dp).clip(RoundedCornerShape(12.dp))
            .background(bg)
            .then(if (line) Modifier.border(1.dp, lineStrong, RoundedCornerShape(12.dp)) else Modifier)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Text(label, color = fg, fontWeight = FontWeight.Bold, fontSize = 14.5.sp) }
}

/** Opens [url] though it was flagged: the sheet closes first. */
fun openAnyway(onClose: () -> Unit, context: Context, url: String) {
    onClose()
    viewLink(context, url)
}

/**
 * Opens [url] and closes the sheet. With [always], [host] (without "www.") joins the trusted hosts
 * (preferences "mail_links", key "ok") whose links later open without this sheet.
 */
fun openWebsite(context: Context, host: String, onClose: () -> Unit, url: String, always: Boolean) {
    if (always) {
        val prefs = context.getSharedPreferences("mail_links", Context.MODE_PRIVATE)
        val ok = prefs.getStringSet("ok", emptySet()).orEmpty()
        prefs.edit().putStringSet("ok", ok + host.removePrefix("www.")).apply()
    }
    onClose()
    viewLink(context, url)
}

/** Hands [url] to whatever app views it; a toast says so when none can. */
private fun viewLink(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        Toast.makeText(context, "No app on this phone can open that link.", Toast.LENGTH_SHORT).show()
    }
}
