package com.galderel.app.data

import kotlinx.serialization.Serializable

/** The reply for one trigger, whether it is enabled, and who it goes to. */
@Serializable
data class ReplyRule(
    val trigger: Trigger,
    val message: String,
    val enabled: Boolean,
    val audience: Audience = Audience.ALL_INCOMING,
)
