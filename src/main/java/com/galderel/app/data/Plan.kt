/*
 * The plans the app sells and what each one allows: AI-written replies, a Sender ID, how many SIM
 * numbers answer, and the replies a day (the server's planLimits win over dailyLimit).
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
enum class Plan(val label: String, val ai: Boolean, val senderId: Boolean, val numbers: Int, val dailyLimit: Int) {
    FREE("Free", false, false, 1, 10),
    BASIC("Basic", false, false, 1, 100),
    AI("AI", true, false, 1, 200),
    BUSINESS("Business", true, true, 2, 500),
    VOICE("Voice", false, false, 1, 200),
}
