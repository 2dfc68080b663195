/*
 * Builds a three-page onboarding intro. Each page pairs a title and body text with a drawn
 * illustration. IntroScreen keeps one pager state. The Skip link, the dot indicators and the
 * bottom button all read its current page, so they recompose together as the user swipes. Both
 * Skip and the button on the last page end the intro through the same `finish` lambda. IntroSlide
 * lays out one page, and the three Art composables draw the illustrations inside a fixed 220dp
 * canvas from stacked, offset and clipped boxes.
 */
package com.galderel.app.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch

// Onboarding intro: three pager slides with Skip and Next / Get Started.
private val Blue = Brush.linearGradient(listOf(Color(0xFF2F6BFF), F.navy))
/**
 * With no start or end given, these gradients run from the top-left to the bottom-right of
 * whatever area they fill, so each bar or card gets its own full sweep.
 */
private val Amber = Brush.linearGradient(listOf(Color(0xFFFFC93C), F.Orange))

// ── Slide illustrations ─────────────────────────────────────────────────────

// ── Illustration 1 — growth bars, trend arrow and a call bubble ─────────────
@Composable
fun ArtGrowth() {
    // Children are placed by align plus offset within this 220dp square, so negative offsets from
    // an End or Bottom anchor pull items left or up into the canvas.
    Box(Modifier.size(220.dp), contentAlignment = Alignment.TopStart) {
        Row(
            Modifier.align(Alignment.BottomEnd).offset(x = (-14).dp, y = (-46).dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Bars of 48, 74 and 104dp, each 26dp wide with 8dp gaps, make a row 94dp wide; bottom
            // alignment makes them grow from a shared baseline, and only the tallest one is amber.
            listOf(48 to Blue, 74 to Blue, 104 to Amber).forEach { (h, c) ->
                Box(Modifier.size(26.dp, h.dp).clip(RoundedCornerShape(6.dp)).background(c))
            }
        }
        // The arrow is anchored top-right so it sits above the bars, which are anchored
        // bottom-right.
        Icon(Icons.AutoMirrored.Filled.TrendingUp, null, Modifier.align(Alignment.TopEnd).offset(x = (-6).dp, y = 14.dp).size(88.dp), tint = F.Orange)
        // Call bubble card.
        Row(
            Modifier.align(Alignment.BottomStart).offset(x = 10.dp, y = (-30).dp)
                .shadow(14.dp, RoundedCornerShape(16.dp))
                .clip(RoundedCornerShape(16.dp)).background(Color.White).padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically,
        ) {
            // The background is applied after the clip, so the blue gradient fills only the
            // rounded 44dp tile behind the call icon.
            Box(Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)).background(Blue), contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.Call, null, Modifier.size(22.dp), tint = Color.White)
            }
            Column(verticalArrangement = Arrangement.spacedBy(5.dp), horizontalAlignment = Alignment.Start) {
                // Pill-shaped placeholder lines of 64, 48 and 56dp stand in for text.
                listOf(64, 48, 56).forEach { w -> Box(Modifier.size(w.dp, 6.dp).clip(CircleShape).background(F.surface2)) }
            }
        }
    }
}

// ── Illustration 2 — message card, mail card, bolt and a count badge ────────
@Composable
fun ArtReplies() {
    // The two cards overlap in the middle, and the bolt and the badge sit over the top-right
    // corner; each later child draws on top of the earlier ones.
    Box(Modifier.size(220.dp), contentAlignment = Alignment.TopStart) {
        // Rotated blue card with text lines.
        Box(
            Modifier
                .align(Alignment.CenterStart).offset(x = 24.dp, y = 0.dp)
                .rotate(-12f)
                .size(width = 110.dp, height = 190.dp)
                .shadow(16.dp, RoundedCornerShape(22.dp))
                .clip(RoundedCornerShape(22.dp)).background(Blue).padding(14.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Lines are pinned to the bottom of the card, inside its 14dp padding.
            Column(Modifier.align(Alignment.BottomStart), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
                listOf(60, 44, 52).forEach { w -> Box(Modifier.size(w.dp, 6.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.55f))) }
            }
        }

        // Amber card with a mail icon.
        Box(
            Modifier
                .align(Alignment.CenterEnd).offset(x = (-10).dp, y = (-6).dp)
                .size(width = 96.dp, height = 78.dp)
                .shadow(14.dp, RoundedCornerShape(16.dp))
                .clip(RoundedCornerShape(16.dp)).background(Amber),
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Filled.Email, null, Modifier.size(44.dp), tint = Color.White) }

        // The bolt is 38dp further left than the badge and 18dp higher, so the two overlap only
        // partly.
        Icon(Icons.Filled.Bolt, null, Modifier.align(Alignment.TopEnd).offset(x = (-44).dp, y = 34.dp).size(44.dp), tint = Color(0xFFFFB300))
        // The border comes after the clip and the background, so a 2dp white ring is drawn over
        // the edge of the red circle.
        Box(
            Modifier.align(Alignment.TopEnd).offset(x = (-6).dp, y = 52.dp).size(28.dp).clip(CircleShape)
                .background(Color(0xFFE53935)).border(2.dp, Color.White, CircleShape),
            contentAlignment = Alignment.Center,
        ) { Text("1", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold) }
    }
}

