/*
 * Draws the PDF viewer: a top bar with back, title, page counter and a save action, and below it
 * an error message, a spinner, or a vertical list of pages sized to the zoom. Pinch gestures
 * change the shared scale and record a pending scroll in pend. A second detector waits until every
 * finger has lifted and only then applies that scroll to the list and to the horizontal scroll
 * state. When the zoomed width exceeds the viewport, the list is wrapped in a horizontal scroll,
 * and an overlay draws a thumb rail along the bottom edge that also accepts taps and drags.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.graphics.pdf.PdfRenderer
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.ThemeColors
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import androidx.compose.ui.platform.LocalDensity
import android.content.ContentValues
import android.provider.MediaStore

/**
 * The viewer's screen: a themed top bar above either the error, a spinner
 * while the document opens, or the zoomable pages.
 */
@Composable
internal fun PdfViewerContent(
    name: String,
    renderer: PdfRenderer?,
    errorState: MutableState<String?>,
    page: Int,
    scaleState: MutableFloatState,
    list: LazyListState,
    hScroll: ScrollState,
    ratios: MutableState<List<Float>>,
    pend: ZoomPending,
    scope: CoroutineScope,
    lock: Mutex,
    file: State<File?>,
    context: Context,
    onClose: () -> Unit,
) {
    // Delegated so that reads and writes go straight to the caller's states; the save handler's
    // write to error therefore switches the body to the error branch.
    var error by errorState
    var scale by scaleState
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF2B2F36)),
    ) {
        // ---- Top bar --------------------------------------------------------
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ThemeColors.themedColor(Color(0xFF0B2A8F), Color(0xFF202C33)))
                .statusBarsPadding()
                .padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClose) {
                Icon(
                    Icons.AutoMirrored.Rounded.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.White,
                )
            }
            Column(Modifier.weight(1f)) {
                Text(
                    name,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The page counter appears only once a renderer exists; page is 1-based because
                // the caller derives it from the first visible item index plus one.
                if (renderer != null) {
                    Text(
                        "Page $page of ${renderer.pageCount}",
                        color = Color.White.copy(alpha = 0.75f),
                        fontSize = 12.sp,
                    )
                }
            }
            // Reading file.value here subscribes the bar to it, so the save button appears once
            // loading finishes and stays absent while loading runs or after it fails.
            if (file.value != null) {
                IconButton({
                    // Any failure, including one with a null message, is written to the error
                    // state, which then replaces the pages with its text.
                    try {
                        file.value?.let { saveToDownloads(context, it, name) }
                    } catch (e: Throwable) {
                        error = e.message ?: "Couldn't save the file to your Downloads."
                    }
                }) {
                    Icon(
                        Icons.Rounded.Download,
                        contentDescription = "Save to Downloads",
                        tint = Color.White,
                    )
                }
            }
        }

        when {
            // Checked first, so an error hides the pages even when a renderer is open.
            error != null -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { Text(error!!, color = Color.White, modifier = Modifier.padding(24.dp)) }

            // With no renderer and no error, the file is still loading.
            renderer == null -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = Color.White) }

            else -> BoxWithConstraints(
                Modifier
                    .fillMaxSize()
                    .clipToBounds()
                    // Two-finger zoom: records where the content under the
                    // fingers has to move to once the zoom is applied.
                    .pointerInput(Unit) {
                        // Scale at the first zoom frame of the current gesture.
                        var startScale = scale
                        // Only the centroid, pan and zoom factor are used; rotation is ignored.
                        detectTransformGestures { centroid, pan, zoom, _ ->
                            val old = scale
                            val new = old * zoom
                            // A frame with zoom exactly 1, such as a pure two-finger pan, leaves
                            // scale and pend untouched.
                            if (new != old) {
                                if (!pend.active) startScale = old
                                // The content currently under the fingers...
                                val docX = hScroll.value + centroid.x
                                val docY = list.firstVisibleItemScrollOffset.toFloat() +
                                    centroid.y
                                // Example: zooming from scale 1 to 1.5 with hScroll at 0, a
                                // first-item offset of 100, centroid (200, 300) and no pan gives
                                // docX 200, docY 400, pend.x 100 and pend.y 200.
                                val factor = new / startScale
                                // ...is re-pegged to wherever the zoom ends up
                                // under the fingers, plus any two-finger drag.
                                pend.x = docX * factor - centroid.x - pan.x - hScroll.value
                                pend.y = docY * factor - centroid.y - pan.y -
                                    list.firstVisibleItemScrollOffset
                                // Each zoom frame overwrites pend.x and pend.y, so only the values
                                // from the last frame of a gesture are applied.
                                pend.active = true
                                scale = new
                            }
                        }
                    }
                    // Once the fingers are away, the recorded scroll is applied.
                    .pointerInput(Unit) {
                        awaitEachGesture {
                            // requireUnconsumed = false lets this detector see touches that the
                            // transform detector has already consumed.
                            awaitFirstDown(requireUnconsumed = false)
                            // Loops until no pointer is pressed, so the pending scroll runs once
                            // per gesture rather than on every frame.
                            do {
                                val event = awaitPointerEvent()
                            } while (event.changes.any { it.pressed })
                            if (pend.active) {
                                pend.active = false
                                // pend.active is cleared before launching, so a later gesture
                                // without zoom does not replay the same scroll; the vertical delta
                                // is applied before the horizontal one.
                                scope.launch {
                                    list.scrollBy(pend.y)
                                    hScroll.scrollBy(pend.x)
                                }
                            }
                        }
                    },
            ) {
                // At fit the page fills the width; past that it widens and
                // scrolls sideways.
                val zoomedWidth = maxWidth * scale
                // The pages render at the zoomed width in pixels; list items map 1:1 to pages.
                val renderW = with(LocalDensity.current) { zoomedWidth.roundToPx() }
                val pages = ratios.value.indices.toList()
                // True while scale is at most 1. Both branches share the same list state, so the
                // vertical position carries across the switch.
                if (zoomedWidth <= maxWidth) {
                    // Nothing to scroll sideways, so no rail.
                    LazyColumn(
                        state = list,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // Keys are page indexes, with one item for each entry in ratios.
                        itemsIndexed(ratios.value, key = { n, _ -> n }) { index, _ ->
                            PdfPageItem(
                                index, pages, renderW, lock, renderer, ratios
                            )
                        }
                    }
                } else {
                    // This scope belongs to this branch, so rail animations are cancelled when
                    // zooming back to fit removes the branch.
                    val railScope = rememberCoroutineScope()
                    Box(Modifier.fillMaxSize()) {
                        // horizontalScroll lets the list measure items wider than the viewport and
                        // shift them by hScroll.
                        LazyColumn(
                            state = list,
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier
                                .fillMaxSize()
                                .horizontalScroll(hScroll),
                        ) {
                            itemsIndexed(ratios.value, key = { n, _ -> n }) { index, _ ->
                                PdfPageItem(
                                    index, pages, renderW, lock, renderer, ratios
                                )
                            }
                        }
                        // A strip along the bottom edge that draws the sideways
                        // rail and handles taps and drags on it.
                        Canvas(
                            Modifier
                                .fillMaxWidth()
                                .height(18.dp)
                                .align(Alignment.BottomCenter)
                                .pointerInput(hScroll, scale) {
                                    // Both detectors are keyed on scale, so they restart with the
                                    // current zoomedWidth captured in their lambdas.
                                    detectTapGestures { offset ->
                                        // Example: a viewport of 1000px, a zoomed width of 2000px
                                        // and a track of 1000px give overflow 1000, thumb 500 and
                                        // reach 500. A tap at x 500 targets (500 − 250) / 500 ×
                                        // 1000 = 500, and a tap at x 900 clamps to 1000.
                                        val track = size.width.toFloat()
                                        val viewport = this@BoxWithConstraints.maxWidth.toPx()
                                        val overflow =
                                            (zoomedWidth.toPx() - viewport).coerceAtLeast(1f)
                                        // The ratio is clamped to at least 0.12, so at 10x zoom
                                        // the thumb spans 12% of the track rather than 10%.
                                        val thumb = track *
                                            (viewport / zoomedWidth.toPx()).coerceIn(0.12f, 1f)
                                        // Centre the thumb on the tap, clamped so it
                                        // never runs off the rail.
                                        val reach = (track - thumb).coerceAtLeast(1f)
                                        val target = (
                                            (offset.x - thumb / 2f) / reach * overflow
                                            ).coerceIn(0f, overflow)
                                        railScope.launch { hScroll.animateScrollTo(target.roundToInt()) }
                                    }
                                }
                                .pointerInput(hScroll, scale) {
                                    // Drags move the scroll by a relative amount: with reach 500
                                    // and overflow 1000, a 10px drag scrolls 20px. Consuming each
                                    // change keeps other handlers from acting on the same motion.
                                    detectDragGestures(
                                        onDrag = { change, drag ->
                                            change.consume()
                                            val track = size.width.toFloat()
                                            val viewport = this@BoxWithConstraints.maxWidth.toPx()
                                            val overflow = (
                                                zoomedWidth.toPx() - viewport
                                                ).coerceAtLeast(1f)
                                            val travel = track *
                                                (viewport / zoomedWidth.toPx()).coerceIn(0.12f, 1f)
                                            // One pixel of thumb motion covers
                                            // overflow / (track - travel) of the page.
                                            val reach = (track - travel).coerceAtLeast(1f)
                                            railScope.launch {
                                                // Each drag delta launches its own scrollBy, and
                                                // ScrollState keeps the result within 0 to maxValue.
                                                hScroll.scrollBy(drag.x / reach * overflow)
                                            }
                                        },
                                    )
                                },
                        ) {
                            // Drawing reads hScroll.value, so the thumb redraws as the content
                            // scrolls.
                            val track = size.width
                            val travel = track *
                                (this@BoxWithConstraints.maxWidth.toPx() / zoomedWidth.toPx()).coerceIn(0.12f, 1f)
                            // Uses the scroll state's own maximum rather than zoomed width minus
                            // viewport; the floor of 1 avoids dividing by zero.
                            val overflowPx = hScroll.maxValue.toFloat()
                                .coerceAtLeast(1f)
                            // A floor of zero rather than 1 keeps the coerceIn range valid when
                            // the thumb fills the whole track.
                            val reach = (track - travel).coerceAtLeast(0f)
                            // Example: value 500 of a maximum of 1000 with reach 500 puts the
                            // thumb's left edge at 250.
                            val start = (hScroll.value / overflowPx * reach).coerceIn(0f, reach)
                            // The bar is 3dp thick, drawn flush with the bottom edge, with its
                            // ends rounded by half its thickness.
                            val thickness = 3.dp.toPx()
                            drawRoundRect(
                                color = Color.White.copy(alpha = 0.9f),
                                topLeft = Offset(start, size.height - thickness),
                                size = Size(travel, thickness),
                                cornerRadius = CornerRadius(thickness / 2f),
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Copies the opened PDF into the phone's Downloads folder under its name. */
private fun saveToDownloads(context: Context, file: File, name: String) {
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, if (name.endsWith(".pdf", true)) name else "$name.pdf")
        put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
    }
    val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        ?: throw IllegalStateException("Couldn't save the file to your Downloads.")
    context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
}
