/*
 * One Galderel Space app: its key (matched against a doc's kind), its name, icon, the two colours
 * of its tile's gradient and its logo drawable. Equality, hash and text cover every field in this
 * order, the colours compared and printed as Colors.
 */
package com.galderel.app.ui.screens

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class SpaceApp(
    val key: String,
    val name: String,
    val icon: ImageVector,
    val from: Color,
    val to: Color,
    @DrawableRes val logo: Int,
)