// ── Illustration 3 — robot card and a status badge ──────────────────────────
@Composable
fun ArtRobot() {
    // Only two children: a centred robot card and a badge that overlaps its top-right corner.
    Box(Modifier.size(220.dp), contentAlignment = Alignment.TopStart) {
        // Robot icon on a white card.
        Box(
            Modifier.align(Alignment.Center).size(140.dp)
                .shadow(18.dp, RoundedCornerShape(40.dp))
                .clip(RoundedCornerShape(40.dp)).background(Color.White),
            contentAlignment = Alignment.Center,
        ) {
            // The 104dp inner tile inside the 140dp card leaves an 18dp white margin on every
            // side.
            Box(
                Modifier.size(104.dp).clip(RoundedCornerShape(30.dp))
                    .background(Brush.linearGradient(listOf(Color(0xFF1B2B5A), Color(0xFF0B1433)), start = Offset.Zero, end = Offset.Infinite)),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.SmartToy, null, Modifier.size(64.dp), tint = F.Cyan) }
        }

        // Blue status badge with white notification dots.
        Row(
            Modifier.align(Alignment.TopEnd).offset(x = (-4).dp, y = 18.dp)
                .shadow(10.dp, RoundedCornerShape(18.dp))
                .clip(RoundedCornerShape(18.dp)).background(Blue).padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Top,
        ) { repeat(3) { Box(Modifier.size(8.dp).clip(CircleShape).background(Color.White)) } }
    }
}

/**
 * `last` is recomputed whenever `pager.currentPage` changes. It drives three things: the Skip link
 * disappears, the button label switches to Get Started, and `advance` calls `finish` instead of
 * scrolling.
 */
@Composable
fun IntroScreen(ctx: Ctx) {
    val slides = listOf(
        Slide("Automatic Replies", "Send an instant SMS to every missed call, busy call and new message, from your own number.") { ArtGrowth() },
        Slide("Smart & Business Ready", "Use AI or your own messages, set business hours, and keep customers engaged 24/7.") { ArtReplies() },
        Slide("Grow Your Business", "Turn missed calls and questions into real customers and more sales.") { ArtRobot() },
    )
    // The pager starts on page 0, and its page count comes from the slides list, so adding a Slide
    // adds a page and a dot.
    val pager = rememberPagerState(0) { slides.size }
    // animateScrollToPage is a suspend function, and this scope lets a click handler launch it.
    val scope = rememberCoroutineScope()
    val last = pager.currentPage == slides.lastIndex
    // HomeKtExternalSyntheticLambda0's last branch: introSeen is stored, then on to welcome (home when signed in).
    val finish: () -> Unit = { HomeKtExternalSyntheticLambda0(ctx, 29)() }

    Column(
        Modifier.fillMaxSize().background(F.white).padding(horizontal = 24.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        // Top bar: Skip (hidden on the last slide).
        Box(Modifier.fillMaxWidth().height(40.dp), contentAlignment = Alignment.TopStart) {
            if (!last) {
                // clickable sits after the clip, so the ripple follows the rounded shape. The
                // padding comes after clickable, so the tap target extends 8dp beyond the text.
                Text("Skip", Modifier.align(Alignment.CenterEnd).clip(RoundedCornerShape(10.dp)).clickable(onClick = finish).padding(8.dp),
                    color = F.navy, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }

        // weight(1f) gives the pager all the height left after the top bar, dots, button and
        // spacer.
        HorizontalPager(pager, Modifier.weight(1f)) { i -> IntroSlide(slides[i]) }

        // Dot indicators.
        Row(Modifier.fillMaxWidth().padding(vertical = 20.dp), Arrangement.Center, verticalAlignment = Alignment.Top) {
            // The dot count stays constant, so each animate call keeps the same slot across
            // recompositions.
            repeat(slides.size) { i ->
                val active = pager.currentPage == i
                // The active dot widens from 8dp to 22dp as a pill. On page 1 the row is 22+8+8
                // plus 6×4dp padding, which is 62dp wide.
                val w by animateDpAsState(if (active) 22.dp else 8.dp, label = "dot")
                val c by animateColorAsState(if (active) F.navy else F.lineStrong, label = "dotc")
                Box(Modifier.padding(horizontal = 4.dp).height(8.dp).width(w).clip(CircleShape).background(c))
            }
        }

        // The target is read when the click happens. From page 0 a tap scrolls to page 1, and on
        // page 2 it finishes instead.
        val advance: () -> Unit = { if (last) finish() else scope.launch { pager.animateScrollToPage(pager.currentPage + 1) } }
        // Clip, then background, then clickable: the ripple stays inside the rounded blue button.
        Box(
            Modifier.fillMaxWidth().height(54.dp).clip(RoundedCornerShape(16.dp)).background(Blue).clickable(onClick = advance),
            contentAlignment = Alignment.Center,
        ) { Text(if (last) "Get Started" else "Next", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
        // Keeps the button 12dp above the column's own 12dp bottom padding.
        Spacer(Modifier.height(12.dp))
    }
}

@Composable
private fun IntroSlide(s: Slide) {
    // Bottom arrangement pushes the content to the bottom of each pager page, so any extra height
    // collects above the illustration.
    Column(
        Modifier.fillMaxSize().padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.Start,
    ) {
        // The 220dp art sits centred in this 260dp box with 20dp spare on each side, while the
        // texts below stay start-aligned.
        Box(Modifier.size(260.dp).align(Alignment.CenterHorizontally), contentAlignment = Alignment.Center) { s.art() }
        Spacer(Modifier.height(36.dp))
        Text(s.title, color = F.navy, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Start)
        Spacer(Modifier.height(10.dp))
        // lineHeight 21sp against a 15sp font gives multi-line bodies extra leading.
        Text(s.body, color = F.muted, fontSize = 15.sp, lineHeight = 21.sp, textAlign = TextAlign.Start)
        // The trailing spacer keeps the body text 36dp clear of the dot row below the pager.
        Spacer(Modifier.height(36.dp))
    }
}
