/*
 * Maps a zero-based day and its current on flag to an updated copy of the profile.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.BusinessProfile

/** Toggles a day in the profile's open days; days are stored one-based and kept sorted when added. */
internal class OpenDayToggle(private val day: Int, private val on: Boolean) :
    (BusinessProfile) -> BusinessProfile {
    override fun invoke(p: BusinessProfile): BusinessProfile {
        val d = day + 1
        // When on is true the day is removed; otherwise it is appended and the list re-sorted, so
        // day 2 adds 3.
        val days = if (on) p.openDays - d else (p.openDays + d).sorted()
        return p.copy(openDays = days)
    }
}
