/*
 * Plays one video from a URI into a TextureView and sizes the view to keep the video's aspect
 * ratio. Playback opens when the surface texture becomes available, or on a direct open() once the
 * texture exists, and is torn down when the texture is destroyed. vw and vh carry the video size
 * from the player's listeners into onMeasure. The callbacks report readiness, errors and the end
 * of playback.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import kotlin.math.min

class GalderelVideo(ctx: Context) : TextureView(ctx), TextureView.SurfaceTextureListener {
    var uri: Uri? = null
    var startAt = 0       // start position (ms), seeked on prepare
    var loop = false      // loop playback
    var onReady: () -> Unit = {}
    var onFail: () -> Unit = {}
    var onEnd: () -> Unit = {}
    var player: MediaPlayer? = null
        private set
    private var surface: Surface? = null
    private var vw = 0
    private var vh = 0
    init { surfaceTextureListener = this }
    // Aspect-fit to the video's frame size so it is never cropped.
    override fun onMeasure(wSpec: Int, hSpec: Int) {
        val w = MeasureSpec.getSize(wSpec); val h = MeasureSpec.getSize(hSpec)
        if (vw > 0 && vh > 0) {
            // For example, a 1920x1080 video in a 1000x1000 space gives s = min(0.52, 0.93) ≈
            // 0.52, so the view becomes 1000x562.
            val s = min(w.toFloat() / vw, h.toFloat() / vh)
            setMeasuredDimension((vw * s).toInt(), (vh * s).toInt())
        } else setMeasuredDimension(w, h)
    }
    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) = open()
    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}
    /**
     * Returning true lets the system free the texture at once, since the player and surface were
     * already released.
     */
    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean { release(); return true }
    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
    fun open() {
        val u = uri ?: return
        val st = surfaceTexture ?: return
        // Frees any earlier player and surface first, so repeated open calls never leave two
        // players on one texture.
        release()
        surface = Surface(st)
        player = MediaPlayer().apply {
            try {
                setDataSource(context, u)
                setSurface(surface)
                isLooping = loop
                setOnVideoSizeChangedListener { _, w, h -> vw = w; vh = h; requestLayout() }
                setOnPreparedListener {
                    vw = videoWidth; vh = videoHeight; requestLayout()
                    if (startAt > 0) runCatching { seekTo(startAt) }
                    start(); onReady()
                }
                setOnCompletionListener { onEnd() }
                setOnErrorListener { _, _, _ -> onFail(); true }
                prepareAsync()
            } catch (e: Throwable) { onFail() }
        }
    }
    fun release() {
        runCatching { player?.release() }; player = null
        runCatching { surface?.release() }; surface = null
    }
}
