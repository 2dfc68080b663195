/*
 * Five packed Compose colors built once at class load from fixed values with ColorKt.Color, shared
 * as constants.
 */
package com.galderel.app.ui.screens;

import androidx.compose.ui.graphics.ColorKt;

public abstract class Tile {

    public static final long Blue = ColorKt.Color(4280640491L);
    public static final long Purple = ColorKt.Color(4286331629L);
    public static final long Orange = ColorKt.Color(4293548044L);
    public static final long Green = ColorKt.Color(4279673674L);
    public static final long Navy = ColorKt.Color(4278921871L);
}
