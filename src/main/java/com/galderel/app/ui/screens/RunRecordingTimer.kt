/*
 * Counts whole seconds into recSecs, starting from zero, for as long as the recording state holds
 * a recorder.
 */
package com.galderel.app.ui.screens

import android.media.MediaRecorder

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import java.io.File

import kotlinx.coroutines.delay

suspend fun runRecordingTimer(recSecs: MutableIntState, recording: MutableState<Pair<MediaRecorder, File>?>) {
    recSecs.intValue = 0
    while (recording.value != null) { delay(1000); recSecs.intValue++ }
}
