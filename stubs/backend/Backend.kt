/*
 * Stand-in for the Galderel backend, which can't be had here: a small in-memory server on the
 * JDK's HttpServer that the tests and the README's command start on a loopback port. It implements
 * only the endpoints the app calls, doing the real work on what it is sent: accounts and
 * passwords, one-time codes (returned as devCode), bearer tokens, /v1/me, business profile and
 * templates, chats and messages, link codes, AI replies and conversation turns, SMS replies
 * under the Sender ID (charged per part and recorded in the account's outbox), and uploads
 * served back by URL. The AI endpoints compose replies from the request's own fields (there is no
 * model here): the template filled in, or a short turn built from what the customer wrote.
 * A team member added on the web (addMember) signs in with their own login: the session, and
 * /v1/me asked with its token, answer that member.
 * Errors are plain text (the app shows the body raw); successes are JSON.
 */
package stub.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.*

class Backend private constructor(private val server: HttpServer, private val pool: ExecutorService) {
    val url = "http://127.0.0.1:${server.address.port}"

    internal class Fail(val code: Int, msg: String) : Exception(msg)
    internal class Call(val ex: HttpExchange, val match: MatchResult, val body: ByteArray) {
        val json: JsonObject by lazy {
            if (body.isEmpty()) JsonObject(emptyMap())
            else Json.parseToJsonElement(body.decodeToString()) as? JsonObject ?: throw Fail(400, "Expected a JSON object.")
        }
        fun str(key: String) = (json[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content
        fun need(key: String) = str(key)?.trim() ?: throw Fail(400, "Missing $key.")
        val query: Map<String, String> get() = ex.requestURI.rawQuery.orEmpty().split('&')
            .filter { it.isNotEmpty() }.associate { it.substringBefore('=') to it.substringAfter('=', "") }
    }
    internal class Route(val method: String, val path: Regex, val handle: (Call) -> Any)
    /** A route's answer that sends the browser on to the Location its handler set. */
    internal object Redirect

    private val lock = Any()
    private val rnd = SecureRandom()
    internal val accounts = LinkedHashMap<String, Acct>()   // id (phone or email) -> account
    private val tokens = HashMap<String, String>()           // bearer token -> account id
    private val memberTokens = HashMap<String, Member>()     // a team member's bearer token -> the member
    private val codes = HashMap<String, String>()            // phone -> pending 6-digit code
    private val passed = HashSet<String>()                   // session tokens that passed the authenticator
    internal val uploads = HashMap<String, Upload>()
    internal var nextMsg = 1L
    private var nextChat = 1

    /** Read access to an account's stored state, by the phone or email it registered with. */
    fun account(id: String): Acct? = synchronized(lock) { accounts[id.trim()] }

    /**
     * A customer writing in on a channel (what reaches the real backend from outside): appends a
     * customer message to [account]'s chat with [phone], creating it if needed; returns the chat id.
     */
    fun customerWrites(account: String, name: String, phone: String, text: String, channel: String = "web"): String =
        synchronized(lock) {
            val acct = accounts[account.trim()] ?: throw IllegalArgumentException("No account $account")
            val chat = acct.chats.values.firstOrNull { it.phone == phone }
                ?: Chat("c${nextChat++}", name, phone, channel).also { acct.chats[it.id] = it }
            if (chat.name.isBlank()) chat.name = name
            chat.channel = channel
            val now = System.currentTimeMillis()
            chat.messages += Msg(nextMsg++, "customer", text, now, channel)
            chat.unread++
            chat.updated = now
            chat.id
        }

    /**
     * A team member added on the web (the account's dashboard): [name] signs in with [login] (a
     * phone or email) and [password], opens [pages] and starts on [home]. Returns the member's id.
     */
    fun addMember(account: String, name: String, login: String, password: String, pages: List<String>, home: String): Long =
        synchronized(lock) {
            val acct = accounts[account.trim()] ?: throw IllegalArgumentException("No account $account")
            val id = (acct.team.keys.maxOrNull() ?: 0L) + 1
            acct.team[id] = name
            acct.members[id] = Member(id, name, login.trim(), password, pages, home)
            id
        }

    fun stop() { server.stop(0); pool.shutdownNow() }


    internal fun hex(bytes: Int) = ByteArray(bytes).also(rnd::nextBytes).joinToString("") { "%02x".format(it) }
    private fun newCode(phone: String) = "%06d".format(rnd.nextInt(1_000_000)).also { codes[phone] = it }
    internal val fbCodes = HashMap<String, Pair<String, String>>() // Facebook sign-in one-time code -> (challenge, account id)
    /** [a]'s session; [m] signs in as a team member of [a]. */
    internal fun session(a: Acct, m: Member? = null) = buildJsonObject {
        put("ok", true); put("message", ""); put("token", hex(24).also { tokens[it] = a.id; if (m != null) memberTokens[it] = m })
        put("account", a.json()); put("member", m?.json() ?: JsonNull)
    }
    /** The team member who signs in with [login] (a phone or email no account registered with), and their account. */
    private fun member(login: String): Pair<Acct, Member>? = if (login in accounts) null
        else accounts.values.firstNotNullOfOrNull { a -> a.members.values.firstOrNull { it.login == login }?.let { a to it } }
    private fun Call.token() = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
    internal fun Call.acct() = tokens[token()]?.let { accounts[it] } ?: throw Fail(401, "Please sign in again.")
    private fun checkPassword(p: String) { if (p.length < 8) throw Fail(400, "Password must be at least 8 characters.") }
    internal fun ok() = buildJsonObject { put("ok", true); put("message", "") }
    internal fun JsonObject.dropNulls() = JsonObject(filterValues { it !is JsonNull })
    /** SMS parts [text] takes: one up to 160 characters, else 153 each (the rest is the join header). */
    internal fun smsParts(text: String) = if (text.length <= 160) 1 else (text.length + 152) / 153

    // A name the customer gives: "my name is X" in any case; "I'm X" / "this is X" only capitalised,
    // so "I'm fine" or "this is urgent" is not taken for one; a lone capitalised word when no name
    // is known yet, unless it is a common reply.
    private val namedAs = Regex("""\b(?i:my name is|name's)\s+(\p{L}[\p{L}'-]*)|\b(?i:i['’]m|i am|this is|it's)\s+(\p{Lu}[\p{L}'-]*)""")
    private val loneWord = Regex("""\s*(\p{Lu}[\p{L}'-]+)\s*[.!]?\s*""")
    private val notNames = setOf("hi", "hello", "hey", "yes", "no", "ok", "okay", "thanks", "please", "sure", "good", "fine")
    private val wantsHuman = Regex("""\b(?:(?:person|human|agent)s?|call(?:\s+me)?\s*back)\b""", RegexOption.IGNORE_CASE)
    private fun nameIn(incoming: String, known: Boolean): String? =
        (namedAs.find(incoming)?.groupValues?.drop(1)?.firstOrNull { it.isNotEmpty() }
            ?: loneWord.matchEntire(incoming)?.groupValues?.get(1)?.takeIf { !known && it.lowercase() !in notNames })
            ?.replaceFirstChar { it.uppercase() }

    private fun mfa(a: Acct, token: String?) = buildJsonObject {
        val ok = token in passed
        put("verified", ok); put("configured", a.mfaConfigured); put("enroll", !a.mfaConfigured)
        put("smsResponder", if (ok) hex(24).also { tokens[it] = a.id } else "")
        if (!a.mfaConfigured) {
            put("secret", a.mfaSecret)
            put("uri", "otpauth://totp/Galderel:${a.id}?secret=${a.mfaSecret}&issuer=Galderel")
        }
        put("phoneNumber", a.phone)
    }

    private val routes = listOf(
        Route("POST", Regex("/v1/auth/register")) { c ->
            val id = c.need("id"); val password = c.str("password").orEmpty()
            if (id.isEmpty()) throw Fail(400, "Enter a phone number or email.")
            checkPassword(password)
            if (id in accounts) throw Fail(409, "An account with $id already exists. Sign in instead.")
            val a = Acct(id, c.str("name")?.trim().orEmpty(), password).also { accounts[id] = it }
            if ('@' in id) {
                a.verified = true
                session(a).let { JsonObject(it + ("needsCode" to JsonPrimitive(false))) }
            } else buildJsonObject {
                put("needsCode", true); put("phone", id); put("devCode", newCode(id)); put("account", a.json())
            }
        },
        Route("POST", Regex("/v1/auth/start")) { c ->
            val phone = c.need("phone")
            if (accounts[phone] == null && member(phone) == null) throw Fail(404, "No account with that phone number.")
            buildJsonObject { put("ok", true); put("message", "We sent you a code."); put("devCode", newCode(phone)) }
        },
        Route("POST", Regex("/v1/auth/verify")) { c ->
            val phone = c.need("phone"); val code = c.need("code")
            val m = member(phone)
            val a = m?.first ?: accounts[phone]
            if (a == null || codes[phone] == null || codes[phone] != code) throw Fail(400, "Wrong code.")
            val password = c.str("password").orEmpty()
            if (password.isNotBlank()) checkPassword(password)
            codes.remove(phone)
            // a team member's code signs the member in, and a new password is theirs
            if (m != null) {
                if (password.isNotBlank()) m.second.password = password
            } else {
                a.verified = true
                if (password.isNotBlank()) a.password = password
                c.str("name")?.takeIf { it.isNotBlank() }?.let { a.name = it.trim() }
            }
            session(a, m?.second)
        },
        Route("POST", Regex("/v1/auth/login")) { c ->
            val id = c.str("id")?.trim().orEmpty()
            val m = member(id)
            val a = m?.first ?: accounts[id]
            val password = m?.second?.password ?: a?.password.orEmpty()
            // an account made through Google or Facebook has no password to sign in with
            if (a == null || !a.verified || password.isEmpty() || password != c.str("password")) throw Fail(401, "Wrong phone/email or password.")
            session(a, m?.second)
        },
        // Two-step sign-in with an authenticator app (time-based codes, RFC 6238).
        Route("GET", Regex("/v1/auth/mfa")) { c ->
            val a = c.acct()
            if (a.mfaSecret.isEmpty()) a.mfaSecret = Totp.base32(ByteArray(20).also(rnd::nextBytes))
            mfa(a, c.token())
        },
        Route("POST", Regex("/v1/auth/mfa")) { c ->
            val a = c.acct()
            val now = System.currentTimeMillis()
            if (a.mfaSecret.isEmpty() || (-1..1).none { Totp.totp(a.mfaSecret, now + it * 30_000L) == c.str("code")?.trim() })
                throw Fail(400, "That code didn't match. Enter the current code from your authenticator app.")
            val first = !a.mfaConfigured
            a.mfaConfigured = true
            // the session is rotated: the old token ends, the new one has passed
            tokens.remove(c.token())
            val token = hex(24).also { tokens[it] = a.id; passed += it }
            JsonObject(mfa(a, token) + mapOf("token" to JsonPrimitive(token),
                "recoveryCodes" to JsonArray(if (first) List(8) { JsonPrimitive(hex(5)) } else emptyList())))
        },
        Route("POST", Regex("/v1/auth/logout")) { c -> tokens.remove(c.token()); buildJsonObject { put("ok", true) } },
        Route("GET", Regex("/v1/me")) { c ->
            val a = c.acct()
            buildJsonObject {
                put("account", a.json()); put("planLimits", buildJsonObject { })
                // A Sender ID asked for waits for the networks' approval, which doesn't come here.
                put("senderId", a.senderIdRequest?.let { r -> buildJsonObject { put("sender_id", r.senderId); put("status", "pending") } } ?: JsonNull)
                put("relayNumbers", JsonArray(a.relayNumbers.map { (n, net) -> buildJsonObject { put("number", n); put("network", net) } }))
                put("waConnected", a.home.waConnected); put("fbConnected", a.home.metaPages.isNotEmpty()); put("igConnected", false)
                put("member", memberTokens[c.token()]?.json() ?: JsonNull)
                put("currency", buildJsonObject { put("code", "GHS"); put("symbol", "GH₵") })
            }
        },
        Route("GET", Regex("/v1/business")) { c ->
            val a = c.acct()
            buildJsonObject { put("profile", a.profile ?: JsonNull); put("templates", JsonObject(a.templates.mapValues { JsonPrimitive(it.value) })) }
        },
        Route("POST", Regex("/v1/business")) { c ->
            val a = c.acct()
            val name = c.str("name")?.trim().orEmpty()
            if (name.isEmpty()) throw Fail(400, "Enter your business name.")
            val slug = c.str("slug")?.trim()?.takeIf { it.isNotEmpty() }
                ?: name.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').ifEmpty { "shop" }
            a.profile = JsonObject(c.json.dropNulls() + ("slug" to JsonPrimitive(slug)))
            buildJsonObject { put("message", "Saved."); put("url", "https://shop.example/$slug"); put("live", true) }
        },
        Route("POST", Regex("/v1/templates")) { c ->
            val a = c.acct()
            val t = c.json["templates"] as? JsonObject ?: throw Fail(400, "Missing templates.")
            a.templates = t.entries.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.takeUnless { it is JsonNull }?.let { k to it.content } }.toMap()
            ok()
        },
        Route("GET", Regex("/v1/chats")) { c ->
            val a = c.acct()
            buildJsonObject {
                put("chats", JsonArray(a.chats.values.sortedByDescending { it.updated }.map { it.summary() }))
                put("allowance", buildJsonObject { put("limit", 50); put("used", a.chats.size); put("plan", a.plan) })
            }
        },
        Route("GET", Regex("/v1/chats/([^/]+)")) { c ->
            val chat = c.acct().chats[c.match.groupValues[1]] ?: throw Fail(404, "Chat not found.")
            if (c.query["peek"] != "1") chat.unread = 0
            chat.detail()
        },
        Route("POST", Regex("/v1/links")) { c ->
            val a = c.acct()
            val items = (c.json["links"] as? JsonArray ?: throw Fail(400, "Missing links.")).map {
                val o = it as? JsonObject ?: throw Fail(400, "Bad link.")
                val str = { k: String -> (o[k] as? JsonPrimitive)?.takeUnless { p -> p is JsonNull }?.content?.trim().orEmpty() }
                str("code") to str("phone")
            }.filter { it.first.isNotEmpty() }
            val rejected = items.filter { (code, phone) -> accounts.values.any { o -> o.links[code].let { it != null && it != phone } } }
            (items - rejected.toSet()).forEach { (code, phone) -> a.links[code] = phone }
            buildJsonObject { put("rejected", JsonArray(rejected.map { JsonPrimitive(it.first) })) }
        },
        // AiWriter.Req in, AiWriter.Res out: the template with {name} and {business} filled in.
        Route("POST", Regex("/v1/ai/reply")) { c ->
            val a = c.acct()
            val text = c.need("template")
                .replace("{name}", c.str("name")?.trim().orEmpty().ifEmpty { "there" })
                .replace("{business}", c.str("business")?.trim().orEmpty().ifEmpty { "us" })
            val ack = if (c.str("incoming").isNullOrBlank()) "" else " Thanks for your message."
            if (a.aiCredits > 0) a.aiCredits--
            buildJsonObject { put("text", text + ack); put("aiCredits", a.aiCredits) }
        },
        // ConverseReq in, ConverseRes out. The app sends start as the opening text it sent the
        // customer, so any start other than blank or "false" counts as the conversation's start.
        Route("POST", Regex("/v1/converse")) { c ->
            val a = c.acct()
            c.need("phone")
            val known = c.str("name")?.trim().orEmpty()
            val incoming = c.str("incoming")?.trim().orEmpty()
            val start = c.str("start")?.trim().orEmpty().let { it.isNotEmpty() && it != "false" }
            val business = (a.profile?.get("name") as? JsonPrimitive)?.contentOrNull?.trim().orEmpty().ifEmpty { "us" }
            val said = if (start) null else nameIn(incoming, known.isNotEmpty())
            val human = !start && wantsHuman.containsMatchIn(incoming)
            val thanks = (said ?: known).let { if (it.isEmpty()) "Thanks." else "Thanks, $it." }
            val text = when {
                start -> "Hi${if (known.isEmpty()) "" else " $known"}, thanks for contacting $business." +
                    if (known.isEmpty()) " May I have your name?" else ""
                human -> "$thanks I'm passing you to someone on our team, who will get back to you shortly."
                said != null -> "Thank you, $said! How can we help you today?"
                c.str("context") == "closed" -> "$thanks We're closed right now; we'll get back to you when we open."
                else -> "$thanks We got your message and will get back to you shortly."
            }
            buildJsonObject {
                put("ok", true); put("message", ""); put("text", text); put("name", said); put("human", human)
            }
        },
        // ReplySms in, ReplySmsResponse out: charged per SMS part, recorded in the account's outbox.
        Route("POST", Regex("/v1/sms/reply")) { c ->
            val a = c.acct()
            val to = c.need("to"); val text = c.str("message").orEmpty()
            if (to.isEmpty()) throw Fail(400, "Missing to.")
            if (text.isBlank()) throw Fail(400, "Missing message.")
            val cost = smsParts(text)
            if (a.smsCredits < cost) throw Fail(402, "Not enough SMS credits.")
            a.smsCredits -= cost
            a.outbox += Sent(to, text, a.senderId, System.currentTimeMillis())
            buildJsonObject {
                put("ok", true); put("message", ""); put("smsCredits", a.smsCredits); put("senderId", a.senderId)
            }
        },
        // The stored file's URL ends in the extension of its type (.jpg, .pdf, .mp4, ...), as a
        // file server names what it keeps.
        Route("POST", Regex("/(cdn|images|files)/upload")) { c ->
            val type = c.ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream"
            val id = hex(12).also { uploads[it] = Upload(c.body, type) }
            val ext = mapOf("image/jpeg" to ".jpg", "image/png" to ".png", "application/pdf" to ".pdf", "video/mp4" to ".mp4", "audio/mp4" to ".m4a")[type].orEmpty()
            buildJsonObject { put("url", "$url/u/$id$ext"); put("type", type) }
        },
        Route("GET", Regex("/u/([^/.]+)(\\.[a-z0-9]+)?")) { c -> uploads[c.match.groupValues[1]] ?: throw Fail(404, "Not found") },
        // The business answering a chat: the text, with the photo (image URL) or file (ChatFile)
        // it carries, lands in the thread as the business's message.
        Route("POST", Regex("/v1/chats/([^/]+)/reply")) { c ->
            val chat = c.acct().chats[c.match.groupValues[1]] ?: throw Fail(404, "Chat not found.")
            val text = c.str("text").orEmpty().trim()
            val image = c.str("image")?.takeIf { it.isNotBlank() }
            val file = ((c.json["file"] as? JsonObject)?.get("url") as? JsonPrimitive)?.content?.takeIf { it.isNotBlank() }
            if (text.isEmpty() && image == null && file == null) throw Fail(400, "Write a reply.")
            val now = System.currentTimeMillis()
            chat.messages += Msg(nextMsg++, "business", text, now, chat.channel, image, file)
            chat.updated = now
            ok()
        },
        // ChatPatch: null fields stay as they are; read = true clears the unread count, assign 0
        // unassigns, another id assigns to that team member.
        Route("POST", Regex("/v1/chats/([^/]+)/update")) { c ->
            val a = c.acct()
            val chat = a.chats[c.match.groupValues[1]] ?: throw Fail(404, "Chat not found.")
            if (c.str("read") == "true") chat.unread = 0
            c.str("status")?.let { if (it != "open" && it != "done") throw Fail(400, "Status is open or done."); chat.status = it }
            c.str("starred")?.let { chat.starred = it == "true" }
            c.str("pinned")?.let { chat.pinned = it == "true" }
            c.str("assign")?.toLongOrNull()?.let { id ->
                if (id != 0L && id !in a.team) throw Fail(404, "No such team member.")
                chat.assignedTo = id.takeIf { it != 0L }; chat.assignedName = a.team[id]
            }
            ok()
        },
    ) + authRoutes() + homeRoutes() + chatRoutes() + peopleRoutes() + mailRoutes() + spaceRoutes() + planRoutes() + startRoutes()

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val matching = routes.mapNotNull { r -> r.path.matchEntire(path)?.let { r to it } }
            // A PATCH comes as a POST that names it (HttpURLConnection sends no PATCH).
            val method = ex.requestHeaders.getFirst("X-HTTP-Method-Override") ?: ex.requestMethod
            val (route, match) = matching.firstOrNull { it.first.method == method }
                ?: throw if (matching.isEmpty()) Fail(404, "Not found") else Fail(405, "Method not allowed")
            val body = ex.requestBody.readBytes()
            val result = try {
                synchronized(lock) { route.handle(Call(ex, match, body)) }
            } catch (e: IllegalArgumentException) { // malformed JSON from parseToJsonElement
                throw Fail(400, "Bad request: ${e.message}")
            }
            when (result) {
                is Upload -> send(ex, 200, result.type, result.bytes)
                Redirect -> send(ex, 302, "text/plain; charset=utf-8", ByteArray(0))
                else -> send(ex, 200, "application/json; charset=utf-8", result.toString().toByteArray())
            }
        } catch (e: Fail) {
            send(ex, e.code, "text/plain; charset=utf-8", e.message.orEmpty().toByteArray())
        } catch (e: Exception) {
            send(ex, 500, "text/plain; charset=utf-8", "Server error: $e".toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Starts a backend on 127.0.0.1:[port] (0 picks a free port). */
        fun start(port: Int = 0): Backend {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
            server.executor = pool
            return Backend(server, pool).also { b -> server.createContext("/") { b.handle(it) }; server.start() }
        }

        @JvmStatic fun main(args: Array<String>) {
            val b = start(args.firstOrNull()?.toInt() ?: 8080)
            println(b.url)
            Thread.currentThread().join()
        }
    }
}

/** Authenticator codes (RFC 6238), as the phone's authenticator app makes them. */
object Totp {
    private const val B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
    fun base32(bytes: ByteArray): String {
        val bits = bytes.joinToString("") { (it.toInt() and 0xff).toString(2).padStart(8, '0') }
        return bits.chunked(5).joinToString("") { B32[it.padEnd(5, '0').toInt(2)].toString() }
    }
    /** The 6-digit code an authenticator shows for [secret] at [time] (30-s steps, HMAC-SHA1). */
    fun totp(secret: String, time: Long): String {
        val bits = secret.uppercase().filter { it in B32 }.map { B32.indexOf(it).toString(2).padStart(5, '0') }.joinToString("")
        val key = bits.chunked(8).filter { it.length == 8 }.map { it.toInt(2).toByte() }.toByteArray()
        val mac = javax.crypto.Mac.getInstance("HmacSHA1").apply { init(javax.crypto.spec.SecretKeySpec(key, "HmacSHA1")) }
        val h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(time / 30_000).array())
        val o = h.last().toInt() and 0xf
        val n = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
        return "%06d".format(n % 1_000_000)
    }
}
