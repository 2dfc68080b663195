/*
 * Process-wide static slots, null until some caller assigns a Crm or icon.
 */
package com.galderel.app.ui.screens;

import androidx.compose.ui.graphics.vector.ImageVector;

import com.galderel.app.data.GalderelApi;

public abstract class CrmCache {
    public static GalderelApi.Crm last;
    public static ImageVector _formatListBulleted;
}
