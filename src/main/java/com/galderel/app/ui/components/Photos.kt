/*
 * Provides shared Compose pieces for photos: a framed image that shows a spinner, an add-photo
 * icon or the picture, a remembered launcher for the system image picker, and a vector icon built
 * on demand. ServerPhoto hands content: and file: strings to Coil unchanged and passes any other
 * path through GalderelApi.url first. The icon getter stores its result in a file-level field on
 * first access and returns that same instance afterwards.
 */
package com.galderel.app.ui.components

import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.theme.F

/**
 * Backing cache for formatAlignCenter; it stays null until the getter first runs and then holds
 * the built icon.
 */
private var _formatAlignCenter: androidx.compose.ui.graphics.vector.ImageVector? = null

/** A photo from the server, or a local content:/file: uri, in a bordered frame.
 * Shows a spinner while [loading] and an add-photo icon when [path] is blank. */
@Composable
fun ServerPhoto(path: String, size: Dp, shape: Shape = RoundedCornerShape(12.dp),
                loading: Boolean = false, onClick: (() -> Unit)? = null) {
    // Clip comes before background so the tint fills only the shape, and the border uses the same
    // shape so it follows the corners. The clickable modifier is added only when onClick is given,
    // so a display-only photo gets no click handling or ripple.
    Box(
        Modifier.size(size).clip(shape)
            .background(F.tint)
            .border(1.dp, F.line, shape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        // Branch order matters: loading wins even when a path is set, so a spinner replaces an
        // existing photo while loading is true. A blank path, meaning empty or whitespace only,
        // shows the add-photo icon, and anything else is loaded and cropped to fill the frame.
        when {
            // The spinner and the icon are a third of the frame, so a 96.dp frame gives 32.dp.
            loading -> SignalSpinner(size / 3)
            path.isBlank() -> Icon(Icons.Default.AddAPhoto, "Add photo",
                Modifier.size(size / 3), tint = F.navy)
            else -> AsyncImage(
                model = if (path.startsWith("content:") || path.startsWith("file:")) path
                        else GalderelApi.url(path),
                contentDescription = null,
                modifier = Modifier.size(size),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/** Returns a callback that launches the photo picker; the result is passed to [onPicked]. */
@Composable
fun rememberPhotoPicker(onPicked: (Uri?) -> Unit): () -> Unit {
    // The launcher is registered during composition, and a cancelled pick reports null to
    // onPicked.
    val launcher = androidx.activity.compose.rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()) { uri -> onPicked(uri) }
    // Keyed on the launcher, so callers get a stable lambda that changes only when the launcher
    // does. ImageOnly limits the picker to images and excludes videos.
    return remember(launcher) {
        { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
    }
}

/** Outlined format-align-center icon, built once and cached. */
val formatAlignCenter: androidx.compose.ui.graphics.vector.ImageVector
    get() {
        _formatAlignCenter?.let { return it }
        // The 24 by 24 dp size matches the 24-unit viewport, so one path unit maps to one dp.
        val icon = ImageVector.Builder(
            name = "Outlined.FormatAlignCenter",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            // A single black-filled path of five closed bars, each 2 units tall. Full-width bars
            // span x 3 to 21 at y 3, 11 and 19, and shorter bars span x 7 to 17 at y 7 and 15, so
            // the short lines sit centred between the long ones.
            addPath(
                pathData = PathBuilder().apply {
                    // First bar traced: start at (7,15), go down to y 17, right to x 17, up to y
                    // 15, then back to (7,15).
                    moveTo(7f, 15f)
                    verticalLineToRelative(2f)
                    horizontalLineToRelative(10f)
                    verticalLineToRelative(-2f)
                    lineTo(7f, 15f)
                    close()
                    moveTo(3f, 21f)
                    horizontalLineToRelative(18f)
                    verticalLineToRelative(-2f)
                    lineTo(3f, 19f)
                    verticalLineToRelative(2f)
                    close()
                    moveTo(3f, 13f)
                    horizontalLineToRelative(18f)
                    verticalLineToRelative(-2f)
                    lineTo(3f, 11f)
                    verticalLineToRelative(2f)
                    close()
                    moveTo(7f, 7f)
                    verticalLineToRelative(2f)
                    horizontalLineToRelative(10f)
                    lineTo(17f, 7f)
                    lineTo(7f, 7f)
                    close()
                    moveTo(3f, 3f)
                    verticalLineToRelative(2f)
                    horizontalLineToRelative(18f)
                    lineTo(21f, 3f)
                    lineTo(3f, 3f)
                    close()
                }.nodes,
                fill = SolidColor(Color.Black),
            )
        }.build()
        // The icon is stored before it is returned, so later reads take the early return above and
        // skip the builder.
        _formatAlignCenter = icon
        return icon
    }
