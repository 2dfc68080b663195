/*
 * Renders a media preview with a caption bar and send button, and an SMS code entry form. Neither
 * keeps state of its own: both read and write caller-owned MutableState holders, so every edit is
 * visible to the caller. Actions leave through callbacks that carry the current text. The code
 * form blocks edits and confirmation while checking is true.
 */
package com.galderel.app.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F

@Composable internal fun MediaPreviewContent(
    video: Boolean, uri: Uri, to: String,
    caption: MutableState<String>, onSend: (String) -> Unit
) {
    // imePadding comes after the system-bar paddings, so the column lifts when the keyboard opens
    // and the caption field stays visible.
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().imePadding(), verticalArrangement = Arrangement.Top) {
        // weight(1f) gives the media box all height left after the caption row and recipient line,
        // keeping those pinned at the bottom.
        Box(Modifier.weight(1f).fillMaxWidth().padding(top = 56.dp), contentAlignment = Alignment.TopStart) {
            if (video) VideoSurface(uri.toString(), Modifier, true) else ZoomImage(uri)
        }
        Row(Modifier.fillMaxWidth().padding(10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Each keystroke writes straight into caption, so the caller's state is the only copy
            // of the text. The field grows to four lines before it scrolls.
            TextField(caption.value, { caption.value = it }, modifier = Modifier.weight(1f), placeholder = { Text("Add a caption") }, maxLines = 4, shape = RoundedCornerShape(24.dp), colors = TextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White, focusedContainerColor = Color(0xFF1F2933), unfocusedContainerColor = Color(0xFF1F2933), cursorColor = F.Orange, focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent, focusedPlaceholderColor = Color.White.copy(.55f), unfocusedPlaceholderColor = Color.White.copy(.55f)))
            // Tapping sends caption.value as it stands, even when it is empty, and nothing here
            // clears it afterwards.
            Box(Modifier.size(54.dp).clip(androidx.compose.foundation.shape.CircleShape).background(F.Orange).clickable { onSend(caption.value) }, contentAlignment = Alignment.Center) { Icon(Icons.AutoMirrored.Filled.Send, "Send", tint = Color.White) }
        }
        // The recipient line shows only when to has a non-whitespace character, so "  " shows
        // nothing.
        if (to.isNotBlank()) Text("To $to", modifier = Modifier.padding(start = 18.dp, bottom = 8.dp), color = Color.White.copy(.7f), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

// SMS code entry: hint or error line, code field, and confirm button
@Composable internal fun VerifyCodeContent(
    wrong: Boolean, focusRequester: FocusRequester,
    checking: MutableState<Boolean>, code: MutableState<String>, onConfirm: (String) -> Unit
) {
    // wrong only changes the message and its colour. It leaves code untouched.
    Text(if (wrong) "Wrong code. Try again." else "Enter the SMS code", modifier = Modifier.padding(bottom = 12.dp), color = Color(if (wrong) 0xFFDC2626 else 0xFF0F172A), fontSize = 15.sp, fontWeight = FontWeight.Bold)
    // While checking is true, the change callback drops edits, so the code cannot change during a
    // check. The decoration box draws only the raw input, with no border or placeholder.
    BasicTextField(code.value, { if (!checking.value) code.value = it }, modifier = Modifier.fillMaxWidth().focusRequester(focusRequester), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword), singleLine = true, decorationBox = { inner -> inner() })
    Spacer(Modifier.height(16.dp))
    // Enabled only with at least four characters and no check running, so "123" stays disabled and
    // "1234" enables it.
    BigButton(if (checking.value) "Checking\u2026" else "Confirm", code.value.length >= 4 && !checking.value, { onConfirm(code.value) })
}
