/*
 * Backend stand-in routes for sign-in extras and settings (area: auth, onboarding, settings). Part of the stand-in described in Backend.kt.
 * POST /v1/sender-id: a Sender ID asked for under the account's plan (only plans that carry one:
 * BUSINESS), kept as pending; the same rules as the app's SenderIdScreen are checked again here.
 */
package stub.backend

import kotlinx.serialization.json.*

/** The plans whose messages may carry the business's own Sender ID (the app's Plan.senderId). */
private val senderIdPlans = setOf("BUSINESS")
private val reservedSenderIds = setOf("INFO", "SMS", "NOTICE", "ALERT", "BANK")

internal fun Backend.authRoutes(): List<Backend.Route> = listOf(
    Backend.Route("POST", Regex("/v1/sender-id")) { c ->
        val a = c.acct()
        if (a.plan !in senderIdPlans) throw Backend.Fail(403, "Sender ID is a paid feature. Upgrade your plan to register one.")
        val sid = c.need("senderId").uppercase()
        if (sid.length !in 3..11 || !sid.all { it.isLetterOrDigit() } || sid.none { it.isLetter() })
            throw Backend.Fail(400, "A Sender ID has 3 to 11 letters or digits, with at least one letter.")
        if (sid in reservedSenderIds || accounts.values.any { it !== a && it.senderIdRequest?.senderId == sid })
            throw Backend.Fail(409, "$sid is already taken or reserved.")
        a.senderIdRequest = SenderIdRequest(sid, c.str("business")?.trim().orEmpty())
        buildJsonObject { put("ok", true); put("message", "$sid is waiting for approval.") }
    },
)
