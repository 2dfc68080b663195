/*
 * Backend stand-in routes for business profile, catalogue, knowledge, WhatsApp and Meta connections (area: home, replies, business). Part of the stand-in described in Backend.kt.
 * Knowledge keeps what was sent (a link's address, a file's text) per account. WhatsApp and Meta
 * hand out a start link on this server; opening it (as the in-app browser would, after the
 * provider's signup) connects the account, since no provider can be reached here.
 */
package stub.backend

import java.net.URLDecoder
import kotlinx.serialization.json.*

internal fun Backend.homeRoutes(): List<Backend.Route> = listOf(
    Backend.Route("GET", Regex("/v1/knowledge")) { c ->
        buildJsonObject { put("items", JsonArray(c.acct().home.knowledge.map { it.json() })) }
    },
    Backend.Route("POST", Regex("/v1/knowledge/link")) { c ->
        val h = c.acct().home
        val url = c.need("url")
        if (!url.startsWith("http://") && !url.startsWith("https://")) throw Backend.Fail(400, "Enter a web address.")
        val title = c.str("title")?.trim().orEmpty().ifEmpty { url.substringAfter("://").substringBefore('/') }
        h.knowledge += Knowledge(h.nextKnowledge++, c.str("type")?.trim().orEmpty().ifEmpty { "link" }, title, url, url, null, System.currentTimeMillis())
        ok()
    },
    Backend.Route("POST", Regex("/v1/knowledge/file")) { c ->
        val h = c.acct().home
        if (c.body.isEmpty()) throw Backend.Fail(400, "The file is empty.")
        val name = URLDecoder.decode(c.query["name"].orEmpty(), "UTF-8").ifBlank { "file" }
        val mime = c.ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val type = when { mime.startsWith("image/") -> "image"; mime.startsWith("video/") -> "video"; else -> "doc" }
        val text = if (mime.startsWith("text/")) c.body.decodeToString() else ""
        h.knowledge += Knowledge(h.nextKnowledge++, type, name, null, text, if (c.query["site"] == "1") name else null, System.currentTimeMillis())
        ok()
    },
    Backend.Route("DELETE", Regex("/v1/knowledge/(\\d+)")) { c ->
        val h = c.acct().home
        val item = h.knowledge.firstOrNull { it.id == c.match.groupValues[1].toLong() } ?: throw Backend.Fail(404, "Not found")
        // ?site=1 also drops every entry crawled from the same site.
        if (c.query["site"] == "1" && item.site != null) h.knowledge.removeAll { it.site == item.site } else h.knowledge.remove(item)
        ok()
    },
    // The AI trainer's question: answered from the profile's questions and answers, else from what
    // the AI was given to read, by the words they share with the question.
    Backend.Route("POST", Regex("/v1/ai/try")) { c ->
        val a = c.acct()
        val words = c.need("text").lowercase().split(Regex("\\W+")).filter { it.length > 2 }.toSet()
        fun score(s: String) = s.lowercase().split(Regex("\\W+")).count { it in words }
        val faqs = (a.profile?.get("faqs") as? JsonArray).orEmpty().mapNotNull { f ->
            (f as? JsonObject)?.let { (it["q"] as? JsonPrimitive)?.content.orEmpty() to (it["a"] as? JsonPrimitive)?.content.orEmpty() }
        }
        val faq = faqs.maxByOrNull { score(it.first) }?.takeIf { score(it.first) > 0 }?.second
        val read = a.home.knowledge.maxByOrNull { score(it.text) }?.takeIf { score(it.text) > 0 }?.text?.take(200)
        buildJsonObject { put("reply", faq ?: read ?: "I don't know that yet, so I would ask you in Chats.") }
    },
    Backend.Route("POST", Regex("/v1/wa/start")) { c ->
        val h = c.acct().home
        h.waStart = hex(12)
        buildJsonObject { put("url", "$url/wa/connect/${h.waStart}") }
    },
    // The page the start link opens: the signup finished, the account's number is connected.
    Backend.Route("GET", Regex("/wa/connect/([0-9a-f]+)")) { c ->
        val a = accounts.values.firstOrNull { it.home.waStart.isNotEmpty() && it.home.waStart == c.match.groupValues[1] } ?: throw Backend.Fail(404, "This link has expired.")
        a.home.waStart = ""
        a.home.waConnected = true
        ok()
    },
    Backend.Route("GET", Regex("/v1/wa/status")) { c ->
        val a = c.acct()
        val s = a.home.waSettings
        buildJsonObject {
            put("connected", a.home.waConnected); put("ready", a.home.waConnected)
            put("display_phone", if (a.home.waConnected) a.phone else null)
            put("verified_name", if (a.home.waConnected) (a.profile?.get("name") as? JsonPrimitive)?.contentOrNull ?: a.name else null)
            put("mode", (s?.get("mode") as? JsonPrimitive)?.contentOrNull ?: "template")
            put("template", (s?.get("template") as? JsonPrimitive)?.contentOrNull ?: "")
            put("enabled", if ((s?.get("enabled") as? JsonPrimitive)?.booleanOrNull == false) 0 else 1); put("coexist", 0)
        }
    },
    Backend.Route("POST", Regex("/v1/wa/settings")) { c ->
        val a = c.acct()
        if (!a.home.waConnected) throw Backend.Fail(400, "Connect WhatsApp first.")
        a.home.waSettings = c.json
        ok()
    },
    Backend.Route("POST", Regex("/v1/wa/disconnect")) { c ->
        val h = c.acct().home
        h.waConnected = false; h.waSettings = null; h.waStart = ""
        ok()
    },
    Backend.Route("POST", Regex("/v1/meta/start")) { c ->
        val h = c.acct().home
        h.metaStart = hex(12)
        buildJsonObject { put("url", "$url/meta/connect/${h.metaStart}") }
    },
    Backend.Route("GET", Regex("/meta/connect/([0-9a-f]+)")) { c ->
        val a = accounts.values.firstOrNull { it.home.metaStart.isNotEmpty() && it.home.metaStart == c.match.groupValues[1] } ?: throw Backend.Fail(404, "This link has expired.")
        a.home.metaStart = ""
        if (a.home.metaPages.isEmpty()) a.home.metaPages += ((a.profile?.get("name") as? JsonPrimitive)?.contentOrNull ?: a.name)
        ok()
    },
    // A native Facebook login's token: the pages it manages (here, the business's own page).
    Backend.Route("POST", Regex("/v1/meta/token")) { c ->
        val a = c.acct()
        c.need("token").ifEmpty { throw Backend.Fail(400, "Missing token.") }
        if (a.home.metaPages.isEmpty()) a.home.metaPages += ((a.profile?.get("name") as? JsonPrimitive)?.contentOrNull ?: a.name)
        ok()
    },
    Backend.Route("GET", Regex("/v1/meta/status")) { c ->
        val h = c.acct().home
        val pages = h.metaPages
        val on = (h.metaSettings?.get("enabled") as? JsonPrimitive)?.booleanOrNull != false
        buildJsonObject {
            put("ready", pages.isNotEmpty())
            put("pages", JsonArray(pages.mapIndexed { i, n -> buildJsonObject { put("page_id", "p${i + 1}"); put("name", n); put("enabled", if (on) 1 else 0) } }))
        }
    },
    // The pages' reply settings: their mode and template, and whether the pages auto-reply.
    Backend.Route("POST", Regex("/v1/meta/settings")) { c ->
        val h = c.acct().home
        if (h.metaPages.isEmpty()) throw Backend.Fail(400, "Connect your Facebook page first.")
        h.metaSettings = c.json
        ok()
    },
    Backend.Route("POST", Regex("/v1/meta/disconnect")) { c ->
        c.acct().home.metaPages.clear()
        ok()
    },
)
