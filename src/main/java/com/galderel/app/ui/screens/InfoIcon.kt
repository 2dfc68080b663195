/*
 * The outlined "i" icon that info buttons and the info sheet show.
 */
package com.galderel.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.ui.graphics.vector.ImageVector

/** Outlined info icon. */
val info: ImageVector get() = Icons.Outlined.Info
