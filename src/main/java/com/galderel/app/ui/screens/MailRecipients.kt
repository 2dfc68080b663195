/*
 * Renders a recipient field for To, Cc or Bcc that splits a comma-separated address string into
 * removable chips and reports the list back as one string on every change. State is held in
 * remembered values inside RecipientField: committed chips, the text being typed, focus, the
 * search results and a cap flag. Typed text reaches chips by three paths: a trailing separator,
 * the Next key, or losing focus. Each path runs parseRecipients and then add, and add calls emit
 * so the parent always sees the chip emails plus any pending text. A debounced effect looks up
 * contacts for the dropdown, and Chip draws each entry red when the address fails EMAIL.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.MailApi
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.delay

internal val EMAIL = Regex("^[^\\s@,;]+@[^\\s@,;]+\\.[^\\s@,;]+$")

/**
 * Gmail-style multi-recipient field (compose To / Cc / Bcc): committed chips with an
 * avatar + name + a valid/invalid tint, and a live search dropdown of real contacts while
 * typing. The parent still owns one comma-separated string; this split/serializes it.
 */
@Composable
fun RecipientField(
    start: String,
    onChange: (String) -> Unit,
    label: String,
    box: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    /** Contact search by box and query. */
    search: suspend (String, String) -> List<MailApi.Person> = { b, q -> MailApi.people(b, q).getOrElse { emptyList() } },
) {
    // remember reads start only on the first composition, so a later change to start does not
    // rebuild the chips.
    var chips by remember { mutableStateOf(parseRecipients(start)) }
    var typing by remember { mutableStateOf("") }
    var focused by remember { mutableStateOf(false) }
    var found by remember { mutableStateOf<List<MailApi.Person>>(emptyList()) }
    // Set only by add when the cap is reached; cleared when a chip is removed or the text changes.
    var limitHit by remember { mutableStateOf(false) }

    // Debounced contact search, excluding anyone already added as a chip.
    LaunchedEffect(typing, box) {
        // A blank query clears the dropdown at once, without waiting for the delay.
        val q = typing.trim()
        if (q.isEmpty()) { found = emptyList(); return@LaunchedEffect }
        // Each keystroke changes typing, which cancels and restarts this effect, so the search
        // runs only after a 250 ms pause, and at most six matches not already chipped are kept.
        delay(250)
        found = search(box, q)
            .filter { p -> chips.none { it.email == p.email.lowercase() } }
            .take(6)
    }

    fun emit(list: List<Recipient>, next: String) {
        val emails = list.map { it.email } + listOfNotNull(next.trim().takeIf { it.isNotBlank() })
        onChange(emails.joinToString(", "))
    }

    // Cap validation: the field can't grow past 10 confirmed recipients; hitting it shows
    // a message instead of silently ignoring the add.
    val maxRecipients = 10
    // The cap is checked before the duplicate test, so at ten chips even a repeated address sets
    // limitHit. Otherwise a duplicate email is dropped without a message, and the text,
    // suggestions and parent string are reset either way.
    fun add(r: Recipient) {
        if (chips.size >= maxRecipients) { limitHit = true; return }
        if (chips.none { it.email == r.email }) { chips = chips + r }
        typing = ""; found = emptyList(); emit(chips, "")
    }

    // Adds each parsed address, then keeps any that did not fit under the cap in the text.
    fun commit(text: String) {
        val all = parseRecipients(text)
        all.forEach { add(it) }
        val rest = all.filter { r -> chips.none { it.email == r.email } }
        typing = rest.joinToString(", ") { it.email.orEmpty() }; emit(chips, typing)
    }

    Column(modifier) {
        // Chips + the input inline on ONE non-wrapping row that SCROLLS horizontally as
        // recipients are added. The chip row only takes the natural width of its chips
        // (capped, then it scrolls).
        Row(
            Modifier.fillMaxWidth().heightIn(min = 56.dp).clip(RoundedCornerShape(14.dp))
                .background(F.white)
                .border(if (focused) 2.dp else 1.dp, if (focused) F.navy else F.lineStrong, RoundedCornerShape(14.dp))
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The visual label ("To" / "Cc" / "Bcc").
            Text(label, color = F.muted, fontSize = 15.sp, modifier = Modifier.padding(end = 10.dp))
            // Shared by the scroll effect below and the chip row's horizontalScroll.
            val slide = rememberScrollState()
            // Scroll to the end whenever a chip is added or the input changes, so the
            // just-added chip / the text cursor stays in view. The first run only arms it.
            var moved by remember { mutableStateOf(false) }
            // Keyed on the chip count and the text, so the row scrolls to its end after each add,
            // removal or keystroke, but not on the first composition.
            LaunchedEffect(chips.size, typing) {
                if (moved) slide.animateScrollTo(slide.maxValue) else moved = true
            }
            // Only render the chip row when there ARE chips.
            if (chips.isNotEmpty()) {
                // weight with fill = false lets the chips take only their natural width, up to the
                // space left beside the label, after which they scroll.
                Row(
                    Modifier.weight(1f, fill = false)
                        .horizontalScroll(slide)
                        .padding(end = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Removing a chip re-emits with the current text, so text not yet committed
                    // stays in the parent's string.
                    chips.forEach { chip ->
                        Chip(recipient = chip, onRemove = { chips = chips - chip; limitHit = false; emit(chips, typing) })
                    }
                }
            }
            // The input's width follows its content: EMPTY of chips it is a flexing box that
            // occupies the row; with chips it hugs a SMALL width so they sit tight together right
            // after the label, and it WIDENS once you start typing but is capped so a long address
            // can't hide the leading chips.
            val inputContainer =
                if (chips.isEmpty()) Modifier.weight(1f)
                else Modifier.width(if (typing.isEmpty()) 56.dp else 170.dp)
            // With no chips the input fills the row. With chips it is 56 dp while empty and 170 dp
            // once text is typed.
            BasicTextField(
                value = typing,
                onValueChange = { v ->
                    if (v.isNotEmpty() && (v.last() == ',' || v.last() == ';' || v.last() == ' ')) {
                        // A trailing separator commits what was typed before it.
                        val head = v.dropLast(1).trim()
                        if (head.isNotEmpty()) commit(head) else typing = ""
                    } else { typing = v; limitHit = false; emit(chips, v) }
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                // Pressing Next with text in the box commits it to a chip, but an EMPTY box
                // falls through to the default Next action.
                keyboardActions = KeyboardActions(onNext = {
                    if (typing.isNotBlank()) { commit(typing) }
                    else defaultKeyboardAction(ImeAction.Next)
                }),
                textStyle = TextStyle(color = F.ink, fontSize = 15.sp),
                cursorBrush = SolidColor(F.navy),
                modifier = inputContainer
                    .padding(vertical = 6.dp)
                    .onFocusChanged { st -> focused = st.isFocused; if (!st.isFocused && typing.isNotBlank()) { commit(typing) } },
                // Gmail-style empty hint: a faint "Recipients" placeholder in the input until a
                // chip commits, so an empty To/Cc/Bcc doesn't read as a row of dead chrome.
                decorationBox = { inner ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The placeholder shows only while the box is empty and there are no
                        // chips, and it sits under inner so the cursor draws on top.
                        if (typing.isEmpty() && chips.isEmpty()) Text("Recipients", color = F.subtle, fontSize = 15.sp)
                        inner()
                    }
                },
            )
        }
        // Stays visible until a chip is removed or the text changes.
        if (limitHit) {
            Text("You can add up to $maxRecipients people here.", color = F.red, fontSize = 12.sp, modifier = Modifier.padding(start = 6.dp, top = 4.dp))
        }
        // Validation legend: any invalid committed recipient gets a red chip, so explain it
        // once on the row (not per chip) with the same red — invalid must look invalid.
        val anyInvalid = chips.any { !EMAIL.matches(it.email.orEmpty()) }
        // Checked against the committed chips only, never the text being typed.
        if (anyInvalid) {
            Text("Check the addresses in red.", color = F.red, fontSize = 12.sp, modifier = Modifier.padding(start = 6.dp, top = 4.dp))
        }

        // Results stay in found after the box loses focus, but they are hidden until it regains
        // focus.
        if (found.isNotEmpty() && focused) {
            Column(
                Modifier.padding(top = 6.dp).fillMaxWidth().clip(RoundedCornerShape(14.dp))
                    .background(F.white).border(1.dp, F.line, RoundedCornerShape(14.dp)),
            ) {
                // Tapping a row lowercases the email as parseRecipients does, so the duplicate
                // check in add compares like with like.
                found.forEach { p ->
                    Row(Modifier.fillMaxWidth().clickable { add(Recipient(p.email.lowercase(), p.name.orEmpty())) }.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        // A null or blank name falls back to the email for the avatar.
                        SenderAvatar(null, p.name?.takeIf { it.isNotBlank() } ?: p.email, p.email, 36.dp)
                        Spacer(Modifier.width(12.dp))
                        Column(Modifier.weight(1f)) {
                            // The bold name line is skipped when the name is missing or blank,
                            // leaving only the email.
                            if (!p.name.isNullOrBlank()) Text(p.name, color = F.ink, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.SemiBold)
                            Text(p.email, color = F.muted, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun Chip(recipient: Recipient, onRemove: () -> Unit) {
    // Validity is recomputed from the stored email on each composition, so a chip's colours follow
    // its address alone.
    val valid = EMAIL.matches(recipient.email.orEmpty())
    // Invalid = red chip + red text, so a bad address actually reads as an error instead
    // of blending into the neutral tint and the dark name.
    val tint = if (!valid) F.redTint else F.c(0xFFE8EEFB, 0xFF1E2A30)
    val textColor = if (!valid) F.red else F.ink
    val shape = RoundedCornerShape(50)
    Row(
        Modifier.clip(shape).background(tint).padding(start = 3.dp, end = 4.dp, top = 3.dp, bottom = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Valid chips get a deterministic avatar colour from the name; invalid ones a red tile.
        val name = recipient.name.ifBlank { recipient.email.orEmpty() }
        Box(
            Modifier.size(24.dp).clip(CircleShape).background(if (!valid) F.red else avColor(name)),
            contentAlignment = Alignment.Center,
        ) {
            // Only the first character returned by initials is drawn in the 24 dp circle.
            val initial = initials(name).take(1)
            Text(initial, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
        Text(name, modifier = Modifier.padding(start = 6.dp, end = 2.dp).widthIn(max = 200.dp), color = textColor, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The content description names the email, so each remove button can be told apart when
        // read aloud.
        Icon(Icons.Outlined.Close, "Remove ${recipient.email}", Modifier.size(20.dp).clip(CircleShape).clickable { onRemove() }.padding(3.dp), tint = F.muted)
    }
}

/** "Display <email>" / "email" / "a@x.com, b@y.com" -> chips. Emails are stored lowercased. */
fun parseRecipients(s: String): List<Recipient> =
    s.split(',', ';').map { it.trim() }.filter { it.isNotEmpty() }.map { part ->
        val m = Regex("^\"?([^\"<]*)\"?\\s*<([^>]+)>$").find(part)
        if (m != null) Recipient(m.groupValues[2].trim().lowercase(), m.groupValues[1].trim())
        else Recipient(part.lowercase(), "")
    }
