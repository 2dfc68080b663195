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
}
