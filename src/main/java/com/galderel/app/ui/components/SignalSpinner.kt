/*
 * Draws the app's loading and connecting visuals, and tracks a connect round-trip that leaves the
 * app and comes back. Each animated composable drives its motion from one
 * rememberInfiniteTransition, so all of its parts share a clock and are told apart only by
 * StartOffset. SignalSpinner paints three rotating arcs and a pulsing dot on a Canvas, and both
 * ConnectingLine and LoadingBlock reuse it. ConnectingScreen wraps ConnectingRipple in a
 * full-screen dialog. rememberConnectFlow keeps one ConnectFlow per composition; a lifecycle
 * observer writes its opening and finishing flags, and timed effects clear them.
 */
package com.galderel.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import biz.galderel.app.R
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.delay

/**
 * Animated Galderel signal: three gradient arcs orbit a common centre with staggered start
 * offsets, while a solid core dot breathes in and out.
 *
 * [spinnerSize] is the diameter of the drawing; the artwork is laid out on a 120-unit grid
 * and scaled to that box. Below 22dp the strokes and the core dot are drawn a little thicker
 * so the arcs stay readable.
 */
 // ── Animated Galderel spinner ──
@Composable
fun SignalSpinner(spinnerSize: Dp, modifier: Modifier = Modifier) {
    // A single transition holds the three orbit angles and the dot scale, so every value advances
    // in one frame clock.
    val inf = rememberInfiniteTransition(label = "signal")
    // one orbit spec per arc, differing only in its start offset
    val spin = remember {
        { offset: Int ->
            infiniteRepeatable(tween<Float>(2100, easing = Orbit), RepeatMode.Restart, StartOffset(offset))
        }
    }
    // The arcs start 0, 80 and 160 ms into the same 2100 ms eased orbit. The outer arc therefore
    // leads and the inner one trails, and the Orbit easing makes each arc slow, speed up and slow
    // again, so they bunch and spread once per turn.
    val aOrange by inf.animateFloat(0f, 360f, spin(0), "outer")
    val aLight by inf.animateFloat(0f, 360f, spin(80), "middle")
    val aBlue by inf.animateFloat(0f, 360f, spin(160), "inner")
    // soft breathing of the core dot
    val dotScale by inf.animateFloat(
        1f, 0.72f, infiniteRepeatable(tween(850, easing = FastOutSlowInEasing), RepeatMode.Reverse), "dot"
    )

    val f = spinnerSize
    // For example, at 18dp the strokes become 13 units instead of 10 and the core radius becomes 9
    // units instead of 7.
    val tiny = f < 22.dp // the tiny spinners: a chunkier stroke so 3 arcs still read
    val box = f
    Canvas(modifier = modifier.size(box)) {
        // u maps the 120-unit grid onto the smaller side of the canvas. The largest extent is the
        // outer radius plus half a stroke, 50 + 6.5 = 56.5 units at most, which stays inside the
        // 60-unit half-width.
        val u = size.minDimension / 120f
        val c = Offset(size.width / 2f, size.height / 2f)
        val sw = (if (tiny) 13f else 10f) * u
        // wave draws one ring of radius rSvg grid units, rotated ang degrees about the centre. The
        // gradient runs left to right across that ring's own bounding box, so each ring gets its
        // full colour range whatever its size.
        fun wave(rSvg: Float, ang: Float, colors: List<Color>) {
            val rr = rSvg * u
            val box = Size(rr * 2, rr * 2)
            val tl = Offset(c.x - rr, c.y - rr)
            // The rotation is applied around the canvas centre, so the fixed 30° start plus 300°
            // sweep turns as a whole. That leaves a 60° gap that travels with the angle.
            rotate(ang, c) {
                drawArc(
                    brush = Brush.linearGradient(colors, Offset(tl.x, 0f), Offset(tl.x + 2 * rr, 0f)),
                    startAngle = 30f, sweepAngle = 300f, useCenter = false, topLeft = tl, size = box,
                    style = Stroke(width = sw, cap = StrokeCap.Round)
                )
            }
        }
        // Arcs are drawn from largest to smallest and the dot last, so inner shapes paint over
        // outer ones where round caps overlap.
        wave(50f, aOrange, Orange)
        wave(34f, aLight, Light)
        wave(18f, aBlue, Blue)
        val coreR = (if (tiny) 9f else 7f) * u
        // dotScale runs between 1 and 0.72 and back, so a 7-unit core shrinks to about 5.04 units
        // at its smallest.
        drawCircle(color = Dot, radius = coreR * dotScale, center = c)
    }
}

