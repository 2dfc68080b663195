/*
 * Combines a fixed year, month and day with the hour and minute the user picks, with seconds set
 * to zero, in the device's default calendar and time zone. The result is passed to onPicked only
 * when it lies more than a minute in the future; otherwise nothing happens.
 */
package com.galderel.app.ui.screens

import android.app.TimePickerDialog
import android.widget.TimePicker
import java.util.Calendar

class BulkKtExternalSyntheticLambda51(
    private val onPicked: (Long) -> Unit,
    private val year: Int,
    private val month: Int,
    private val day: Int,
) : TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        val calendar = Calendar.getInstance()
        // month follows Calendar's numbering, which starts at 0 for January.
        calendar.set(year, month, day, hourOfDay, minute, 0)
        val timeInMillis = calendar.timeInMillis
        // Only times more than a minute ahead are accepted
        if (timeInMillis > System.currentTimeMillis() + 60000) {
            onPicked(timeInMillis)
        }
    }
}
