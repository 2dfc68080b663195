/*
 * Shows a four-slide onboarding pager that ends by calling onDone, either from Skip on any page
 * but the last or from the final button. FlinboxIntro installs the system back handler when onBack
 * is given, then hands off to NativeIntro, which owns the pager state and a coroutine scope. Every
 * tap on the arrows, dots or Next goes through the local go helper, which animates the pager to a
 * target page. The current page drives the chrome (back controls, Skip, button label and colour)
 * and the tint of the front wave that Waves draws behind the content.
 */
package com.galderel.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import biz.galderel.app.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Flinbox onboarding: swipeable slides with a back arrow, Skip, page dots and a Next / Get Started button,
// drawn over a gradient with two waves at the bottom.
internal val FlNavy = Color(0xFF082777)
internal val FlOrange = Color(0xFFFF6500)
internal val FlMuted = Color(0xFF46516A)
private val FlDot = Color(0xFFD2D9E8)

/**
 * List order is page order. Its size sets the pager's page count, and its lastIndex picks the page
 * that hides Skip and shows Get Started.
 */
internal val FL_SLIDES = listOf(
    FlSlide("Welcome to ", "Flinbox™", "A smarter, safer way to manage your emails.", null, false),
    FlSlide("Protected by", "Inbox Shield", "An added layer of security for your digital communication.", R.drawable.flinbox_shield, true),
    FlSlide("Keep Spam ", "Out", "Keep unwanted emails and suspicious messages away from your inbox.", R.drawable.flinbox_spam, false),
    FlSlide("Your ", "AI Agent", "Get smart assistance to organize, draft and manage your emails faster.", R.drawable.flinbox_agent, false),
)

@Composable
fun FlinboxIntro(onDone: () -> Unit, onBack: (() -> Unit)?) {
    // The handler is installed only when onBack is non-null and always calls onBack whatever the
    // page, so system back leaves the intro rather than stepping back one slide.
    if (onBack != null) BackHandler(onBack = onBack)
    NativeIntro(onDone = onDone, onBack = onBack)
}

@Composable
fun NativeIntro(onDone: () -> Unit, onBack: (() -> Unit)?) {
    // animateScrollToPage suspends, so it is launched in the remembered scope instead of running
    // inside the click callback.
    fun go(scope: CoroutineScope, pager: PagerState, to: Int) { scope.launch { pager.animateScrollToPage(to) } }

    val pager = rememberPagerState { FL_SLIDES.size }
    val scope = rememberCoroutineScope()
    // Reading currentPage here makes the chrome recompose as the pager settles. With four slides,
    // page 3 gives last = true.
    val page = pager.currentPage
    val last = page == FL_SLIDES.lastIndex

    Box(Modifier.fillMaxSize().background(Brush.linearGradient(listOf(Color(0xFFF7F9FD), Color(0xFFF5F8FF), Color(0xFFEFF4FE))))) {
        // Drawn first so the column lies on top, it fills the bottom 31% of the screen. The front
        // wave is orange only on page 0.
        Waves(active = page == 0, modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().fillMaxHeight(0.31f))

        Column(Modifier.fillMaxSize().navigationBarsPadding().padding(horizontal = 22.dp, vertical = 12.dp)) {
            // Top bar: BACK = icon-only arrow (no text).
            Row(Modifier.fillMaxWidth().height(52.dp), verticalAlignment = Alignment.CenterVertically) {
                // On pages after the first, the arrow steps back one slide. On page 0 it appears
                // only when onBack exists and then leaves the intro, so without onBack the left
                // side stays empty.
                if (page > 0) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Previous screen", tint = FlNavy,
                        modifier = Modifier.size(44.dp).clip(CircleShape).clickable { go(scope, pager, page - 1) }.padding(10.dp))
                } else if (onBack != null) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = FlNavy,
                        modifier = Modifier.size(44.dp).clip(CircleShape).clickable { onBack() }.padding(10.dp))
                }
                Spacer(Modifier.weight(1f))
                if (!last) {
                    Text("Skip", color = Color(0xFF101E3D), fontSize = 15.sp,
                        modifier = Modifier.clip(RoundedCornerShape(10.dp)).clickable { onDone() }.padding(10.dp))
                }
            }

            // Slides can also be swiped. The slide drawn is the page being laid out, which can differ from
            // the current page during a swipe.
            HorizontalPager(state = pager, modifier = Modifier.weight(1f), pageContent = `ComposableSingletons$FlinboxIntroKt`.`lambda-1`)

            // Dots.
            Row(Modifier.fillMaxWidth().padding(vertical = 14.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                // Each dot sits in a 28x36 dp tap target, larger than the visible 10 dp circle,
                // and jumps straight to its page.
                FL_SLIDES.indices.forEach { i ->
                    Box(Modifier.size(width = 28.dp, height = 36.dp).clickable { go(scope, pager, i) }, contentAlignment = Alignment.Center) {
                        Box(Modifier.size(10.dp).clip(CircleShape).background(if (i == page) FlNavy else FlDot))
                    }
                }
            }

            // BOTTOM row: BACK (left) + NEXT / GET STARTED (right).
            Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
                // On page 0 nothing is drawn here, and the spacer still pushes the main button to
                // the right.
                if (page > 0) {
                    Text("Back", color = Color(0xFF101E3D), fontSize = 15.sp,
                        modifier = Modifier.clip(RoundedCornerShape(10.dp)).clickable { go(scope, pager, page - 1) }.padding(10.dp))
                }
                Spacer(Modifier.weight(1f))
                Row(Modifier.height(48.dp).clip(RoundedCornerShape(50))
                    .background(if (last) Color(0xFFD94F00) else FlNavy)
                    .clickable { if (last) onDone() else go(scope, pager, page + 1) }
                    .padding(horizontal = 22.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text(if (last) "Get Started" else "Next", color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
                    Icon(if (last) Icons.Filled.Check else Icons.AutoMirrored.Filled.ArrowForward, null, tint = Color.White, modifier = Modifier.size(22.dp))
                }
            }
        }
    }
}

@Composable
private fun Waves(active: Boolean, modifier: Modifier) {
    Canvas(modifier) {
        // sx and sy scale the 390x230 design space separately, so the waves stretch to any aspect
        // ratio. On a canvas 780 px wide, sx = 2 and x 390 lands on the right edge.
        val w = size.width; val h = size.height; val sx = w / 390f; val sy = h / 230f
        // Builds a path in a 390x230 design space scaled to the canvas and fills it.
        fun p(color: Color, pts: Path.() -> Unit) { drawPath(Path().apply(pts), color) }
        // This back wave runs from y 183 at the left up to y 90 at the right edge, then closes
        // down the right side and along the bottom.
        p(Color(0x29618BFF)) { moveTo(0f, 183 * sy); cubicTo(147 * sx, 132 * sy, 280 * sx, 142 * sy, 390 * sx, 90 * sy); lineTo(390 * sx, 230 * sy); lineTo(0f, 230 * sy); close() }
        // Drawn second, this wave overlaps the back one. It starts higher, at 160, rises to 30 and
        // is tinted by active.
        p(if (active) Color(0x61FF8A00) else Color(0x5CA8C8FF)) { moveTo(0f, 160 * sy); cubicTo(161 * sx, 111 * sy, 205 * sx, 176 * sy, 390 * sx, 30 * sy); lineTo(390 * sx, 230 * sy); lineTo(0f, 230 * sy); close() }
    }
}
