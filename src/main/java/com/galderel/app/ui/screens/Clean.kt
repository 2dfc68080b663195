package com.galderel.app.ui.screens

/** Cleaned-up HTML together with the trackers reported for it. */
data class Clean(val html: String?, val trackers: List<Tracker>)
