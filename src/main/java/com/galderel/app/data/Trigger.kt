/*
 * What an auto-reply answers (Trigger, in the order of DefaultRules; the relay codes its
 * ordinal), how it ended (ReplyStatus) and whom a rule answers (Audience, whose ordinal decide
 * reads too).
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
enum class Trigger(val label: String) {
    ALL_CALLS("Every call"),
    MISSED("Missed call"),
    BUSY("Busy"),
    CLOSED_HOURS("Closed hours"),
    SMS("SMS"),
    SOCIAL("Chat apps"),
}

@Serializable
enum class ReplyStatus { PENDING, SENDING, SENT, REPLIED, FAILED, SKIPPED, DISMISSED }

@Serializable
enum class Audience(val label: String) {
    ALL_INCOMING("Everyone who calls or texts"),
    KNOWN_CONTACTS("Saved contacts"),
    NON_SAVED("Unsaved numbers"),
    FIRST_TIME_UNKNOWN("First message only"),
    CUSTOM("Chosen people"),
}
