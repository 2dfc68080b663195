package com.galderel.app.ui.screens

import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import kotlinx.coroutines.Job

/** Holds the job started on resume so it can be dropped on pause or dispose. */
private class PauseOrDisposeJob(scope: LifecycleResumePauseEffectScope, private val job: Job)
