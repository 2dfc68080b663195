/*
 * Method-free mutable holder; callers set and read every field directly, including job.
 */
package com.galderel.app.ui.screens;

import kotlinx.coroutines.Job;

public final class ZoomPending {
    public float k;
    public Job job;
    public long focus;
    public long pan;
    // The PDF viewer's pending scroll after a pinch: x and y to scroll by, active until applied.
    public float x;
    public float y;
    public boolean active;
}
