/*
 * Full-screen and inline media views built with Compose. FullScreen wraps content in a black,
 * borderless dialog with a close button, and ImageViewer, MediaPreview and VideoPlayer all go
 * through it. Video plays in a GalderelVideo hosted by an AndroidView. Its prepared, completion and
 * error callbacks write Compose state, and a coroutine polls duration, position and play state
 * every 350 ms while the player is ready. Taps call the player directly and flip the local playing
 * flag at once, so the icon updates before the next poll confirms it. Images go through ZoomImage,
 * which keeps scale and offset in local state fed by pinch and pan gestures.
 */
package com.galderel.app.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.delay

// Vues vidéo + image + pleine page
@Composable
internal fun FullScreen(onClose: () -> Unit, content: @Composable () -> Unit) {
    // usePlatformDefaultWidth = false lets the dialog take the full screen width, and
    // decorFitsSystemWindows = false lets it draw behind the system bars; that is why the close
    // button needs statusBarsPadding.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // Content is drawn first, so the close button declared after it sits on top and still
            // receives taps over a zoomed image or a video.
            content()
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding()) {
                Icon(Icons.Rounded.Close, null, tint = Color.White)
            }
        }
    }
}

/** Image plein écran zoomable. */
@Composable
fun ImageViewer(url: String?, onClose: () -> Unit) {
    // The url goes straight to ZoomImage as the image model, so pinch zoom and double-tap reset
    // come with it.
    FullScreen(onClose) {
        ZoomImage(url)
    }
}

/** Aperçu vidéo inline avec durée et barre de progression. */
@Composable
fun InlineVideo(src: String, onFull: (Boolean) -> Unit) {
    // Set when parsing src throws or when the player reports an error; either way the effect on
    // realError calls onFull(true) so the caller can switch to the full-screen view.
    var realError by remember { mutableStateOf(false) }
    // Starts as null and is recomputed whenever src changes; no AndroidView is created until a Uri
    // is produced.
    val uri by produceState<Uri?>(null, src) {
        value = try {
            Uri.parse(src)
        } catch (e: Exception) {
            realError = true
            null
        }
    }
    // Assigned from inside the AndroidView factory; that assignment restarts the polling effect
    // keyed on player.
    var player by remember { mutableStateOf<GalderelVideo?>(null) }
    var ready by remember { mutableStateOf(false) }
    var playing by remember { mutableStateOf(false) }
    var pos by remember { mutableIntStateOf(0) }
    var dur by remember { mutableIntStateOf(0) }
    // Keyed on src, so a new source or leaving composition stops the old player and clears it,
    // which also ends the polling loop.
    DisposableEffect(src) { onDispose { player?.stopPlayback(); player = null; ready = false } }
    LaunchedEffect(realError) { if (realError) onFull(true) }
    // Restarts whenever player or ready changes. Negative values are clamped to 0; a duration of
    // -1 becomes 0, which hides the time label and progress bar because they require dur > 0.
    LaunchedEffect(player, ready) {
        val p = player
        while (ready && p != null) {
            dur = p.duration.toInt().coerceAtLeast(0)
            pos = p.currentPosition.toInt().coerceAtLeast(0)
            playing = p.isPlaying
            delay(350)
        }
    }
    Box(Modifier.fillMaxSize().background(Color.Black).pointerInput(src) {
        // detectTapGestures waits to tell single taps from double taps. A single tap toggles
        // playback; a double tap pauses and passes the pre-tap playing value to onFull, so the
        // caller knows whether the video was running.
        detectTapGestures(
            onTap = {
                player?.let { p ->
                    if (p.isPlaying) p.pause() else p.start()
                    // The flag is flipped locally rather than read back, so the UI reacts
                    // immediately; the poll overwrites it with isPlaying within 350 ms.
                    playing = !playing
                }
            },
            onDoubleTap = {
                player?.pause()
                onFull(playing)
                playing = false
            },
        )
    }, contentAlignment = Alignment.Center) {
        // The delegated uri is copied to a local val so the null check smart-casts it for use
        // inside the factory.
        val videoUri = uri
        if (videoUri != null) key(videoUri) {
            AndroidView(
                factory = {
                    GalderelVideo(it).apply {
                        // The listeners are attached before setVideoURI, so they are already in
                        // place when loading starts.
                        setOnPreparedListener { ready = true }
                        setOnCompletionListener { playing = false }
                        // Returning true marks the error as handled by this listener.
                        setOnErrorListener { _, _, _ ->
                            realError = true
                            true
                        }
                        setVideoURI(videoUri)
                        player = this
                    }
                },
                onRelease = { it.stopPlayback() },
            )
        }
        // A spinner shows until the player is prepared; the play badge shows only when it is ready
        // and paused.
        if (!ready) {
            CircularProgressIndicator(Modifier.size(30.dp), color = Color.White, strokeWidth = 3.dp)
        } else if (!playing) {
            Box(Modifier.size(52.dp).clip(CircleShape).background(Color.Black.copy(alpha = .45f)),
                contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.PlayArrow, "Play", Modifier.size(34.dp), tint = Color.White)
            }
        }
        // The dur > 0 guard protects the division below. For example, pos = 15000 and dur = 60000
        // give a bar a quarter of the width.
        if (ready && dur > 0) {
            // The ifBlank fallback shows "0:00" for the position whenever VideoThumbs.length
            // returns a blank string.
            Text("${VideoThumbs.length(pos.toLong()).ifBlank { "0:00" }} / ${VideoThumbs.length(dur.toLong())}",
                color = Color.White, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.align(Alignment.BottomStart)
                    .padding(start = 8.dp, bottom = 8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.Black.copy(alpha = .45f))
                    .padding(horizontal = 5.dp, vertical = 1.dp))
            Box(Modifier.align(Alignment.BottomStart)
                .fillMaxWidth(pos.toFloat() / dur).height(3.dp).background(F.Orange))
        }
    }
}

