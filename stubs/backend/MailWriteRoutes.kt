/*
 * Backend stand-in routes for writing mail, the boxes' AI settings and business email (area: mail
 * writing, drafts, accounts). Part of the stand-in described in Backend.kt.
 * A password-protected email reaches its recipients as a locked notice; the stand-in keeps the
 * protection (salt and PBKDF2 key) the app made from the password. The prescan blocks a file that
 * carries the EICAR test signature or a Windows program. The AI settings are kept per box; with
 * drafting on, the emails waiting for a reply get a draft reply written from their own fields
 * (there is no model here), as /v1/mail/ai/draft writes one from what it is told. Business email
 * (Flinbox, shown as Postwell) keeps an organisation, its addresses and their passwords per
 * account; an address can be linked into another account with its password, and the AI training
 * of a linked address (its answers and About) can be merged into the account's business profile.
 * Signatures are the library another client (the web app) made; the app picks one per box.
 */
package stub.backend

import java.util.Base64
import java.util.WeakHashMap
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.serialization.json.*
import stub.backend.Backend.Fail
import stub.backend.Backend.Route

/** The AI side of the mail: each box's settings, and the draft replies written for emails. */
object MailAi {
    val drafts = WeakHashMap<Mail, String>()                   // email -> the AI's draft reply
    internal val settings = WeakHashMap<MailBox, JsonObject>() // box -> its saved AI settings (AiSave)

    /** A reply to [m] from [box]: the sender greeted, [say] (or thanks for the email), the box's name. */
    fun write(m: Mail, box: MailBox, say: String): String {
        val name = m.fromName.ifBlank { m.fromAddr }.substringBefore('@').substringBefore(' ').replaceFirstChar { it.uppercase() }
        val body = say.trim().trimEnd('.').ifBlank { "Thanks for your email about ${m.subject.ifBlank { "this" }}" }
        return "Hi $name,\n\n${body.replaceFirstChar { it.uppercase() }}.\n\nBest regards,\n${box.name.ifBlank { box.address }}"
    }
}

/** Business email of one account: its organisation and addresses. */
class Flinbox {
    var org: JsonObject? = null
    val addresses = mutableListOf<FlAddr>()
    val linked = mutableListOf<FlAddr>()          // addresses of other accounts linked in with their password
    var merged = 0
    val signatures = mutableListOf<JsonObject>()   // the signature library ({id, name, html})
    val boxSignature = LinkedHashMap<String, String>() // box id -> signature id
    var aiSettings: JsonObject? = null             // PATCH /v1/mail/ai/settings
}

/** One Postwell address: [answers] and [about] are the AI training it has of its own. */
class FlAddr(val id: Long, val address: String, val name: String, val password: String, val owner: String, val personal: Boolean, val main: Boolean, val memberId: Long?) {
    val answers = LinkedHashMap<String, String>()
    var about = ""
    var mergeDone = false
    /** As GET /v1/flinbox lists it; a [linked] address shows as a personal one of the account. */
    fun address(linked: Boolean) = buildJsonObject {
        put("id", id); put("address", address); put("name", name); put("unread", 0); put("mine", true); put("main", main && !linked)
        put("owner", owner); put("personal", personal || linked); put("memberId", memberId)
    }
}

private val flinboxes = WeakHashMap<Acct, Flinbox>()
internal val Acct.fl: Flinbox get() = flinboxes.getOrPut(this) { Flinbox() }
private var nextFl = 1L

/** The PBKDF2-HMAC-SHA256 key of [password] over [salt], as the app's Protection.of makes it. */
fun protectionKey(password: String, salt: ByteArray): ByteArray =
    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(PBEKeySpec(password.toCharArray(), salt, 100_000, 256)).encoded

/** A protected email's protection (salt, key) by the email it reached. */
val protections = WeakHashMap<Mail, JsonObject>()

private val EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}\$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!"

