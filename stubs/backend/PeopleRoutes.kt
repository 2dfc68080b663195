/*
 * Backend stand-in routes for contacts, bulk SMS and the CRM pipeline (area: contacts, bulk, CRM). Part of the stand-in described in Backend.kt.
 * The CRM keeps the account's deals (CrmDeal fields) and pipeline stages; bulk SMS needs the
 * Business plan, charges SMS credits per recipient and part up front, records each text in the
 * account's outbox as it goes, and refunds what fails or is cancelled; contacts are kept by phone.
 */
package stub.backend

import kotlinx.serialization.json.*
import stub.backend.Backend.Fail
import stub.backend.Backend.Route

private fun JsonObject.text(key: String) = (this[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content?.trim().orEmpty()

private fun Acct.crm() = buildJsonObject {
    put("pipeline", buildJsonObject {
        put("stages", JsonArray(people.stages.map { JsonPrimitive(it) })); put("won", "Won"); put("label", "Deals"); put("item", "deal")
    })
    put("deals", JsonArray(people.deals.values.toList()))
    put("canEdit", true); put("category", people.category)
    put("categories", JsonArray(listOf("other" to "Other", "retail" to "Retail", "services" to "Services").map { (id, name) ->
        buildJsonObject { put("id", id); put("name", name) }
    }))
}

/** Sends a job's pending texts (or, with [retry], its failed ones): a number under 7 digits fails and its credits come back. */
private fun Backend.deliver(a: Acct, job: BulkJob, retry: Boolean = false) {
    for ((phone, state) in job.sends.entries.toList()) {
        if (if (retry) state.isNullOrEmpty() else state != null) continue
        val text = job.texts.getValue(phone)
        if (phone.count { it.isDigit() } < 7) {
            job.sends[phone] = "Not a phone number"
            a.smsCredits += smsParts(text)
        } else {
            job.sends[phone] = ""
            a.outbox += Sent(phone, text, job.senderId, System.currentTimeMillis())
        }
    }
    job.status = "done"
}

/** Scheduled jobs whose time has come go out. */
private fun Backend.due(a: Acct) = a.people.jobs.filter { it.status == "scheduled" && (it.sendAt ?: 0) <= System.currentTimeMillis() }.forEach { deliver(a, it) }

private fun Backend.job(c: Backend.Call): Pair<Acct, BulkJob> {
    val a = c.acct()
    val id = c.match.groupValues[1].toLongOrNull()
    return a to (a.people.jobs.firstOrNull { it.id == id } ?: throw Backend.Fail(404, "Broadcast not found."))
}

internal fun Backend.peopleRoutes(): List<Backend.Route> = listOf(
    Route("GET", Regex("/v1/crm")) { c -> c.acct().crm() },
    // NewDealForm, or a bare chatId (addChatToCrm): the chat's customer becomes a deal.
    Route("POST", Regex("/v1/crm")) { c ->
        val a = c.acct(); val p = a.people
        val chat = c.str("chatId")?.let { a.chats[it] ?: throw Fail(404, "Chat not found.") }
        val name = chat?.name ?: c.need("name")
        if (chat == null && name.isEmpty() && c.str("phone").isNullOrBlank()) throw Fail(400, "Enter a name or phone number.")
        val stage = c.str("stage")?.takeIf { it in p.stages } ?: p.stages.firstOrNull().orEmpty()
        val id = "d${p.nextDeal++}"
        val now = System.currentTimeMillis()
        p.deals[id] = buildJsonObject {
            put("id", id); put("chatId", chat?.id); put("name", name); put("phone", chat?.phone ?: c.str("phone")?.trim().orEmpty())
            put("channel", chat?.channel ?: "web"); put("title", c.str("title")?.trim().orEmpty())
            put("stage", stage); put("status", "open"); put("value", c.str("value")?.toDoubleOrNull() ?: 0.0)
            put("due", c.str("due")); put("updated", now)
            put("notes", JsonArray(listOfNotNull(c.str("note")?.trim()?.takeIf { it.isNotEmpty() }).map { JsonPrimitive(it) }))
        }
        buildJsonObject { put("ok", true); put("message", "Added."); put("id", id) }
    },
    // CrmSettings: the category and, when sent, the stages (at least one, no repeats).
    Route("POST", Regex("/v1/crm/settings")) { c ->
        val p = c.acct().people
        val stages = (c.json["stages"] as? JsonArray)?.map { (it as? JsonPrimitive)?.content?.trim().orEmpty() }?.filter { it.isNotEmpty() }?.distinct()
        if (stages != null && stages.isEmpty()) throw Fail(400, "Keep at least one stage.")
        c.str("category")?.trim()?.takeIf { it.isNotEmpty() }?.let { p.category = it }
        if (stages != null) { p.stages.clear(); p.stages += stages }
        ok()
    },
    // DealPatch: null fields stay; a note is appended to the notes; won/lost close the deal, open reopens it.
    Route("POST", Regex("/v1/crm/([^/]+)")) { c ->
        val p = c.acct().people
        val id = c.match.groupValues[1]
        val deal = p.deals[id] ?: throw Fail(404, "Deal not found.")
        val patch = c.json.dropNulls()
        patch["status"]?.let { (it as? JsonPrimitive)?.content }?.let { if (it !in setOf("open", "won", "lost")) throw Fail(400, "Unknown status $it.") }
        patch["stage"]?.let { (it as? JsonPrimitive)?.content }?.let { if (it !in p.stages) throw Fail(400, "Unknown stage $it.") }
        val now = System.currentTimeMillis()
        val notes = (deal["notes"] as? JsonArray).orEmpty() + listOfNotNull(patch.text("note").takeIf { it.isNotEmpty() }?.let { JsonPrimitive(it) })
        val status = patch.text("status").ifEmpty { deal.text("status") }
        p.deals[id] = JsonObject(deal + (patch - "note" - "pipeline" - "fields" - "currency") + mapOf(
            "notes" to JsonArray(notes), "updated" to JsonPrimitive(now),
            "closedAt" to if (status == "open") JsonNull else (deal["closedAt"]?.takeUnless { it is JsonNull } ?: JsonPrimitive(now)),
        ))
        ok()
    },
    Route("DELETE", Regex("/v1/crm/([^/]+)")) { c ->
        c.acct().people.deals.remove(c.match.groupValues[1]) ?: throw Fail(404, "Deal not found.")
        ok()
    },
    Route("GET", Regex("/v1/sms/bulk")) { c ->
        val a = c.acct()
        due(a)
        val allowed = a.plan == "BUSINESS"
        buildJsonObject {
            put("jobs", JsonArray(a.people.jobs.map { it.json() })); put("credits", a.smsCredits)
            put("allowed", allowed); put("canSend", allowed && a.smsCredits > 0); put("senderId", JsonNull)
        }
    },
    // BulkSend: {{key}} tokens filled from each recipient's vars; a send time must be a minute ahead.
    Route("POST", Regex("/v1/sms/bulk")) { c ->
        val a = c.acct()
        if (a.plan != "BUSINESS") throw Fail(403, "Bulk SMS needs the Business plan.")
        val message = c.need("message")
        if (message.isEmpty()) throw Fail(400, "Write a message.")
        val sendAt = c.str("sendAt")?.toLongOrNull()
        if (sendAt != null && sendAt < System.currentTimeMillis() + 60_000) throw Fail(400, "Pick a time at least a minute ahead.")
        val texts = LinkedHashMap<String, String>()
        (c.json["recipients"] as? JsonArray).orEmpty().forEach { r ->
            val o = r as? JsonObject ?: throw Fail(400, "Bad recipient.")
            val vars = (o["vars"] as? JsonObject).orEmpty().mapValues { (it.value as? JsonPrimitive)?.content.orEmpty() }
            val phone = o.text("phone")
            if (phone.isNotEmpty()) texts[phone] = Regex("""\{\{\s*(\w+)\s*}}""").replace(message) { m -> vars[m.groupValues[1].lowercase()].orEmpty() }
        }
        if (texts.isEmpty()) throw Fail(400, "Add at least one recipient.")
        val cost = texts.values.sumOf { smsParts(it) }
        if (a.smsCredits < cost) throw Fail(402, "Not enough SMS credits: this broadcast needs $cost, you have ${a.smsCredits}.")
        a.smsCredits -= cost
        val now = System.currentTimeMillis()
        val job = BulkJob(now, message, texts, sendAt, now, a.senderId, smsParts(message)).also { a.people.jobs.add(0, it) }
        if (sendAt == null) deliver(a, job)
        buildJsonObject { put("message", if (sendAt == null) "Sent." else "Scheduled."); put("id", job.id); put("total", texts.size); put("creditsUsed", cost) }
    },
    Route("GET", Regex("/v1/sms/bulk/(\\d+)")) { c ->
        val (a, job) = job(c)
        due(a)
        buildJsonObject {
            put("job", job.json())
            put("pending", JsonArray(job.sends.filterValues { it == null }.keys.map { JsonPrimitive(it) }))
            put("failed", JsonArray(job.sends.filterValues { !it.isNullOrEmpty() }.map { (p, e) -> buildJsonObject { put("phone", p); put("error", e) } }))
        }
    },
    // Cancel stops what is still pending and refunds it.
    Route("POST", Regex("/v1/sms/bulk/(\\d+)/cancel")) { c ->
        val (a, job) = job(c)
        if (job.status != "scheduled" && job.status != "sending") throw Fail(409, "This broadcast has finished.")
        job.sends.filterValues { it == null }.keys.forEach { a.smsCredits += smsParts(job.texts.getValue(it)); job.sends.remove(it) }
        job.status = "cancelled"
        ok()
    },
    // Resend sends the failed texts again, charged again.
    Route("POST", Regex("/v1/sms/bulk/(\\d+)/resend")) { c ->
        val (a, job) = job(c)
        val failed = job.sends.filterValues { !it.isNullOrEmpty() }.keys
        if (failed.isEmpty()) throw Fail(409, "Nothing failed to resend.")
        val cost = failed.sumOf { smsParts(job.texts.getValue(it)) }
        if (a.smsCredits < cost) throw Fail(402, "Not enough SMS credits.")
        a.smsCredits -= cost
        deliver(a, job, retry = true)
        ok()
    },
    // SaveContact {phone,name,note}, or MailApi's {name,email}, kept by phone (or email).
    Route("POST", Regex("/v1/contacts")) { c ->
        val a = c.acct()
        val key = c.str("phone")?.trim()?.takeIf { it.isNotEmpty() } ?: c.str("email")?.trim()?.takeIf { it.isNotEmpty() } ?: throw Fail(400, "Missing phone.")
        a.people.contacts[key] = c.str("name")?.trim().orEmpty()
        ok()
    },
    Route("GET", Regex("/v1/contacts")) { c ->
        buildJsonObject {
            put("contacts", JsonArray(c.acct().people.contacts.map { (p, n) -> buildJsonObject { put("phone", p); put("name", n) } }))
        }
    },
    Route("POST", Regex("/v1/contacts/import")) { c ->
        val a = c.acct()
        val rows = (c.json["rows"] as? JsonArray ?: throw Fail(400, "Missing rows.")).mapNotNull { r ->
            (r as? JsonObject)?.let { it.text("phone") to it.text("name") }?.takeIf { it.first.isNotEmpty() }
        }
        rows.forEach { (p, n) -> a.people.contacts[p] = n.ifEmpty { a.people.contacts[p].orEmpty() } }
        buildJsonObject { put("ok", true); put("message", ""); put("imported", rows.size) }
    },
)
