/*
 * Draws the pay dialog body from values the caller computes: the selected network, the bad and ok
 * flags, and the amount. The only state written here is numberState, which the text field updates
 * on every edit and the pay button reads when tapped. No validation happens in this class; bad
 * turns the field border red and shows the error line, while ok turns it green and enables the
 * button. The focus requester is attached to the text field, so callers can move focus into it.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F

// Body of the MoMo pay dialog: network picker, number field and pay button.
class MomoPayDialogContent(
    private val bad: Boolean,
    private val ok: Boolean,
    private val amount: Int,
    private val onPay: (String) -> Unit,
    private val selectedNet: MomoNet?,
    private val focus: FocusRequester,
    private val numberState: MutableState<String>) {

    /**
     * Emits several sibling blocks with no enclosing layout, so how they stack depends on the
     * caller's parent layout.
     */
    @Composable
    operator fun invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Draws one equal-width tile per MomoNet entry, in declaration order; the tiles have
            // no click handler, so the highlight follows selectedNet alone.
            MomoNet.entries.forEach { n ->
                val selected = n == selectedNet
                // A selected tile gets a fill 10% of the way from white toward the network's
                // colour and a 2.5.dp border in that colour; the others stay white with a 1.dp
                // neutral border.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(64.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(
                            if (selected) lerp(Color.White, n.bg, 0.10f) else Color.White
                        )
                        .border(
                            width = if (selected) 2.5.dp else 1.dp,
                            color = if (selected) n.bg else Color(0xFFE2E8F0),
                            shape = RoundedCornerShape(16.dp),
                        )
                        .padding(8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // With nothing selected, every logo shows at full opacity; once one is chosen,
                    // the rest drop to 35% alpha under the grey filter.
                    Image(
                        painter = painterResource(n.logo),
                        contentDescription = n.label,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                        alpha = if (selected || selectedNet == null) 1f else 0.35f,
                        colorFilter = if (selected || selectedNet == null) null else grey,
                    )
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // bad is tested first, so if both flags are true the border is red.
        val borderColor = when {
            bad -> Color(0xFFDC2626)
            ok -> Color(0xFF16A34A)
            else -> Color(0xFFCBD5E1)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .border(2.dp, borderColor, RoundedCornerShape(16.dp))
                .background(Color(0xFFF8FAFC))
                .padding(horizontal = 14.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This icon is decorative, so it has no content description.
            Icon(
                Icons.Outlined.PhoneAndroid,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = F.navy,
            )
            Spacer(Modifier.width(10.dp))

            // IMPORTANT: give the middle section a weight so it takes remaining space
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // Reading numberState here makes this Box recompose on each edit, which hides the
                // placeholder once the first character arrives.
                val hasText = numberState.value.isNotEmpty()
                // Show placeholder ONLY when there's no text
                if (!hasText) {
                    // The placeholder is drawn before the field in the same Box, so the field is
                    // layered on top of it.
                    Text(
                        text = "MoMo number",
                        color = Color(0xFFB6C0CF),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }

                // Input is not filtered: any text is stored as typed, the phone keyboard only
                // shapes entry, and PhoneGroups changes display only, so numberState holds
                // unformatted text. The change lambda is remembered without a key, so one instance
                // is reused across recompositions.
                BasicTextField(
                    value = numberState.value,
                    onValueChange = remember {
                        { new: String ->
                            numberState.value = new
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()       // ensure it expands inside the weighted Box
                        .focusRequester(focus),
                    textStyle = TextStyle(
                        color = Color(0xFF0F172A),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp,
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                    visualTransformation = PhoneGroups,
                    cursorBrush = SolidColor(F.Orange),
                )
            }
        }

        // The error line appears only when bad is true; ok alone adds no message.
        if (bad) {
            Text(
                "MTN, Telecel or AT only",
                modifier = Modifier.padding(start = 4.dp, top = 6.dp),
                color = Color(0xFFDC2626),
                fontSize = 12.5.sp,
            )
        }

        Spacer(Modifier.height(16.dp))

        // %,d groups thousands using the default locale, e.g. an amount of 2500 gives Pay GH₵2,500
        // in an English locale.
        val cta = "Pay GH₵%,d".format(amount)
        // The lambda is rebuilt only when onPay changes, and it reads the number at tap time, so
        // the latest typed text is passed.
        val onClick = remember(onPay) { { onPay(numberState.value) } }
        // The caller's ok flag alone decides whether the button is enabled.
        BigButton(text = cta, enabled = ok, onClick = onClick)
    }
}
