/*
 * Backend stand-in routes for mail boxes, threads, drafts and Flinbox (area: mail). Part of the stand-in described in Backend.kt.
 * Boxes are connected with POST /v1/mail/boxes (no real IMAP server is reached: the box is held
 * here); mail sent from one reaches the inbox of every box the stand-in holds for a recipient,
 * unless that box blocked the sender. Threads are the emails of a box sharing a subject (without
 * Re:/Fwd:); the AI summary is the email's first sentences.
 */
package stub.backend

import java.net.URLDecoder
import kotlinx.serialization.json.*

private fun dec(s: String?) = URLDecoder.decode(s.orEmpty(), "UTF-8")
private val reply = Regex("""^\s*((re|fwd?|aw)\s*:\s*)+""", RegexOption.IGNORE_CASE)
private fun threadKey(subject: String) = subject.replace(reply, "").trim().lowercase()
private val sentence = Regex("""(?<=[.!?])\s+""")

/** The emails of [box] that show in [folder] ("starred", "needs" and "all" gather from the others). */
private fun MailBox.inFolder(folder: String) = mails.filter {
    when (folder) {
        "starred" -> it.starred && it.folder != "trash"
        "needs" -> it.needs && it.folder == "inbox"
        "all" -> it.folder != "trash" && it.folder != "spam"
        else -> it.folder == folder
    }
}

/** Threads a page of the list holds at most; older ones come with `before` (the oldest date shown). */
private const val PAGE = 25

/** Thread rows of [folder] in [box]: one per conversation, its newest email on top, newest first. */
private fun MailBox.threads(folder: String, q: String) = inFolder(folder)
    .filter { q.isBlank() || listOf(it.subject, it.text, it.fromAddr, it.fromName).any { f -> f.contains(q, ignoreCase = true) } }
    .groupBy { it.key }.values.map { ms ->
        val last = ms.maxBy { it.date }
        buildJsonObject {
            put("id", last.id); put("mailbox_id", id); put("thread_key", last.key); put("folder", last.folder)
            put("from_name", last.fromName.ifBlank { last.fromAddr }); put("from_addr", last.fromAddr); put("subject", last.subject)
            put("snippet", last.text.take(140)); put("date", last.date); put("seen", if (ms.all { it.seen }) 1 else 0)
            put("starred", ms.any { it.starred }); put("count", ms.size); put("unread", ms.count { !it.seen })
            put("files", JsonArray(last.files.mapIndexed { i, f -> buildJsonObject { put("i", i); put("name", f.first) } }))
            put("filesN", last.files.size); put("hasFiles", last.files.isNotEmpty())
        }
    }.sortedByDescending { it["date"]!!.jsonPrimitive.long }