/** Gradient pairs of the three orbiting arcs, the core dot colour and the orbit easing. */
val Orange = listOf(Color(0xFFFF8A00), Color(0xFFFFB13B))
val Light = listOf(Color(0xFF2FA8F5), Color(0xFF5CC8FA))
val Blue = listOf(Color(0xFF1450E0), Color(0xFF2A6BF0))
val Dot = Color(0xFF2A6BF0)
/**
 * The control points give a slow start, a fast middle and a soft landing for each 2100 ms orbit.
 */
val Orbit = CubicBezierEasing(0.55f, 0.10f, 0.35f, 0.95f)

/**
 * Small Galderel-signal spinner followed by a caption, for compact inline loading states.
 */
@Composable
fun ConnectingLine(label: String) {
    Row(
        Modifier.padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 18dp falls below the 22dp threshold, so this inline spinner always uses the thicker
        // strokes.
        SignalSpinner(spinnerSize = 18.dp)
        Text(label, color = F.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Three coloured rings pulse outward one after another from behind the Galderel logo.
 * With [onDark] the last ring is white instead of navy.
 */
@Composable
fun ConnectingRipple(size: Dp, modifier: Modifier = Modifier, onDark: Boolean = false) {
    val inf = rememberInfiniteTransition(label = "ripple")
    // The list order sets both colour and timing: ring i starts i × 700 ms late, and only the last
    // colour depends on onDark.
    val colors = listOf(Color(0xFFFF8A00), Color(0xFF34B7F1), if (onDark) Color.White else F.navy)
    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        // The logo and each ring share this base size, 46% of the box. At full scale 2.1 a ring
        // reaches about 97% of the box, so it fades out just inside the bounds.
        val mark = size * 0.46f
        // Three rings 700 ms apart on a 2100 ms cycle are spaced evenly, so one ring is always a
        // third of the way behind the next.
        colors.forEachIndexed { i, c ->
            val p by inf.animateFloat(
                0f, 1f,
                infiniteRepeatable(
                    tween(2100, easing = CubicBezierEasing(0.20f, 0.60f, 0.30f, 1.00f)),
                    RepeatMode.Restart,
                    StartOffset(i * 700)
                ),
                label = "r$i"
            )
            Box(
                Modifier
                    .size(mark)
                    .graphicsLayer {
                        // As p goes from 0 to 1, the ring grows from 1× to 2.1× and fades from
                        // opaque to invisible. At p = 0.5 it is 1.55× and half transparent.
                        val scale = 1f + p * 1.1f
                        scaleX = scale
                        scaleY = scale
                        alpha = 1f - p
                    }
                    .border(2.dp, c, RoundedCornerShape(mark * 0.3f))
            )
        }
        // Drawn after the rings, so the logo sits on top and hides their smallest, most opaque
        // stage.
        Image(
            painterResource(R.drawable.galderel_logo), null,
            Modifier.size(mark).clip(RoundedCornerShape(mark * 0.28f))
        )
    }
}

/**
 * Full-screen modal state shown while the app waits on Facebook: the signal ripple, a bold
 * [state] heading and a quieter [hint] line.
 */
@Composable
fun ConnectingScreen(
    state: String,
    hint: String = "Facebook will open in a moment. You'll come back here when it's done."
) {
    // The empty dismiss handler ignores back presses and outside taps, so the dialog closes only
    // when the caller stops composing it. Turning off the platform width lets fillMaxSize span the
    // whole window.
    Dialog(onDismissRequest = {}, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // Marking the column as a traversal group keeps accessibility focus moving through the
        // ripple, heading and hint together.
        Column(
            Modifier
                .fillMaxSize()
                .semantics { isTraversalGroup = true },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            ConnectingRipple(size = 58.dp)
            Spacer(Modifier.height(20.dp))
            Text(state, color = F.white, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(7.dp))
            Text(
                hint, color = F.white.copy(alpha = 0.7f), fontSize = 11.5.sp, lineHeight = 17.sp,
                textAlign = TextAlign.Center, modifier = Modifier.padding(horizontal = 48.dp)
            )
        }
    }
}

// ── Loading display for a message list ──
/**
 * The Galderel signal spinner followed by a muted "Loading messages…" caption.
 */
@Composable
fun LoadingBlock(spinnerSize: Dp = 28.dp, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // At the default 28dp the normal stroke weight applies, because only sizes under 22dp
        // switch to the thick style.
        SignalSpinner(spinnerSize = spinnerSize)
        Text("Loading messages…", color = F.muted, fontSize = 13.sp)
    }
}

// ── Skeleton placeholders + top progress bar ──

/** Shimmering avatar + two-line placeholder rows. */
 // ── Skeleton loading rows ──
@Composable
fun SkeletonRows(count: Int, modifier: Modifier = Modifier) {
    val inf = rememberInfiniteTransition(label = "shimmer")
    // x sweeps from -1 to 2 in a linear loop. The 600-px highlight band therefore starts fully off
    // one side (−600 px) and ends past the other (1200 px) before it restarts.
    val x by inf.animateFloat(
        -1f, 2f, infiniteRepeatable(tween(1300, easing = LinearEasing)), label = "x"
    )
    // One brush value is shared by every placeholder, so all the shapes shimmer in step.
    val brush = Brush.linearGradient(
        listOf(F.line, F.surface, F.line),
        start = Offset(x * 600f, 0f), end = Offset(x * 600f + 600f, 0f)
    )
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Each row's bar widths come from its index, so the layout is stable between
        // recompositions but varies between rows.
        repeat(count) { i ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(F.white)
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.size(44.dp).clip(CircleShape).background(brush))
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The first bar is between 45% and 79% wide. For example, row 0 is 0.45, row 1
                    // is 0.45 + 17/100 = 0.62 and row 2 is 0.45 + 34/100 = 0.79. The second bar is
                    // between 30% and 74%: 0.30, then 0.53, then 0.31.
                    Box(Modifier.fillMaxWidth(0.45f + (i * 17 % 35) / 100f).height(11.dp).clip(RoundedCornerShape(6.dp)).background(brush))
                    Box(Modifier.fillMaxWidth(0.3f + (i * 23 % 45) / 100f).height(10.dp).clip(RoundedCornerShape(6.dp)).background(brush))
                }
            }
        }
    }
}

