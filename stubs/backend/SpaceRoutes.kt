/*
 * Backend stand-in routes for Space documents (area: Space). Part of the stand-in described in
 * Backend.kt. An account's Space holds the files uploaded into it; the /fl/api calls take the
 * Space session token (POST /v1/flinbox/space/session) or the account's own token.
 */
package stub.backend

import java.net.URLDecoder
import kotlinx.serialization.json.*

/** One file of an account's Space; [updated] is in seconds, as the app reads it. */
class SpaceFile(val id: String, var name: String, val kind: String, val bytes: ByteArray, var updated: Long) {
    fun json() = buildJsonObject {
        put("id", id); put("name", name); put("title", name); put("kind", kind); put("size", bytes.size)
        put("updated", updated); put("by", "")
    }
}

/** The account whose Space session token or account token the call carries. */
private fun Backend.spaceAcct(c: Backend.Call): Acct {
    val token = c.ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()
    return accounts.values.firstOrNull { token.isNotEmpty() && token in it.spaceSessions } ?: c.acct()
}

private fun Backend.spaceFile(c: Backend.Call): Pair<Acct, SpaceFile> {
    val a = spaceAcct(c)
    return a to (a.space[c.match.groupValues[1]] ?: throw Backend.Fail(404, "File not found."))
}

internal fun Backend.spaceRoutes(): List<Backend.Route> = listOf(
    Backend.Route("POST", Regex("/v1/flinbox/space/session")) { c ->
        val a = c.acct()
        buildJsonObject { put("token", hex(20).also { a.spaceSessions += it }) }
    },
    // Newest first.
    Backend.Route("GET", Regex("/fl/api/docs")) { c ->
        buildJsonObject { put("docs", JsonArray(spaceAcct(c).space.values.sortedByDescending { it.updated }.map { it.json() })) }
    },
    // The file's bytes are the body; its kind and name come in the query.
    Backend.Route("POST", Regex("/fl/api/docs")) { c ->
        val a = spaceAcct(c)
        val name = URLDecoder.decode(c.query["name"].orEmpty(), "UTF-8").trim().ifEmpty { throw Backend.Fail(400, "Missing name.") }
        if (c.body.isEmpty()) throw Backend.Fail(400, "The file is empty.")
        val f = SpaceFile(hex(8), name, c.query["kind"]?.takeIf { it.isNotBlank() } ?: "file", c.body, System.currentTimeMillis() / 1000)
        a.space[f.id] = f
        buildJsonObject { put("ok", true); put("doc", f.json()) }
    },
    // Forms and link pages are made on the web; none are made here.
    Backend.Route("GET", Regex("/fl/api/forms")) { c -> spaceAcct(c); buildJsonObject { put("forms", JsonArray(emptyList())) } },
    Backend.Route("GET", Regex("/fl/api/links")) { c -> spaceAcct(c); buildJsonObject { put("pages", JsonArray(emptyList())) } },
    Backend.Route("GET", Regex("/fl/api/docs/([^/]+)/file")) { c -> Upload(spaceFile(c).second.bytes, "application/octet-stream") },
    Backend.Route("POST", Regex("/fl/api/docs/([^/]+)/rename")) { c ->
        val f = spaceFile(c).second
        f.name = c.need("name").ifEmpty { throw Backend.Fail(400, "Enter a name.") }
        f.updated = System.currentTimeMillis() / 1000
        buildJsonObject { put("ok", true); put("doc", f.json()) }
    },
    Backend.Route("DELETE", Regex("/fl/api/docs/([^/]+)")) { c ->
        val (a, f) = spaceFile(c)
        a.space.remove(f.id)
        ok()
    },
)