/** Aperçu plein écran d'un média avant envoi, avec légende. */
@Composable
fun MediaPreview(uri: Uri, isVideo: Boolean, to: String, onSend: (String) -> Unit, onClose: () -> Unit) {
    // The caption lives only as long as this composable and is lost when the preview closes.
    var caption by remember { mutableStateOf("") }
    FullScreen(onClose) {
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // A video Uri is turned into a string because VideoSurface takes a string and
                // parses it again; an image Uri is passed to ZoomImage directly as the model.
                if (isVideo) VideoSurface(uri.toString()) else ZoomImage(uri)
            }
            Text(to, color = Color.White, modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp))
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(caption, { caption = it }, Modifier.weight(1f))
                // onSend receives the current caption text; closing the preview is left to the
                // caller.
                IconButton(onClick = { onSend(caption) }) {
                    Icon(Icons.Filled.Send, "Send", tint = F.Orange)
                }
            }
        }
    }
}

/** Lecteur vidéo plein écran. */
@Composable
fun VideoPlayer(src: String, page: Int, onClose: () -> Unit) {
    FullScreen(onClose) {
        // pagerActive = true makes playback start as soon as the player is prepared.
        VideoSurface(src, pagerActive = true, pagerPage = page)
    }
}

/**
 * Video view with an in-place error message, a loading spinner, a tap-to-toggle layer and a seek
 * bar. It starts playing on its own only when pagerActive is true.
 */
