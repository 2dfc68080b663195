/*
 * Single global Compose state slot starting at null; its never-equal policy makes every write,
 * even of the same value, notify readers.
 */
package com.galderel.app.ui.screens;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

public abstract class InlineVideoNow {
    public static final ParcelableSnapshotMutableState src$delegate;

    static {
        src$delegate = AnchoredGroupPath.mutableStateOf(null, NeverEqualPolicy.INSTANCE$3);
    }
}