/** Thin gradient progress bar at the top of the screen. While [loading] it slowly creeps to 85%;
 *  when loading ends it quickly fills up and fades out. */
@Composable
fun TopLoadBar(loading: Boolean, modifier: Modifier = Modifier) {
    // While loading, the bar eases toward 85% over 4 s and never finishes on its own. Once loading
    // ends it jumps to 100% in 250 ms.
    val target = if (loading) 0.85f else 1f
    val bar = remember { Animatable(0f) }
    LaunchedEffect(loading) {
        if (loading) bar.snapTo(0f)
        bar.animateTo(target, tween(if (loading) 4000 else 250, easing = CubicBezierEasing(0.1f, 0.6f, 0.2f, 1f)))
    }
    val fraction = bar.value
    // The fade-out waits 200 ms and lasts 400 ms, so the 250 ms fill to 100% completes before the
    // bar has mostly faded. The fade-in also waits 150 ms, so loads shorter than that barely show.
    val alpha by animateFloatAsState(
        if (loading) 1f else 0f,
        animationSpec = tween(if (loading) 150 else 400, delayMillis = if (loading) 150 else 200),
        label = "alpha"
    )
    Box(
        modifier
            .fillMaxWidth()
            .height(3.dp)
            .graphicsLayer { this.alpha = alpha },
        contentAlignment = Alignment.TopStart
    ) {
        // After loading ends, the fill keeps its animated width only while the bar is still
        // visible. Once alpha reaches 0 the width collapses to zero.
        Box(
            Modifier
                .fillMaxWidth(if (loading || alpha > 0f) fraction else 0f)
                .height(3.dp)
                .clip(RoundedCornerShape(topEnd = 3.dp, bottomEnd = 3.dp))
                .background(
                    Brush.horizontalGradient(listOf(Color(0xFFFF8A00), Color(0xFFFFB547)))
                )
        )
    }
}