internal fun Backend.mailRoutes(): List<Backend.Route> {
    fun Backend.Call.box(id: String?) = acct().mailBoxes[dec(id).trim()] ?: throw Backend.Fail(404, "Mailbox not found.")
    fun Backend.Call.boxes(id: String?) = if (dec(id).isBlank()) acct().mailBoxes.values.toList() else listOf(box(id))
    fun Backend.Call.email(id: String) = acct().mailBoxes.values.firstNotNullOfOrNull { b -> b.mails.firstOrNull { it.id == id }?.let { b to it } }
        ?: throw Backend.Fail(404, "Email not found.")
    fun drafts(bs: List<MailBox>) = bs.flatMap { b ->
        b.drafts.map { (id, d) ->
            buildJsonObject {
                put("id", id); put("box", b.id); put("subject", d["subject"] ?: JsonNull); put("to_text", d["to"] ?: JsonNull)
                put("snippet", (d["text"] as? JsonPrimitive)?.content.orEmpty().take(140)); put("files", (d["attachments"] as? JsonArray)?.size ?: 0)
                put("updated", (d["updated"] as? JsonPrimitive)?.longOrNull ?: 0L)
            }
        }
    }
    return mailWriteRoutes() + listOf(
        Backend.Route("GET", Regex("/v1/mail/boxes")) { c ->
            buildJsonObject { put("boxes", JsonArray(c.acct().mailBoxes.values.mapIndexed { i, b -> b.json(i == 0) })) }
        },
        // Connecting an IMAP box: the stand-in checks what it can (an address, a password, a host) and holds the box.
        Backend.Route("POST", Regex("/v1/mail/boxes")) { c ->
            val a = c.acct()
            val address = c.need("address").lowercase()
            if ('@' !in address) throw Backend.Fail(400, "Enter an email address.")
            if (c.str("password").isNullOrEmpty()) throw Backend.Fail(400, "Enter the mailbox password.")
            if (c.str("imapHost").isNullOrBlank()) throw Backend.Fail(400, "Enter the IMAP server.")
            if (a.mailBoxes.values.any { it.address == address }) throw Backend.Fail(409, "$address is already connected.")
            val b = MailBox("b" + hex(4), address, c.str("displayName").orEmpty()).also { a.mailBoxes[it.id] = it }
            buildJsonObject { put("id", b.id); put("message", "Connected $address.") }
        },
        Backend.Route("DELETE", Regex("/v1/mail/boxes/([^/]+)")) { c ->
            val b = c.box(c.match.groupValues[1]); c.acct().mailBoxes.remove(b.id)
            buildJsonObject { put("message", "Signed out of ${b.address}.") }
        },
        // A manual check: the stand-in holds the box itself, so what it imports is the mail that
        // reached the box since its last check.
        Backend.Route("POST", Regex("/v1/mail/boxes/([^/]+)/sync")) { c ->
            val b = c.box(c.match.groupValues[1]); val now = System.currentTimeMillis()
            val n = b.mails.count { it.folder == "inbox" && it.date > b.lastChecked }
            b.lastChecked = now
            buildJsonObject { put("imported", n) }
        },
        // ThreadsFetch's list: one box or all of them, with the drafts folder as draft rows; a page
        // of the newest threads, older than `before` when it is given.
        Backend.Route("GET", Regex("/v1/mail")) { c ->
            val bs = c.boxes(c.query["box"]); val folder = dec(c.query["folder"]).ifBlank { "inbox" }
            val before = c.query["before"]?.toLongOrNull()?.takeIf { it > 0 } ?: Long.MAX_VALUE
            buildJsonObject {
                put("threads", JsonArray(if (folder == "drafts") emptyList() else bs.flatMap { it.threads(folder, dec(c.query["q"])) }
                    .filter { it["date"]!!.jsonPrimitive.long < before }.sortedByDescending { it["date"]!!.jsonPrimitive.long }.take(PAGE)))
                put("unread", bs.sumOf { b -> b.mails.count { it.folder == "inbox" && !it.seen } })
                put("needs", bs.sumOf { b -> b.inFolder("needs").size }); put("drafts", bs.sumOf { it.drafts.size })
                if (folder == "drafts") put("draftList", JsonArray(drafts(bs)))
            }
        },
        Backend.Route("GET", Regex("/v1/mail/threads")) { c ->
            JsonArray(c.box(c.query["box"]).threads(dec(c.query["folder"]).ifBlank { "inbox" }, dec(c.query["q"])))
        },
        // A thread's emails, oldest first; opening it (not a peek) marks them read.
        Backend.Route("GET", Regex("/v1/mail/thread")) { c ->
            val b = c.box(c.query["box"]); val key = dec(c.query["key"])
            val ms = b.mails.filter { it.key == key }.sortedBy { it.date }
            if (c.query["peek"] != "1") ms.forEach { it.seen = true }
            buildJsonObject { put("emails", JsonArray(ms.map { it.json() })) }
        },
        Backend.Route("POST", Regex("/v1/mail/email/([^/]+)")) { c ->
            val (b, m) = c.email(c.match.groupValues[1])
            c.str("read")?.let { m.seen = it.toBoolean() }
            c.str("star")?.let { m.starred = it.toBoolean() }
            when (val to = c.str("move")) {
                null -> {}
                "delete" -> b.mails.remove(m)
                "inbox", "archive", "spam", "trash" -> m.folder = to
                else -> throw Backend.Fail(400, "No folder $to.")
            }
            ok()
        },
        Backend.Route("POST", Regex("/v1/mail/needs")) { c ->
            val b = c.box(c.need("box")); val key = c.need("id"); val needs = c.str("needs") == "true"
            val ms = b.mails.filter { it.key == key }.ifEmpty { throw Backend.Fail(404, "Thread not found.") }
            ms.forEach { it.needs = needs }
            buildJsonObject { put("message", if (needs) "Marked as needing a reply." else "Marked done.") }
        },
        // Sending (the body is MailApi.ImapSend: the box goes as mailboxId, the html as formattedBody).
        Backend.Route("POST", Regex("/v1/mail/send")) { c ->
            val a = c.acct(); val b = a.mailBoxes[c.need("mailboxId")] ?: throw Backend.Fail(404, "Mailbox not found.")
            val to = c.need("to"); val cc = c.str("cc").orEmpty(); val subject = c.str("subject").orEmpty()
            val text = c.str("text").orEmpty(); val html = c.str("formattedBody")
            // Attachments as MailApi.OutFile (data in base64); headers only as other mail clients send them.
            val files = (c.json["attachments"] as? JsonArray).orEmpty().map { it.jsonObject }.map { f ->
                Triple(f["name"]!!.jsonPrimitive.content, f["type"]?.jsonPrimitive?.content.orEmpty(), java.util.Base64.getMimeDecoder().decode(f["data"]!!.jsonPrimitive.content))
            }
            val headers = (c.json["headers"] as? JsonObject).orEmpty().mapValues { it.value.jsonPrimitive.content }
            val rcpts = (to.split(',', ';') + cc.split(',', ';')).map { it.trim().substringAfter('<').substringBefore('>').lowercase() }.filter { it.isNotEmpty() }
            if (rcpts.any { '@' !in it }) throw Backend.Fail(400, "Check the addresses: ${rcpts.first { '@' !in it }}")
            val now = System.currentTimeMillis()
            b.mails += Mail("m" + hex(6), threadKey(subject), "sent", b.name, b.address, to, cc, subject, text, html, now, files).apply { seen = true }
            for (r in rcpts.distinct()) accounts.values.flatMap { it.mailBoxes.values }.filter { it.address == r && b.address !in it.blocked }.forEach { rb ->
                rb.mails += Mail("m" + hex(6), threadKey(subject), "inbox", b.name, b.address, to, cc, subject, text, html, now, files, headers).apply { needs = true }
            }
            buildJsonObject { put("ok", true); put("delivered", rcpts.joinToString(", ")) }
        },
        Backend.Route("PUT", Regex("/v1/mail/drafts(?:/([^/]+))?")) { c ->
            val b = c.box(c.need("box")); val id = c.match.groupValues[1].ifEmpty { "d" + hex(4) }
            b.drafts[id] = JsonObject(c.json + ("updated" to JsonPrimitive(System.currentTimeMillis())))
            buildJsonObject { put("id", id) }
        },
        Backend.Route("GET", Regex("/v1/mail/drafts/([^/]+)")) { c ->
            val d = c.acct().mailBoxes.values.firstNotNullOfOrNull { it.drafts[c.match.groupValues[1]] } ?: throw Backend.Fail(404, "Draft not found.")
            buildJsonObject { put("draft", JsonObject(d - "updated")) }
        },
        Backend.Route("DELETE", Regex("/v1/mail/drafts/([^/]+)")) { c ->
            c.acct().mailBoxes.values.forEach { it.drafts.remove(c.match.groupValues[1]) }; ok()
        },
        // The summary is the email's first two sentences (there is no model here).
        Backend.Route("POST", Regex("/v1/mail/ai/summary")) { c ->
            val (_, m) = c.email(c.need("id"))
            buildJsonObject { put("text", m.text.trim().split(sentence).take(2).joinToString(" ")) }
        },
        Backend.Route("POST", Regex("/v1/mail/blocks")) { c ->
            val b = c.box(c.need("box")); val addr = c.need("address").lowercase()
            if ('@' !in addr) throw Backend.Fail(400, "Not an email address.")
            b.blocked[addr] = System.currentTimeMillis()
            b.mails.filter { it.fromAddr == addr && it.folder == "inbox" }.forEach { it.folder = "spam" }
            buildJsonObject { put("message", "Blocked $addr.") }
        },
        Backend.Route("GET", Regex("/v1/mail/blocks")) { c ->
            buildJsonObject { put("blocked", JsonArray(c.box(c.query["box"]).blocked.map { (a, t) -> buildJsonObject { put("addr", a); put("created", t) } })) }
        },
        // Older mail of a folder: the stand-in holds every email of its boxes, so there is none
        // left on the real mailbox to import.
        Backend.Route("POST", Regex("/v1/mail/older")) { c -> c.box(c.need("box")); buildJsonObject { put("imported", 0); put("more", false) } },
        Backend.Route("GET", Regex("/v1/mail/att/([^/]+)/(\\d+)")) { c ->
            val (_, m) = c.email(c.match.groupValues[1])
            val f = m.files.getOrNull(c.match.groupValues[2].toInt()) ?: throw Backend.Fail(404, "No such attachment.")
            Upload(f.third, f.second.ifEmpty { "application/octet-stream" })
        },
        Backend.Route("POST", Regex("/v1/mail/prescan/([^/]+)")) { c -> c.email(c.match.groupValues[1]).second.prescanned = true; ok() },
        // RFC 2369 / 8058: a one-click https link (List-Unsubscribe-Post) is followed here; else a
        // mailto link becomes the email to send; else the web page is handed back to open.
        Backend.Route("POST", Regex("/v1/mail/unsubscribe/([^/]+)")) { c ->
            val (_, m) = c.email(c.match.groupValues[1])
            val links = m.headers.entries.firstOrNull { it.key.equals("List-Unsubscribe", true) }?.value.orEmpty()
                .split(',').map { it.trim().removePrefix("<").removeSuffix(">") }.filter { it.isNotEmpty() }
            if (links.isEmpty()) throw Backend.Fail(400, "This email has no unsubscribe link.")
            val oneClick = m.headers.entries.any { it.key.equals("List-Unsubscribe-Post", true) && "One-Click" in it.value }
            val web = links.firstOrNull { it.startsWith("https:") || it.startsWith("http:") }
            val mailto = links.firstOrNull { it.startsWith("mailto:") }
            buildJsonObject {
                when {
                    oneClick && web != null -> { m.unsubscribed = true; put("done", true); put("message", "Unsubscribed from ${m.fromName.ifBlank { m.fromAddr }}.") }
                    mailto != null -> put("mailto", buildJsonObject {
                        val q = mailto.substringAfter('?', "").split('&').filter { '=' in it }.associate { it.substringBefore('=').lowercase() to dec(it.substringAfter('=')) }
                        put("to", mailto.removePrefix("mailto:").substringBefore('?')); put("subject", q["subject"] ?: "unsubscribe"); put("body", q["body"].orEmpty())
                    })
                    else -> put("open", web)
                }
            }
        },
        // What the box knows of a sender: the emails from them, the first and last, and whether blocked.
        Backend.Route("GET", Regex("/v1/mail/sender")) { c ->
            val b = c.box(c.query["box"]); val addr = dec(c.query["addr"]).lowercase()
            val from = b.mails.filter { it.fromAddr.lowercase() == addr }
            buildJsonObject {
                put("seen", from.count { it.seen }); put("count", from.size); put("blocked", addr in b.blocked)
                put("first", from.minOfOrNull { it.date } ?: 0L); put("last", from.maxOfOrNull { it.date } ?: 0L)
                put("mutual", b.mails.count { it.folder == "sent" && addr in it.to.lowercase() })
            }
        },
        Backend.Route("DELETE", Regex("/v1/mail/blocks")) { c ->
            val addr = dec(c.query["addr"]).lowercase()
            if (c.box(c.query["box"]).blocked.remove(addr) == null) throw Backend.Fail(404, "$addr isn't blocked.")
            buildJsonObject { put("message", "Unblocked $addr.") }
        },
    )
}
