/*
 * First step of scheduling a message: after a date is picked, it opens a time picker and passes
 * the date and all chat state on to ScheduleTimeListener.
 */
package com.galderel.app.ui.screens

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.galderel.app.data.ChatInfo

import kotlinx.coroutines.CoroutineScope

/* ── Date/Time pickers → sends a scheduled message ─────── */
class ScheduleDateListener(
    private val ctx: Context, private val scope: CoroutineScope,
    private val info: ChatInfo, private val id: String,
    private val toast: MutableState<String?>, private val error: MutableState<String?>,
    private val tick: MutableIntState,
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: android.widget.DatePicker, y: Int, m: Int, d: Int) {
        // 10, 0, true preset the picker to 10:00 in 24-hour view; the month is still zero-based
        // here.
        TimePickerDialog(ctx, ScheduleTimeListener(y, m, d, scope, info, id, toast, error, tick), 10, 0, true).show()
    }
}
