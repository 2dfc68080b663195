/*
 * Backend stand-in routes for sign-in extras and settings (area: auth, onboarding, settings). Part of the stand-in described in Backend.kt.
 * POST /v1/auth/google: a Google ID token (from the stand-in Google on the phone, stubs/google) is
 * read, not verified against Google's keys (there are none here): it must come from Google's
 * issuer, for an audience, unexpired, with a verified email; that email's account signs in,
 * made on first use. GET /fb/app is the page a Facebook sign-in opens in the browser: standing in
 * for Facebook's own login too, it signs in one made-up Facebook account and sends the browser
 * back to the app's redirect with a one-time code, kept with the page's challenge; POST
 * /v1/auth/claim takes the code with the verifier whose SHA-256 is that challenge.
 * POST /v1/sender-id: a Sender ID asked for under the account's plan (only plans that carry one:
 * BUSINESS), kept as pending; the same rules as the app's SenderIdScreen are checked again here.
 */
package stub.backend

import java.security.MessageDigest
import java.util.Base64
import kotlinx.serialization.json.*

/** The plans whose messages may carry the business's own Sender ID (the app's Plan.senderId). */
private val senderIdPlans = setOf("BUSINESS")
private val reservedSenderIds = setOf("INFO", "SMS", "NOTICE", "ALERT", "BANK")

/** The made-up account that signs in to Facebook in the browser. */
private const val FACEBOOK_EMAIL = "esi.facebook@example.com"

private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

/** The account of [id], made on its first sign-in through Google or Facebook. */
private fun Backend.socialAccount(id: String, name: String) =
    accounts.getOrPut(id) { Acct(id, name, "").also { it.verified = true } }

internal fun Backend.authRoutes(): List<Backend.Route> = listOf(
    Backend.Route("POST", Regex("/v1/auth/google")) { c ->
        val claims = runCatching {
            Json.parseToJsonElement(Base64.getUrlDecoder().decode(c.need("idToken").split('.')[1]).decodeToString()).jsonObject
        }.getOrNull() ?: throw Backend.Fail(401, "That Google sign-in isn't valid.")
        fun claim(k: String) = (claims[k] as? JsonPrimitive)?.contentOrNull
        if (claim("iss") != "https://accounts.google.com" || claim("aud").isNullOrBlank() ||
            (claim("exp")?.toLongOrNull() ?: 0) < System.currentTimeMillis() / 1000 || claim("email_verified") != "true")
            throw Backend.Fail(401, "That Google sign-in isn't valid.")
        session(socialAccount(claim("email").orEmpty(), claim("name").orEmpty()))
    },
    Backend.Route("GET", Regex("/fb/app")) { c ->
        val challenge = c.query["challenge"]?.takeIf { it.isNotBlank() } ?: throw Backend.Fail(400, "Missing challenge.")
        val redirect = java.net.URLDecoder.decode(c.query["redirect"].orEmpty(), "UTF-8").ifBlank { throw Backend.Fail(400, "Missing redirect.") }
        socialAccount(FACEBOOK_EMAIL, "Esi Mensah")
        val code = hex(16).also { fbCodes[it] = challenge to FACEBOOK_EMAIL }
        c.ex.responseHeaders.set("Location", "$redirect?c=$code")
        Backend.Redirect
    },
    Backend.Route("POST", Regex("/v1/auth/claim")) { c ->
        val (challenge, id) = fbCodes.remove(c.need("code")) ?: throw Backend.Fail(400, "That Facebook sign-in has expired. Try again.")
        if (b64(MessageDigest.getInstance("SHA-256").digest(c.need("verifier").toByteArray())) != challenge)
            throw Backend.Fail(400, "That Facebook sign-in didn't come from this phone.")
        session(accounts.getValue(id))
    },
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
