/*
 * Serializable account snapshot: contact details, current plan and its end, SMS and AI credits,
 * and a pending next plan.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class Account(
    val phone: String = "",
    val email: String = "",
    val name: String = "",
    val plan: String = "FREE",
    val planEndsAt: Long = 0L,
    val smsCredits: Int = 0,
    val aiCredits: Int = 0,
    val nextPlan: String = "",
    val nextPlanDays: Int = 0,
    // The authenticator is set up: a sign-in waits at the authenticator gate for its code.
    val mfa: Boolean = false,
)
