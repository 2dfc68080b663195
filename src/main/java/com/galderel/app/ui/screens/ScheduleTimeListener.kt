/*
 * Second step of scheduling: it holds the picked date and, once a time is set, formats both as
 * text and sends them.
 */
package com.galderel.app.ui.screens

import android.app.TimePickerDialog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.galderel.app.data.ChatInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScheduleTimeListener(
    private val y: Int, private val m: Int, private val d: Int,
    private val scope: CoroutineScope, private val info: ChatInfo, private val id: String,
    private val toast: MutableState<String?>, private val error: MutableState<String?>,
    private val tick: MutableIntState,
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: android.widget.TimePicker, hh: Int, mm: Int) {
        // Months arrive zero-based, hence m + 1; every field is zero-padded, so m = 0 becomes
        // "01".
        val date = "%04d-%02d-%02d".format(y, m + 1, d)
        // hh 9 and mm 5 give "09:05".
        val time = "%02d:%02d".format(hh, mm)
        // The suspend send runs in the given scope, not inside the picker callback.
        scope.launch { sendScheduledMessage(info, id, date, time, toast, error, tick) }
    }
}
