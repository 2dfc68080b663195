/*
 * Holds two times and two Object slots whose shape depends on the constructor: the no-arg form
 * fills them with empty object-to-long maps, the other with a caller's string and icon.
 */
package com.galderel.app.ui.screens;

import androidx.collection.MutableObjectLongMap;
import androidx.collection.ObjectLongMapKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class ChipKind {
    public long primaryTime;
    public long secondaryTime;
    public final Object mark;
    public final Object icon;

    public ChipKind() {
        int n = ObjectLongMapKt.$r8$clinit;
        this.mark = new MutableObjectLongMap(6);
        this.icon = new MutableObjectLongMap(6);
    }

    public ChipKind(long primaryTime, long secondaryTime, String mark, ImageVector icon, int defaults) {
        // Bits 4 and 8 of defaults force mark and icon to null, whatever arguments were passed.
        String markValue = (defaults & 4) != 0 ? null : mark;
        icon = (defaults & 8) != 0 ? null : icon;
        this.primaryTime = primaryTime;
        this.secondaryTime = secondaryTime;
        this.mark = markValue;
        this.icon = icon;
    }

    // Blends a new sample into the running average: one quarter new, three quarters previous.
    public static final long _access$calculateAverageTime(ChipKind kind, long time, long average) {
        // A zero average returns time unchanged; otherwise average 100 and time 20 give 100/4*3=75
        // plus 20/4=5, so 80, with each division truncating.
        if (average != 0L) {
            long divisor = 4;
            long weighted = average / divisor * 3;
            time = time / divisor + weighted;
        }
        return time;
    }
}
