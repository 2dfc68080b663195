/*
 * Global mutable mail selection; folder starts as "inbox" until callers reassign it.
 */
package com.galderel.app.ui.screens;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class MailState {
    public static ImageVector _gppMaybe = null;
    public static String folder = "inbox";
    public static String box = "";
}