/** Gmail, Yahoo and iCloud with their servers (host, port, security); "other" is filled in by hand. */
private val PROVIDERS = listOf(
    Triple("google", "Gmail", listOf("imap.gmail.com", "993", "ssl") to listOf("smtp.gmail.com", "465", "ssl")),
    Triple("yahoo", "Yahoo", listOf("imap.mail.yahoo.com", "993", "ssl") to listOf("smtp.mail.yahoo.com", "465", "ssl")),
    Triple("icloud", "iCloud", listOf("imap.mail.me.com", "993", "ssl") to listOf("smtp.mail.me.com", "587", "starttls")),
    Triple("other", "Other", emptyList<String>() to emptyList()),
)

/** A conversation's key: the subject without Re:/Fwd:. */
private fun key(subject: String) = subject.replace(Regex("""^\s*((re|fwd?|aw)\s*:\s*)+""", RegexOption.IGNORE_CASE), "").trim().lowercase()

private fun JsonObject.s(key: String) = (this[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content.orEmpty()

/** The ready merge of [a] for each linked address with training not yet merged: what it adds, what differs, the About. */
private fun merges(a: Acct) = a.fl.linked.filter { !it.mergeDone && (it.answers.isNotEmpty() || it.about.isNotBlank()) }.map { f ->
    val faqs = (a.profile?.get("faqs") as? JsonArray).orEmpty().associate { it.jsonObject.s("q") to it.jsonObject.s("a") }
    val about = a.profile?.s("about").orEmpty()
    buildJsonObject {
        put("id", f.id); put("ready", true); put("address", f.address)
        put("add", JsonArray(f.answers.filterKeys { it !in faqs }.map { (q, an) -> buildJsonObject { put("q", q); put("a", an) } }))
        put("conflicts", JsonArray(f.answers.filter { (q, an) -> q in faqs && faqs[q] != an }.map { (q, an) ->
            buildJsonObject { put("q", q); put("galderel", faqs[q]); put("flinbox", an) }
        }))
        if (f.about.isNotBlank() && about.isNotBlank() && f.about != about) put("about", buildJsonObject { put("galderel", about); put("flinbox", f.about) })
        else if (about.isBlank()) put("aboutNew", f.about)
        put("counts", buildJsonObject { put("galderel", faqs.size); put("flinbox", f.answers.size) })
    }
}

internal fun Backend.mailWriteRoutes(): List<Route> {
    fun Backend.Call.box(id: String) = acct().mailBoxes[id.trim()] ?: throw Fail(404, "Mailbox not found.")
    fun Backend.Call.org() = acct().fl.org ?: throw Fail(404, "No business email yet.")
    fun Acct.newAddress(local: String, name: String, password: String, owner: String, personal: Boolean, memberId: Long?): FlAddr {
        val address = local.trim().lowercase() + "@" + if (personal) "postwell.example" else fl.org!!.s("domain")
        if (!Regex("[a-z0-9][a-z0-9.-]*@[a-z0-9.-]+").matches(address)) throw Fail(400, "Choose an address of letters and numbers.")
        if (accounts.values.any { o -> o.fl.addresses.any { it.address == address } }) throw Fail(409, "$address is taken.")
        if (password.isNotEmpty() && password.length < 8) throw Fail(400, "Use at least 8 characters for the password.")
        return FlAddr(nextFl++, address, name, password, owner, personal, owner == "owner" && !personal, memberId).also { fl.addresses += it }
    }
    return listOf(
        // The recipients get a locked notice; what it says stays with the sender's box.
        Route("POST", Regex("/v1/mail/send-protected")) { c ->
            val b = c.box(c.need("mailboxId"))
            val p = c.json["protection"] as? JsonObject ?: throw Fail(400, "Missing protection.")
            val to = c.need("to"); val cc = c.str("cc").orEmpty(); val subject = c.str("subject").orEmpty()
            val rcpts = (to.split(',', ';') + cc.split(',', ';')).map { it.trim().substringAfter('<').substringBefore('>').lowercase() }.filter { it.isNotEmpty() }
            if (rcpts.any { '@' !in it }) throw Fail(400, "Check the addresses: ${rcpts.first { '@' !in it }}")
            val now = System.currentTimeMillis()
            val notice = "${b.name.ifBlank { b.address }} sent you a protected email. Open it with the password they gave you."
            b.mails += Mail("m" + hex(6), key(subject), "sent", b.name, b.address, to, cc, subject, c.str("text").orEmpty(), c.str("formattedBody"), now).apply { seen = true }
            for (r in rcpts.distinct()) accounts.values.flatMap { it.mailBoxes.values }.filter { it.address == r && b.address !in it.blocked }.forEach { rb ->
                rb.mails += Mail("m" + hex(6), key(subject), "inbox", b.name, b.address, to, cc, subject, notice, null, now).also { protections[it] = p }
            }
            buildJsonObject { put("ok", true); put("delivered", rcpts.joinToString(", ")) }
        },
        Route("POST", Regex("/v1/mail/prescan")) { c ->
            val name = c.need("filename")
            val bytes = runCatching { Base64.getDecoder().decode(c.need("dataBase64")) }.getOrElse { throw Fail(400, "The file isn't base64.") }
            val blocked = EICAR in bytes.decodeToString() || (bytes.size > 1 && bytes[0] == 'M'.code.toByte() && bytes[1] == 'Z'.code.toByte())
            if (blocked) throw Fail(422, "Galderel Shield blocked $name: it carries a virus or a program.")
            ok()
        },
        Route("GET", Regex("/v1/mail/providers")) { _ ->
            buildJsonObject {
                put("providers", JsonArray(PROVIDERS.map { (id, label, servers) ->
                    buildJsonObject {
                        put("id", id); put("label", label)
                        put("imap", JsonArray(servers.first.map { JsonPrimitive(it) })); put("smtp", JsonArray(servers.second.map { JsonPrimitive(it) }))
                        put("hint", if (id == "other") "Your email host's settings page lists the servers." else "")
                    }
                }))
            }
        },
        Route("GET", Regex("/v1/mail/ai")) { c ->
            val b = c.box(java.net.URLDecoder.decode(c.query["box"].orEmpty(), "UTF-8"))
            val saved = MailAi.settings[b]
            buildJsonObject {
                put("mode", saved?.s("voice")?.ifBlank { null } ?: "off"); put("instructions", saved?.s("keepcopy").orEmpty()); put("address", b.address)
                put("sent30", b.mails.count { it.folder == "sent" && it.date > System.currentTimeMillis() - 30 * 86_400_000L })
                put("drafts30", b.mails.count { it in MailAi.drafts }); put("aiCredits", c.acct().aiCredits); put("dayLimit", 50)
                saved?.get("rules")?.let { put("rules", it) }
                put("choices", buildJsonObject {
                    put("skip", JsonArray(listOf("news" to "Newsletters and offers", "receipts" to "Receipts and notices").map { (i, l) -> JsonArray(listOf(JsonPrimitive(i), JsonPrimitive(l))) }))
                    put("answer", JsonArray(listOf("questions" to "Customer questions", "orders" to "Orders and bookings").map { (i, l) -> JsonArray(listOf(JsonPrimitive(i), JsonPrimitive(l))) }))
                    put("human", JsonArray(listOf("complaints" to "Complaints", "refunds" to "Refunds").map { (i, l) -> JsonArray(listOf(JsonPrimitive(i), JsonPrimitive(l))) }))
                })
            }
        },
        // Saving with drafting on (the drafting rule, or the mode "draft") writes a draft reply for each email waiting for one.
        Route("POST", Regex("/v1/mail/ai")) { c ->
            val b = c.box(c.need("box")); MailAi.settings[b] = c.json
            val drafting = (c.json["rules"] as? JsonObject)?.s("drafting") == "true" || c.json.s("voice") == "draft"
            if (drafting) b.mails.filter { it.folder == "inbox" && it.needs && it !in MailAi.drafts }.forEach { MailAi.drafts[it] = MailAi.write(it, b, c.json.s("keepcopy")) }
            else b.mails.forEach { MailAi.drafts.remove(it) }
            buildJsonObject { put("message", if (drafting) "AI drafting is on for ${b.address}." else "Saved.") }
        },
        Route("PATCH", Regex("/v1/mail/ai/settings")) { c -> c.acct().fl.aiSettings = c.json; ok() },
        Route("POST", Regex("/v1/mail/ai/draft")) { c ->
            val b = c.box(c.need("box")); val m = b.mails.firstOrNull { it.id == c.need("id") } ?: throw Fail(404, "Email not found.")
            buildJsonObject { put("text", MailAi.write(m, b, c.str("instruction").orEmpty()).also { MailAi.drafts[m] = it }) }
        },
        Route("POST", Regex("/v1/mail/ai/dismiss")) { c ->
            val b = c.box(c.need("box")); MailAi.drafts.remove(b.mails.firstOrNull { it.id == c.need("id") } ?: throw Fail(404, "Email not found.")); ok()
        },
        Route("GET", Regex("/v1/mail/signatures")) { c ->
            val a = c.acct()
            buildJsonObject {
                put("signatures", JsonArray(a.fl.signatures)); put("defaultId", a.fl.signatures.firstOrNull()?.s("id").orEmpty())
                put("mailboxSignatures", JsonObject(a.fl.boxSignature.mapValues { JsonPrimitive(it.value) }))
                put("boxes", JsonArray(a.mailBoxes.values.map { b ->
                    val sig = a.fl.signatures.firstOrNull { it.s("id") == a.fl.boxSignature[b.id] }
                    buildJsonObject { put("key", b.id); put("address", b.address); put("kind", "imap"); put("signatureId", sig?.s("id")); put("signatureName", sig?.s("name")) }
                }))
                put("canEdit", false)
            }
        },
        Route("POST", Regex("/v1/mail/signatures/use")) { c ->
            val a = c.acct(); val b = c.box(c.need("box")); val id = c.str("id")
            if (id == null) { a.fl.boxSignature.remove(b.id); return@Route buildJsonObject { put("message", "No signature for ${b.address}.") } }
            val sig = a.fl.signatures.firstOrNull { it.s("id") == id } ?: throw Fail(404, "No such signature.")
            a.fl.boxSignature[b.id] = id
            buildJsonObject { put("message", "${b.address} signs with ${sig.s("name")}.") }
        },
        Route("GET", Regex("/v1/flinbox")) { c ->
            val a = c.acct()
            buildJsonObject {
                put("addresses", JsonArray(a.fl.addresses.map { it.address(false) } + a.fl.linked.map { it.address(true) }))
                a.fl.org?.let { put("org", it) }; put("canManage", true)
            }
        },
        // Creating: the address chosen (name) and the business (address), its password in mode.
        Route("POST", Regex("/v1/flinbox")) { c ->
            val a = c.acct(); val handle = c.need("name").lowercase()
            if (a.fl.org == null) a.fl.org = buildJsonObject {
                put("name", c.str("address").orEmpty().ifBlank { handle }); put("slug", handle); put("domain", "$handle.postwell.example")
                put("mailReady", false); put("sendReady", false); put("active", false); put("note", "")
            }
            val f = a.newAddress(handle, c.str("address").orEmpty().ifBlank { a.name }, c.str("mode").orEmpty(), "owner", true, null)
            buildJsonObject { put("id", f.id); put("message", "${f.address} is yours.") }
        },
        Route("DELETE", Regex("/v1/flinbox")) { c ->
            val a = c.acct(); val org = c.org()
            if (c.str("confirm") != org.s("domain")) throw Fail(400, "Type ${org.s("domain")} to delete it.")
            a.fl.addresses.removeAll { !it.personal }; a.fl.org = null
            buildJsonObject { put("message", "@${org.s("domain")} is deleted.") }
        },
        Route("POST", Regex("/v1/flinbox/activate")) { c ->
            val a = c.acct(); val org = c.org()
            a.fl.org = JsonObject(org + mapOf("active" to JsonPrimitive(true), "mailReady" to JsonPrimitive(true), "sendReady" to JsonPrimitive(true)))
            buildJsonObject { put("message", "@${org.s("domain")} is active.") }
        },
        // A team address as the screens send it: the username (name), the person's name (address),
        // the member it is for (expiresAt), for the owner (makePrimary) or the one asking (useImapNow), a password (smtpId).
        Route("POST", Regex("/v1/flinbox/addresses")) { c ->
            val a = c.acct(); val org = c.org()
            if (org.s("active") != "true") throw Fail(400, "Activate @${org.s("domain")} first.")
            val owner = when { c.str("makePrimary") == "true" -> "owner"; c.str("expiresAt") != null -> "member"; else -> "shared" }
            val f = a.newAddress(c.need("name"), c.str("address").orEmpty(), c.str("smtpId").orEmpty(), owner, false, c.str("expiresAt")?.toLongOrNull())
            buildJsonObject { put("id", f.id); put("message", "${f.address} is ready.") }
        },
        Route("DELETE", Regex("/v1/flinbox/addresses/(\\d+)")) { c ->
            val a = c.acct(); val f = a.fl.addresses.firstOrNull { it.id == c.match.groupValues[1].toLong() } ?: throw Fail(404, "No such address.")
            if (f.main) throw Fail(400, "The main address can't be deleted.")
            a.fl.addresses.remove(f)
            buildJsonObject { put("message", "${f.address} is deleted.") }
        },
        // Linking: an address (name) of any account, with its password (flinbox).
        Route("POST", Regex("/v1/flinbox/link")) { c ->
            val a = c.acct(); val address = c.need("name").lowercase()
            val f = accounts.values.flatMap { it.fl.addresses }.firstOrNull { it.address == address && it.password.isNotEmpty() && it.password == c.str("flinbox") }
                ?: throw Fail(403, "Wrong Postwell address or password.")
            if (f in a.fl.linked || f in a.fl.addresses) throw Fail(409, "$address is already here.")
            a.fl.linked += f
            buildJsonObject { put("id", f.id); put("message", "Signed in to $address.") }
        },
        Route("GET", Regex("/v1/flinbox/merge")) { c ->
            val a = c.acct()
            buildJsonObject { put("merges", JsonArray(merges(a))); put("merged", a.fl.merged); put("message", if (a.fl.merged > 0) "AI training merged." else "") }
        },
        // keep = the merge id, box = merge or newsetup, matches = the answer kept per conflict, items = the About kept.
        Route("POST", Regex("/v1/flinbox/merge")) { c ->
            val a = c.acct(); val id = c.need("keep").toLong()
            val f = a.fl.linked.firstOrNull { it.id == id && !it.mergeDone } ?: throw Fail(404, "Nothing to merge.")
            val m = merges(a).first { it.s("id") == id.toString() }
            f.mergeDone = true
            if (c.need("box") != "merge") return@Route buildJsonObject { put("message", "Kept apart: ${f.address} keeps its own AI training.") }
            val keep = c.json["matches"] as? JsonObject ?: JsonObject(emptyMap())
            val faqs = (a.profile?.get("faqs") as? JsonArray).orEmpty().map { it.jsonObject.s("q") to it.jsonObject.s("a") }.toMutableList()
            m["conflicts"]!!.jsonArray.forEachIndexed { i, cf ->
                if (keep.s(i.toString()) == "flinbox") faqs.replaceAll { (q, an) -> q to if (q == cf.jsonObject.s("q")) cf.jsonObject.s("flinbox") else an }
            }
            val added = m["add"]!!.jsonArray.map { it.jsonObject.s("q") to it.jsonObject.s("a") }
            val about = a.profile?.s("about").orEmpty()
            val newAbout = when (c.str("items")) { "flinbox" -> f.about; "both" -> listOf(about, f.about).filter { it.isNotBlank() }.joinToString("\n\n"); else -> about.ifBlank { f.about } }
            a.profile = JsonObject((a.profile ?: JsonObject(emptyMap())) + mapOf(
                "faqs" to JsonArray((faqs + added).map { (q, an) -> buildJsonObject { put("q", q); put("a", an) } }), "about" to JsonPrimitive(newAbout)))
            a.fl.merged++
            buildJsonObject { put("message", "Merged ${added.size} new answer${if (added.size == 1) "" else "s"} from ${f.address}.") }
        },
    )
}