@Composable
fun VideoSurface(
    src: String,
    modifier: Modifier = Modifier,
    pagerActive: Boolean = false,
    pagerPage: Int = 0,
    startAt: Int = 0,
) {
    // Holds the message to show instead of the video: the exception text, or the what/extra codes
    // from the player.
    var realError by remember { mutableStateOf<String?>(null) }
    val uri by produceState<Uri?>(null, src) {
        value = try {
            Uri.parse(src)
        } catch (e: Exception) {
            realError = e.toString()
            null
        }
    }

    var player by remember { mutableStateOf<GalderelVideo?>(null) }
    var ready by remember { mutableStateOf(false) }
    var playing by remember { mutableStateOf(false) }
    var pos by remember { mutableIntStateOf(0) }
    var duration by remember { mutableIntStateOf(0) }
    // While the slider is dragged, scrubbing is true and scrub holds the dragged fraction (0 to
    // 1), so the poll stops overwriting pos and the thumb does not jump back.
    var scrubbing by remember { mutableStateOf(false) }
    var scrub by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(player, ready) {
        val p = player
        while (ready && p != null) {
            duration = p.duration.toInt().coerceAtLeast(0)
            if (!scrubbing) pos = p.currentPosition.toInt().coerceAtLeast(0)
            playing = p.isPlaying
            delay(350)
        }
    }
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        val err = realError
        when {
            err != null -> Text(err, color = Color.White, modifier = Modifier.padding(24.dp))
            uri == null -> CircularProgressIndicator(color = Color.White)
            else -> {
                AndroidView(
                    factory = {
                        GalderelVideo(it).apply {
                            // Stores pagerPage on the view's tag.
                            tag = pagerPage
                            this.startAt = startAt
                            setOnPreparedListener {
                                ready = true
                                // Without pagerActive, a prepared video waits for a tap before
                                // playing.
                                if (pagerActive) {
                                    start()
                                    playing = true
                                }
                            }
                            setOnCompletionListener { playing = false }
                            setOnErrorListener { _, what, extra ->
                                realError = "Erreur vidéo ($what/$extra)"
                                true
                            }
                            setVideoURI(uri)
                            player = this
                        }
                    },
                    onRelease = { it.stopPlayback() },
                )
                // Drawn after the AndroidView, so the spinner appears on top of the video surface
                // until it is prepared.
                if (!ready) CircularProgressIndicator(color = Color.White)
            }
        }
        // play/pause au clic (tap-toggle)
        Box(
            Modifier.fillMaxSize().clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null, enabled = ready
            ) {
                // The layer is enabled only once the player is ready, and indication = null
                // removes the ripple. The control row is declared after this layer, so its buttons
                // and slider get their own taps.
                player?.let { p ->
                    if (p.isPlaying) p.pause() else p.start()
                    playing = !playing
                }
            }
        )
        if (ready && !playing) {
            Box(
                Modifier.size(68.dp).clip(CircleShape).background(Color.Black.copy(alpha = .5f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Filled.PlayArrow,
                    "Play", Modifier.size(44.dp), tint = Color.White
                )
            }
        }
        // contrôles : play/pause · position · slider · durée
        if (ready && duration > 0) {
            Row(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                IconButton(onClick = {
                    player?.let { p ->
                        if (p.isPlaying) p.pause() else p.start()
                        playing = !playing
                    }
                }) {
                    Icon(if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow, null, tint = Color.White)
                }
                Text(VideoThumbs.length(pos.toLong()).ifBlank { "0:00" }, color = Color.White, fontSize = 12.sp)
                // The value is a fraction of the duration. With pos = 30000 and duration = 120000
                // it is 0.25; releasing at 0.5 seeks to 60000 and sets pos to 60000, so the thumb
                // stays put until the next poll.
                Slider(
                    value = if (scrubbing) scrub else pos.toFloat() / duration,
                    onValueChange = { scrubbing = true; scrub = it },
                    onValueChangeFinished = {
                        val target = (scrub * duration).toInt()
                        player?.seekTo(target)
                        pos = target
                        scrubbing = false
                    },
                    modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                    colors = SliderDefaults.colors(
                        thumbColor = Color.White, activeTrackColor = F.Orange,
                        inactiveTrackColor = Color.White.copy(alpha = .35f)
                    )
                )
                // The total duration is shown without the blank fallback because this row only
                // appears when duration > 0.
                Text(VideoThumbs.length(duration.toLong()), color = Color.White, fontSize = 12.sp)
            }
        }
    }
}

private var _gridOn: ImageVector? = null


@Composable
fun ZoomImage(model: Any?, modifier: Modifier = Modifier) {
    // Scale and offset are local state, so every ZoomImage instance starts at 1x and centred.
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Zoom factors multiply: a 2x pinch followed by a 1.5x pinch gives a scale of 3. Pan deltas
    // add to the offset.
    val state = rememberTransformableState { zoom, pan, _ ->
        scale *= zoom; offset += pan
    }
    // Modifier order matters here. clipToBounds keeps the enlarged image inside the view, and
    // graphicsLayer comes last so it scales and moves only the drawing while the layout size stays
    // the same. pointerInput is keyed on Unit, so the double-tap detector is never restarted.
    AsyncImage(
        model, "Photo", contentScale = ContentScale.Fit,
        modifier = modifier.fillMaxSize().clipToBounds()
            .pointerInput(Unit) {
                // double tap : retour à l'échelle et à la position d'origine
                detectTapGestures(onDoubleTap = { scale = 1f; offset = Offset.Zero })
            }
            .transformable(state)
            .graphicsLayer(scaleX = scale, scaleY = scale, translationX = offset.x, translationY = offset.y)
    )
}
