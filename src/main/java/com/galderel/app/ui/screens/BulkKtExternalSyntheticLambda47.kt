/*
 * Chains a date picker into a time picker: picking a date opens a 24-hour TimePickerDialog, whose
 * listener carries the date and callback forward.
 */
package com.galderel.app.ui.screens

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.widget.DatePicker
import java.util.Calendar

class BulkKtExternalSyntheticLambda47(
    @JvmField val context: Context,
    @JvmField val calendar: Calendar,
    @JvmField val callback: (Long) -> Unit
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val onTimeSetListener = BulkKtExternalSyntheticLambda51(callback, year, month, dayOfMonth)
        // 11 = Calendar.HOUR_OF_DAY, 12 = Calendar.MINUTE
        val hourOfDay = calendar.get(11)
        // calendar is only read here, so it fixes the time shown first, not the date passed on;
        // true selects 24-hour mode.
        val timePickerDialog = TimePickerDialog(context, onTimeSetListener, hourOfDay, calendar.get(12), true)
        timePickerDialog.show()
    }
}
