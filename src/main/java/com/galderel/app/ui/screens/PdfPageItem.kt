/*
 * Draws one entry of a lazily listed PDF. The list slot is mapped through items to a real page
 * number, and that page's stored aspect ratio sizes a placeholder box. A LaunchedEffect renders
 * the bitmap through loadPageBitmap into per-page state, which switches the box from a spinner to
 * the image.
 */
package com.galderel.app.ui.screens

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.galderel.app.ui.theme.Navy
import kotlinx.coroutines.sync.Mutex

/**
 * One page of the viewer: a white, rounded box with the page's aspect ratio that shows the
 * rendered bitmap, or a spinner until it is ready. The bitmap is fetched lazily, since the
 * LaunchedEffect only runs once the item is composed.
 */
@Composable
fun LazyItemScope.PdfPageItem(
    index: Int,
    items: List<Int>,
    renderW: Int,
    lock: Mutex,
    renderer: PdfRenderer,
    ratios: MutableState<List<Float>>
) {
    // items maps each list position to a page number, and index must lie within it.
    val page  = items[index]
    // If the ratio is missing or the page lies beyond the list, the default 0.707 still reserves
    // space; for example, a box 400 dp wide becomes about 566 dp tall.
    val ratio = ratios.value.getOrElse(page) { 0.707f }
    // Keyed by the real page index (not the item slot) so a different page never shows
    // this page's cached bitmap.
    val bitmapState = remember(page) { mutableStateOf<Bitmap?>(null, neverEqualPolicy()) }
    // A failed render leaves the state null, so the spinner stays up.
    LaunchedEffect(page, renderW) { loadPageBitmap(lock, renderer, page, renderW, bitmapState) }

    // The size comes from the ratio rather than from the bitmap, so the box keeps its height when
    // the image arrives.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 6.dp)
            .aspectRatio(ratio)
            .clip(RoundedCornerShape(2.dp))
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        // A change to renderW restarts the effect without clearing this state, so the old bitmap
        // stays visible until the new render replaces it.
        val bmp = bitmapState.value
        if (bmp != null) {
            // High filter quality keeps the page smooth when it is drawn scaled up.
            Image(bitmap = bmp.asImageBitmap(),
                contentDescription = "Page ${page + 1}", modifier = Modifier.fillMaxSize(),
                filterQuality = FilterQuality.High)
        } else {
            // An empty Modifier leaves the indicator at its default size, centred by the Box.
            CircularProgressIndicator(color = Navy,
                modifier = Modifier)
        }
    }
}