/** Three dots hopping one after another inside a rounded bubble. */
 // ── Pending "typing" indicator ──
@Composable
fun TypingDots(
    modifier: Modifier = Modifier,
    dotSize: Dp = 8.dp,
    bubbleColor: Color = Color.White.copy(alpha = 0.14f)
) {
    val inf = rememberInfiniteTransition(label = "typing")
    val dotColors = listOf(
        Color.White, Color(0xFF34B7F1), Color(0xFFFF8A00)
    )
    Row(
        modifier
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomEnd = 16.dp, bottomStart = 4.dp))
            .background(bubbleColor)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each dot runs the same 1200 ms cycle, offset by 150 ms per index, so the hops ripple
        // from the first dot to the third.
        dotColors.forEachIndexed { i, c ->
            val t by inf.animateFloat(
                0f, 1f,
                infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart, StartOffset(i * 150)),
                label = "d$i"
            )
            // For example, t = 0.15 gives lift 0.5, t = 0.30 gives the peak 1, t = 0.45 gives 0.5
            // again, and from t = 0.60 onward the dot rests at 0 for the remaining 480 ms.
            val lift = when {   // rise and fall within the first 60% of the cycle, rest otherwise
                t < 0.30f -> t / 0.30f
                t < 0.60f -> (0.60f - t) / 0.30f
                else -> 0f
            }
            Box(
                Modifier
                    .graphicsLayer {
                        // density turns 6 into pixels, so the hop peaks 6dp above rest. Alpha goes
                        // from 0.45 at rest to 1.0 at the top.
                        translationY = -(density * 6) * lift
                        alpha = lift * 0.55f + 0.45f
                    }
                    .size(dotSize)
                    .clip(CircleShape)
                    .background(c)
            )
        }
    }
}


/**
 * Returns a ConnectFlow that lives as long as this composition and reacts to the app leaving and
 * returning. The caller sets opening when it starts the external step.
 */
@Composable
fun rememberConnectFlow(): ConnectFlow {
    val flow = remember { ConnectFlow() }
    val owner = LocalLifecycleOwner.current
    // Leaving the app while opening and coming back moves the flow from "opening" to "finishing".
    DisposableEffect(owner) {
        // leftApp is local to the effect, so it starts over whenever the lifecycle owner changes
        // and the observer is registered again.
        var leftApp = false
        val obs = LifecycleEventObserver { _, e ->
            when (e) {
                // A stop counts only if the flow was already opening, so ordinary backgrounding
                // does not later trigger finishing.
                Lifecycle.Event.ON_STOP -> if (flow.opening) leftApp = true
                // Only the first resume after such a stop moves the flow on. Clearing leftApp
                // keeps later resumes from setting finishing again.
                Lifecycle.Event.ON_RESUME -> if (leftApp) {
                    leftApp = false
                    flow.opening = false
                    flow.finishing = true
                }
                else -> {}
            }
        }
        // The observer is removed in onDispose, so a replaced or departed owner never keeps
        // writing to this flow.
        owner.lifecycle.addObserver(obs)
        onDispose { owner.lifecycle.removeObserver(obs) }
    }
    // Safety: don't leave the "opening" state showing forever; clear it after a while.
    LaunchedEffect(flow.opening) { if (flow.opening) { delay(12_000); flow.opening = false } }
    // Same for "finishing": never let a hang strand the UI.
    LaunchedEffect(flow.finishing) { if (flow.finishing) { delay(25_000); flow.finishing = false } }
    // The two timed effects restart whenever their flag changes value. Opening is cleared after 12
    // s and finishing after 25 s, and a flag set to false before its delay ends cancels the
    // pending clear.
    return flow
}
