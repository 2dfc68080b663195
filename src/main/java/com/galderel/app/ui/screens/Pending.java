/*
 * One app-wide snapshot list whose changes Compose readers observe and recompose on.
 */
package com.galderel.app.ui.screens;

import androidx.compose.runtime.snapshots.SnapshotStateList;

public abstract class Pending {
    public static final SnapshotStateList justAdded = new SnapshotStateList();
}
