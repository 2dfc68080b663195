package com.galderel.app.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import com.galderel.app.ui.theme.F

/** Icon slot for the auth text fields, tinted soft or navy. */
internal fun authFieldIcon(icon: ImageVector, soft: Boolean): @Composable () -> Unit =
    { Icon(icon, null, tint = if (soft) F.soft else F.navy) }
