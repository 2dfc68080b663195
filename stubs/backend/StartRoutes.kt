/*
 * Backend stand-in routes for the alerts' quick actions on mail (area: start, navigation, alerts):
 * an email marked read, starred or moved (MailApi.Act). Part of the stand-in described in Backend.kt.
 */
package stub.backend

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

internal fun Backend.startRoutes(): List<Backend.Route> = listOf(
    // MailApi.Act: each field given is applied to the stored email; the others are left alone.
    Backend.Route("POST", Regex("/v1/mail/email/([^/]+)")) { c ->
        val mail = c.acct().mailFlags[c.match.groupValues[1]] ?: throw Backend.Fail(404, "Email not found.")
        (c.json["read"] as? JsonPrimitive)?.booleanOrNull?.let { mail.read = it }
        (c.json["star"] as? JsonPrimitive)?.booleanOrNull?.let { mail.starred = it }
        c.str("move")?.trim()?.takeIf { it.isNotEmpty() }?.let { mail.folder = it }
        ok()
    },
)
