/*
 * The look of a chat's channel (WhatsApp, Messenger, Instagram, Telegram, the web chat page, SMS):
 * channelOf turns the backend's channel string into its Channel (label and logo), and Avatar
 * draws a customer's photo, or their initial on the channel's colour, with the channel's logo
 * pinned at the bottom right.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import biz.galderel.app.R
import coil.compose.AsyncImage

// Several backend channel strings collapse to one channel, as in the chat alerts.
fun channelOf(ch: String?): Channel = when (ch) {
    "whatsapp" -> Channel("WhatsApp", R.drawable.ic_logo_whatsapp)
    "messenger", "facebook" -> Channel("Messenger", R.drawable.ic_logo_messenger)
    "instagram" -> Channel("Instagram", R.drawable.ic_logo_instagram)
    "telegram" -> Channel("Telegram", R.drawable.ic_logo_telegram)
    "sms" -> Channel("SMS", R.drawable.ic_logo_web)
    else -> Channel("Chat page", R.drawable.ic_logo_web)
}

/** The channel's colour, as on the chat alerts. */
fun channelColor(ch: String?): Color = when (ch) {
    "whatsapp" -> Color(0xFF25D366)
    "messenger", "facebook" -> Color(0xFF0084FF)
    "instagram" -> Color(0xFFE1306C)
    "telegram" -> Color(0xFF229ED9)
    else -> Color(0xFF0B2A8F)
}

/** A round avatar: the photo at url, or the first letter of name on the channel's colour. */
@Composable
fun Avatar(name: String, url: String?, channel: String?, size: Dp) {
    Box(Modifier.size(size)) {
        Box(Modifier.size(size).clip(CircleShape).background(channelColor(channel)), contentAlignment = Alignment.Center) {
            Text(name.trim().take(1).uppercase().ifBlank { "?" }, color = Color.White, fontWeight = FontWeight.Bold, fontSize = (size.value * 0.42f).sp)
            if (!url.isNullOrBlank()) AsyncImage(url, null, Modifier.size(size).clip(CircleShape), contentScale = ContentScale.Crop)
        }
        Image(painterResource(channelOf(channel).logo), null, Modifier.size(size * 0.36f).align(Alignment.BottomEnd).clip(CircleShape).background(Color.White))
    }
}

/** A chat app's logo by its name as the settings keep it ([text]: "WhatsApp Business", "Instagram"), [size] dp wide. */
@Composable
fun ChannelIcon(text: String, size: Int) {
    Image(painterResource(channelOf(text.lowercase().substringBefore(' ')).logo), null, Modifier.size(size.dp).clip(RoundedCornerShape((size / 4).dp)))
}
