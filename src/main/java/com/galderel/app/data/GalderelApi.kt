/*
 * Wraps the app's backend HTTP API as suspend functions on one singleton, plus three direct
 * uploads to Brand URLs. Nearly every endpoint encodes a serializable request and hands it to
 * call. call does the blocking HttpURLConnection work on Dispatchers.IO and returns the body text
 * inside a Result, which the endpoint then decodes with the shared lenient Json. Calls without an
 * explicit token use authToken, so authenticated calls need it set first; while it is blank they
 * go out with no Authorization header. Non-2xx replies and I/O errors become failed Results
 * carrying the server's error text, and the big-file endpoints must run in the order start, parts,
 * then done or drop.
 */
package com.galderel.app.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.galderel.app.service.AiWriter
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import android.provider.OpenableColumns
import java.net.URLEncoder

/**
 * Singleton shared across the app; authToken is its only mutable state, and every request opens
 * its own connection.
 */
object GalderelApi {

    // Where the backend lives; the system property galderel.api points the app at another server.
    val base: String get() = (System.getProperty("galderel.api") ?: "https://app.example").trimEnd('/')

    /**
     * ignoreUnknownKeys lets replies carry fields the data classes don't declare. encodeDefaults
     * writes every property into request bodies, including those left at their default.
     */
    val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Volatile so a token written on one thread is seen by calls started on another. call reads it
     * as its default token argument at the moment each call is made.
     */
    @Volatile var authToken: String = ""   // set after login, used as the default bearer token

    // Relative paths are resolved against the backend; absolute, content: and file: URIs pass through.
    fun url(path: String): String =
        if (!path.startsWith("http") && !path.startsWith("content:") && !path.startsWith("file:")) base + path else path

    // A blank body counts as a plain OK.
    fun ok(s: String): OkResponse =
        if (s.isBlank()) OkResponse() else json.decodeFromString(OkResponse.serializer(), s)

    /**
     * Launches a GET /v1/me in a new IO coroutine and discards its Result, so the caller never
     * waits and no error reaches it; nothing is sent while authToken is blank.
     */
    fun warmScanner() {
        if (authToken.isNotBlank()) {
            CoroutineScope(Dispatchers.IO).launch { call("GET", "/v1/me") }
        }
    }

    /**
     * Uses a 30 s read timeout and the caller's token instead of authToken, then decodes the body
     * as ConverseRes.
     */
    suspend fun converse(req: ConverseReq, token: String) = call("POST","/v1/converse", json.encodeToString(ConverseReq.serializer(), req), timeout = 30000, token = token).map { json.decodeFromString(ConverseRes.serializer(), it) }
    /**
     * token defaults to authToken here, so registration carries a bearer header only if one is
     * already set.
     */
    suspend fun register(name: String, phone: String, password: String) = call("POST","/v1/auth/register", json.encodeToString(Register.serializer(), Register(name, phone, password))).map { json.decodeFromString(RegisterResponse.serializer(), it) }
    /**
     * Core transport for the JSON endpoints: a 2xx body comes back as a success, and any exception
     * comes back as a failure. timeout is the read timeout in milliseconds, while the connect
     * timeout is fixed at 15 s.
     */
    internal suspend fun call(
        method: String, path: String, body: String? = null, raw: ByteArray? = null,
        contentType: String = "application/json", timeout: Int = 45000, token: String = authToken
    ): Result<String> = withContext(Dispatchers.IO) {
        // runCatching turns URL errors, connection failures, timeouts and the non-2xx exception
        // below into a failed Result instead of throwing to the caller.
        runCatching {
            // path is appended to base without encoding, so it must begin with "/" and already
            // carry any query string.
            val conn = (URL("$base$path").openConnection() as HttpURLConnection).apply {
                // HttpURLConnection refuses PATCH: it goes as a POST that names it.
                requestMethod = if (method == "PATCH") "POST" else method
                if (method == "PATCH") setRequestProperty("X-HTTP-Method-Override", "PATCH")
                connectTimeout = 15000
                readTimeout = timeout
                // A blank token sends no header at all rather than an empty bearer value.
                if (token.isNotBlank()) setRequestProperty("Authorization","Bearer $token")
                // raw wins over body when both are given. With neither, doOutput stays off and no
                // Content-Type is set, as for GET, DELETE and clearChat's bodyless POST.
                if (raw != null) {
                    doOutput = true; setRequestProperty("Content-Type", contentType)
                    outputStream.use { it.write(raw) }
                } else if (body != null) {
                    doOutput = true; setRequestProperty("Content-Type", contentType)
                    // toByteArray() encodes the string as UTF-8.
                    outputStream.use { it.write(body.toByteArray()) }
                }
            }
            // Reading responseCode sends the request and waits for the status line.
            val code = conn.responseCode
            // For failures the error stream is read so the server's message can be surfaced; a
            // null stream leaves the text empty.
            val text = (if (code in 200..299) conn.inputStream else conn.errorStream)?.bufferedReader()?.readText().orEmpty()
            // A 401 whose body is {"error":"bad token"} fails with that JSON as its message, while
            // a 500 with no body fails with "HTTP 500"; either way the ApiError carries the code.
            if (code !in 200..299) throw ApiError(text.ifBlank { "HTTP $code" }, code)
            // Success returns the raw text, possibly empty, and leaves decoding to the caller.
            text
        }
    }

    /**
     * Fetches a binary body (a mail attachment, a Space file) from a path on the backend. A null
     * token sends authToken; non-2xx fails with an ApiError as in call.
     */
    suspend fun download(path: String, token: String?): Result<ByteArray> = withContext(Dispatchers.IO) {
        runCatching {
            val conn = (URL(url(path)).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15000; readTimeout = 120000
                val t = token ?: authToken
                if (t.isNotBlank()) setRequestProperty("Authorization", "Bearer $t")
            }
            val code = conn.responseCode
            if (code !in 200..299) throw ApiError(conn.errorStream?.bufferedReader()?.readText().orEmpty().ifBlank { "HTTP $code" }, code)
            conn.inputStream.use { it.readBytes() }
        }
    }

    // Downsamples the photo so its longest side is at most 1280 px, then re-encodes it as JPEG.
    internal fun jpeg(context: Context, uri: Uri): ByteArray {
        // Reads the whole source into memory because it is decoded twice, once for bounds and once
        // for pixels, and a content stream can't be rewound.
        val stream = context.contentResolver.openInputStream(uri) ?: throw IllegalStateException("Couldn't open the photo.")
        val bytes = stream.use { it.readBytes() }
        // The bounds pass fills only outWidth and outHeight without allocating pixels. If decoding
        // fails they are -1, so the loop below leaves sample at 1.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        var sample = 1
        // Doubles sample only while the subsampled long side stays at least 1280, so the decoded
        // image is never smaller than the target. For 4000×3000, 4000/2 = 2000 passes and 4000/4 =
        // 1000 stops, leaving sample = 2.
        while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 1280) sample *= 2
        // A null decode means the bytes are not an image the platform can read, and the upload
        // fails with that message.
        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalStateException("That file isn't a photo.")
        // Finishes the resize exactly: the 2000×1500 bitmap from the example gets scale 1280/2000
        // = 0.64 and becomes 1280×960. An image already within 1280 keeps scale 1 and is not
        // rescaled.
        val scale = min(1.0f, 1280.0f / max(bitmap.width, bitmap.height))
        if (scale < 1.0f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
        // Encodes at JPEG quality 82 into memory; these bytes become uploadImage's request body.
        return ByteArrayOutputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 82, it); it.toByteArray() }
    }

    /**
     * Posts the downsampled JPEG straight to Brand.CDN_URL instead of going through call, so no
     * Authorization header is sent; the result is the stored image's URL.
     */
    suspend fun uploadImage(context: Context, uri: Uri): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val raw = jpeg(context, uri)
            val conn = (URL(Brand.CDN_URL).openConnection() as HttpURLConnection).apply { requestMethod="POST"; connectTimeout=20000; readTimeout=45000; doOutput=true; setRequestProperty("Content-Type","image/jpeg") }
            conn.outputStream.use { it.write(raw) }
            val code = conn.responseCode
            val body = (if (code in 200..299) conn.inputStream else conn.errorStream)?.bufferedReader()?.readText().orEmpty()
            // Same failure rule as call, except that a blank error body gives "Upload failed
            // (code)".
            if (code !in 200..299) throw RuntimeException(body.ifBlank { "Upload failed ($code)" })
            // The inner runCatching keeps a JSON decode failure from failing the upload, and the
            // trimmed body is used instead.
            runCatching { json.decodeFromString(Uploaded.serializer(), body).url }.getOrElse { body.trim() }   // {"url":…} or a bare URL
        }
    }

    /**
     * Uploads an in-memory bitmap to Brand.IMAGES_URL at JPEG quality 85, with no resizing and a
     * 60 s read timeout. The reply is read the same way as in uploadImage.
     */
    suspend fun uploadPoster(bitmap: android.graphics.Bitmap): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            // also returns the stream after compress has written into it, so toByteArray() holds
            // the whole JPEG.
            val raw = java.io.ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
            val conn = (URL(Brand.IMAGES_URL).openConnection() as HttpURLConnection).apply { requestMethod="POST"; connectTimeout=20000; readTimeout=60000; doOutput=true; setRequestProperty("Content-Type","image/jpeg") }
            conn.outputStream.use { it.write(raw) }
            val code = conn.responseCode
            val body = (if (code in 200..299) conn.inputStream else conn.errorStream)?.bufferedReader()?.readText().orEmpty()
            if (code !in 200..299) throw RuntimeException(body.ifBlank { "Upload failed ($code)" })
            runCatching { json.decodeFromString(Uploaded.serializer(), body).url }.getOrElse { body.trim() }
        }
    }
    /**
     * Sends a content URI's bytes unchanged to Brand.FILES_URL with a 90 s read timeout. The whole
     * file is held in memory while it is sent.
     */
    suspend fun uploadFile(context: Context, uri: Uri): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val res = context.contentResolver
            val raw = res.openInputStream(uri)?.use { it.readBytes() } ?: throw RuntimeException("Can't read that file")
            // Falls back to application/octet-stream when the provider reports no type.
            val mime = res.getType(uri)
                ?: "application/octet-stream"
            val conn = (URL(Brand.FILES_URL).openConnection() as HttpURLConnection).apply { requestMethod="POST"; connectTimeout=20000; readTimeout=90000; doOutput=true; setRequestProperty("Content-Type", mime) }
            conn.outputStream.use { it.write(raw) }
            val code = conn.responseCode
            val body = (if (code in 200..299) conn.inputStream else conn.errorStream)?.bufferedReader()?.readText().orEmpty()
            if (code !in 200..299) throw RuntimeException(body.ifBlank { "Upload failed ($code)" })
            runCatching { json.decodeFromString(Uploaded.serializer(), body).url }.getOrElse { body.trim() }
        }
    }
    /**
     * url has no default, so a reply without it fails to decode and the uploaders fall back to the
     * raw body text.
     */
    @Serializable private data class Uploaded(val url: String)
    /**
     * Sends the text together with the prior turns and returns only the reply string, using a 60 s
     * read timeout.
     */
    suspend fun aiTry(text: String, history: List<AiReplyMessage>) = call("POST","/v1/ai/try", json.encodeToString(AiTry.serializer(), AiTry(text, history.map { AiTurn(it.role, it.text) })), timeout=60000).map { json.decodeFromString(AiTryReply.serializer(), it).reply }
    /**
     * The consent level is sent as the version field of Consent.
     */
    suspend fun recordConsent(consentLevel: Int) = call("POST","/v1/consent", json.encodeToString(Consent.serializer(), Consent(consentLevel)))
    /**
     * payload goes out verbatim, so the caller must pass JSON that is already encoded.
     */
    suspend fun registerLinks(payload: String) = call("POST","/v1/links", payload)
    /**
     * Meta's start reply is decoded with the same WaStart shape as waStart, and only its url is
     * returned.
     */
    suspend fun metaStart() = call("POST","/v1/meta/start", "{}").map { json.decodeFromString(WaStart.serializer(), it).url }
    suspend fun metaStatus() = call("GET","/v1/meta/status").map { json.decodeFromString(MetaStatus.serializer(), it) }
    suspend fun metaSettings(settings: WaSettings) = call("POST","/v1/meta/settings", json.encodeToString(WaSettings.serializer(), settings)).map { ok(it) }
    /**
     * The explicit 45 s timeout equals call's default.
     */
    suspend fun metaDisconnect() = call("POST","/v1/meta/disconnect", "{}", timeout=45000).map { ok(it) }
    suspend fun waStart() = call("POST","/v1/wa/start", "{}").map { json.decodeFromString(WaStart.serializer(), it).url }
    suspend fun waStatus() = call("GET","/v1/wa/status").map { json.decodeFromString(WaStatus.serializer(), it) }
    suspend fun waSettings(settings: WaSettings) = call("POST","/v1/wa/settings", json.encodeToString(WaSettings.serializer(), settings)).map { ok(it) }
    suspend fun waDisconnect() = call("POST","/v1/wa/disconnect", "{}").map { ok(it) }
    /**
     * Uses the passed token rather than authToken, and returns the raw reply text.
     */
    suspend fun syncPhoneActivity(activity: PhoneActivity, token: String) = call("POST","/v1/phone-activity", json.encodeToString(PhoneActivity.serializer(), activity), token = token)
    suspend fun pay(request: PayRequest) = call("POST","/v1/payments/momo", json.encodeToString(PayRequest.serializer(), request)).map { json.decodeFromString(PayResponse.serializer(), it) }
    /**
     * Reads one payment by id, decoded into the same PayResponse shape that pay returns.
     */
    suspend fun payStatus(id: String) = call("GET","/v1/payments/$id").map { json.decodeFromString(PayResponse.serializer(), it) }
    suspend fun submitSenderId(request: SenderIdRequest) = call("POST","/v1/sender-id", json.encodeToString(SenderIdRequest.serializer(), request)).map { ok(it) }
    /**
     * days becomes the query string, so report(7) requests /v1/report?days=7.
     */
    suspend fun report(days: Int) = call("GET","/v1/report?days=$days").map { json.decodeFromString(Report.serializer(), it) }
    suspend fun teamList() = call("GET","/v1/team").map { json.decodeFromString(TeamList.serializer(), it) }
    suspend fun business() = call("GET","/v1/business").map { json.decodeFromString(BusinessRestore.serializer(), it) }

    // ── Auth ────────────────────────────────────────────────────────────────
    suspend fun startAuth(phone: String) = call("POST", "/v1/auth/start",
        json.encodeToString(PhoneOnly.serializer(), PhoneOnly(phone)))
        .map { json.decodeFromString(AuthStartResponse.serializer(), it) }

    /**
     * A null name is sent as blank; device travels as Verify's password (a password reset sets it). The reply uses the AuthVerifyResponse shape shared with
     * claim, google, facebook and login.
     */
    suspend fun verifyAuth(phone: String, code: String, name: String?, device: String) =
        call("POST", "/v1/auth/verify",
            json.encodeToString(Verify.serializer(), Verify(phone, code, name.orEmpty(), device)))
            .map { json.decodeFromString(AuthVerifyResponse.serializer(), it) }

    /**
     * Checks the given token rather than authToken, so a token can be validated before it is
     * stored.
     */
    suspend fun me(token: String) = call("GET", "/v1/me", token = token)
        .map { json.decodeFromString(MeResponse.serializer(), it) }

    /**
     * The reply body is returned undecoded.
     */
    suspend fun logout(token: String) = call("POST", "/v1/auth/logout", "{}", token = token)

    suspend fun claim(phone: String, code: String) =
        call("POST", "/v1/auth/claim", json.encodeToString(ClaimReq.serializer(), ClaimReq(phone, code)))
            .map { json.decodeFromString(AuthVerifyResponse.serializer(), it) }

    suspend fun google(idToken: String) =
        call("POST", "/v1/auth/google", json.encodeToString(GoogleToken.serializer(), GoogleToken(idToken)))
            .map { json.decodeFromString(AuthVerifyResponse.serializer(), it) }

    /**
     * The access token is wrapped in FbToken, the same wrapper metaToken sends to /v1/meta/token.
     */
    suspend fun facebook(accessToken: String) =
        call("POST", "/v1/auth/facebook", json.encodeToString(FbToken.serializer(), FbToken(accessToken)))
            .map { json.decodeFromString(AuthVerifyResponse.serializer(), it) }

    suspend fun metaToken(token: String) =
        call("POST", "/v1/meta/token", json.encodeToString(FbToken.serializer(), FbToken(token))).map { ok(it) }

    /**
     * Password login returns the same session response as the phone and social sign-ins.
     */
    suspend fun login(username: String, password: String) =
        call("POST", "/v1/auth/login", json.encodeToString(Login.serializer(), Login(username, password)))
            .map { json.decodeFromString(AuthVerifyResponse.serializer(), it) }

    // MFA. GET: the current MFA status. POST: verify a code.
    suspend fun mfaStatus(token: String) = call("GET", "/v1/auth/mfa?android_sms=1", token = token)
        .mapCatching { json.decodeFromString(MfaStatus.serializer(), it) }

    /**
     * mapCatching, here and in mfaStatus, turns a decode error into a failed Result. With the map
     * used by most other endpoints, a malformed success body would throw out of the suspend call
     * instead.
     */
    suspend fun mfaVerify(token: String, code: String) = call("POST", "/v1/auth/mfa",
        json.encodeToString(MfaCode.serializer(), MfaCode(code)), token = token)
        .mapCatching { json.decodeFromString(MfaStatus.serializer(), it) }

    // ── Chats ───────────────────────────────────────────────────────────────
    suspend fun chatsFull() = call("GET", "/v1/chats").map { json.decodeFromString(ChatsResponse.serializer(), it) }
    /**
     * Keeps only the chat list and drops any other fields of ChatsResponse.
     */
    suspend fun chats() = chatsFull().map { it.chats }

    suspend fun reply(chatId: String, text: String) =
        call("POST", "/v1/chats/$chatId/reply", json.encodeToString(TextOnly.serializer(), TextOnly(text))).map { ok(it) }

    /**
     * Shares the reply path with the overload above, but sends a full ReplyReq instead of a bare
     * text body.
     */
    suspend fun reply(chatId: String, req: ReplyReq) =
        call("POST", "/v1/chats/$chatId/reply", json.encodeToString(ReplyReq.serializer(), req)).map { ok(it) }

    /**
     * Addresses the reply by phone number instead of by chat id, and decodes its own response
     * type.
     */
    suspend fun sendReply(phone: String, text: String) =
        call("POST", "/v1/sms/reply", json.encodeToString(ReplySms.serializer(), ReplySms(phone, text)))
            .map { json.decodeFromString(ReplySmsResponse.serializer(), it) }

    suspend fun saveContact(phone: String, name: String, note: String) =
        call("POST", "/v1/contacts", json.encodeToString(SaveContact.serializer(), SaveContact(phone, name, note))).map { ok(it) }

    /**
     * The encoded JSON object lists the templates in the map's order.
     */
    suspend fun saveTemplates(templates: Map<String, String>) =
        call("POST", "/v1/templates", json.encodeToString(Templates.serializer(), Templates(templates))).map { ok(it) }

    /**
     * One prior turn passed to aiTry; role and text are free strings.
     */
    @Serializable data class AiReplyMessage(val role: String, val text: String)

    /**
     * text is written as the body exactly as given under the JSON content type, with a short 10 s
     * read timeout, and the reply is decoded as AiWriter.Res.
     */
    suspend fun aiReply(text: String, token: String) =
        call("POST", "/v1/ai/reply", text, token = token, timeout = 10000)
            .map { json.decodeFromString(AiWriter.Res.serializer(), it) }

    suspend fun saveProfile(profile: BusinessProfile) =
        call("POST", "/v1/business", json.encodeToString(BusinessProfile.serializer(), profile))
            .map { json.decodeFromString(BusinessSaveResponse.serializer(), it) }

    // Bulk Message — GET history, POST to send, GET one bulk for its details, POST an action on one bulk.
    /**
     * Every field has a default, so a partial reply, such as one carrying only error, still
     * decodes.
     */
    @Serializable @SerialName("com.galderel.app.data.GalderelApi.BulkSent")
    data class BulkSent(val message: String = "", val id: Long = 0, val total: Int = 0, val creditsUsed: Int = 0, val ok: Boolean = false, val bulkId: Long? = null, val sent: Int = 0, val failed: Int = 0, val skipped: Int = 0, val cost: Double = 0.0, val balance: Double = 0.0, val error: String = "")
    @Serializable data class BulkItem(val id: Long = 0, val title: String = "", val text: String = "", val channel: String = "", val audience: String = "", val total: Int = 0, val sent: Int = 0, val errors: Int = 0, val pending: Int = 0, val cost: Double = 0.0, val status: String = "", val created_at: String? = null, val done_at: String? = null)
    /**
     * Uses a 90 s read timeout, twice the default.
     */
    suspend fun bulkSend(b: BulkSend) = call("POST", "/v1/sms/bulk", json.encodeToString(BulkSend.serializer(), b), timeout = 90000)
        .map { json.decodeFromString(BulkSent.serializer(), it) }
    suspend fun bulkHistory() = call("GET", "/v1/sms/bulk").map { json.decodeFromString(BulkHistory.serializer(), it) }
    /**
     * Defaults let a reply that lacks bulk or sends decode to an empty BulkItem and an empty list.
     */
    @Serializable @SerialName("com.galderel.app.data.GalderelApi.BulkDetail")
    data class BulkDetail(
        val job: BulkJob,
        val pending: List<String> = emptyList(),
        val failed: List<BulkFail> = emptyList(),
        val bulk: BulkItem = BulkItem(), val sends: List<BlastSend> = emptyList())
    suspend fun bulkDetail(id: Long) = call("GET", "/v1/sms/bulk/$id").map { json.decodeFromString(BulkDetail.serializer(), it) }
    /**
     * action becomes the last path segment, so bulkAction(5, a) posts an empty JSON object to
     * /v1/sms/bulk/5/a.
     */
    suspend fun bulkAction(id: Long, action: String) = call("POST", "/v1/sms/bulk/$id/$action", "{}").map { ok(it) }

    /**
     * enabled defaults to true and is always encoded because encodeDefaults is on.
     */
    @Serializable data class SimRequest(val masks: List<String> = emptyList(), val dest: String = "", val text: String = "", val enabled: Boolean = true)
    @Serializable data class SimJob(val jobId: String? = null, val queued: Int = 0, val skipped: Int = 0, val error: String = "")
    /**
     * Uses the given token and mapCatching, so a bad body fails the Result instead of throwing.
     */
    suspend fun simJob(body: SimRequest, token: String): Result<SimJob> =
        call("POST", "/v1/sim-outbox", json.encodeToString(SimRequest.serializer(), body), token = token)
            .mapCatching { json.decodeFromString(SimJob.serializer(), it) }

    @Serializable data class KnowledgeItem(val id: Long = 0, val title: String = "", val content: String = "", val file_name: String? = null, val file_url: String? = null)

    // Only the fields that are passed are changed.
    suspend fun chatUpdate(chatId: String, status: String? = null, starred: Boolean? = null,
                           read: Boolean? = null, assign: Long? = null, pinned: Boolean? = null) = call("POST","/v1/chats/$chatId/update", json.encodeToString(ChatPatch.serializer(), ChatPatch(status, starred, read, assign, pinned))).map { ok(it) }

    /**
     * withActivity only adds ?peek=1 to the request path.
     */
    suspend fun chat(chatId: String, withActivity: Boolean = false) = call("GET","/v1/chats/$chatId${if (withActivity) "?peek=1" else ""}").map { json.decodeFromString(ChatDetail.serializer(), it) }

    /**
     * Returns the tags echoed in the reply rather than the list that was sent.
     */
    suspend fun setTags(chatId: String, tags: List<String>) = call("POST","/v1/chats/$chatId/tags", json.encodeToString(TagsReq.serializer(), TagsReq(tags))).map { json.decodeFromString(TagsRes.serializer(), it).tags }

    /**
     * true is sent as "ai" and false as "human".
     */
    suspend fun setMode(chatId: String, aiMode: Boolean) =
        call("POST", "/v1/chats/$chatId/mode", json.encodeToString(ModeOnly.serializer(), ModeOnly(if (aiMode) "ai" else "human"))).map { ok(it) }

    /**
     * Snake-case property names match the JSON keys directly; nullable fields accept values that
     * are absent or null.
     */
    @Serializable data class Customer(val chatId: String = "", val name: String? = null, val phone: String? = null, val email: String? = null, val tags: List<String> = emptyList(), val status: String? = null, val deal_stage: String? = null, val source: String? = null, val created_at: String? = null, val updated_at: String? = null)
    @Serializable data class CustomerEvent(val id: Long = 0, val chat_id: String = "", val kind: String = "", val detail: String? = null, val created_at: String? = null)
    @Serializable data class ChatNote(val id: Long = 0, val chat_id: String = "", val note: String = "", val author: String? = null, val created_at: String? = null)

    // ── The reply inbox's write endpoints ──────────────────────────────────
    suspend fun deleteChat(chatId: String) = call("DELETE", "/v1/chats/$chatId").map { ok(it) }

    /**
     * Saves the customer's name and phone on the chat.
     */
    suspend fun chatCustomer(chatId: String, name: String, phone: String) =
        call("POST", "/v1/chats/$chatId/customer", json.encodeToString(CustomerReq.serializer(), CustomerReq(name, phone)))
            .map { ok(it) }

    suspend fun chatNote(chatId: String, note: String) =
        call("POST", "/v1/chats/$chatId/note", json.encodeToString(NoteReq.serializer(), NoteReq(note))).map { ok(it) }

    /**
     * Posts with no body, so call writes nothing and sets no Content-Type.
     */
    suspend fun clearChat(chatId: String) =
        call("POST", "/v1/chats/$chatId/clear").map { ok(it) }

    /**
     * Maps each PhoneContact to an ImportContact of number and name. The raw reply text is
     * returned undecoded.
     */
    suspend fun importPhoneContacts(token: String, phoneContacts: List<PhoneContact>): Result<String> {
        val value = json.encodeToString(
            ContactRows.serializer(),
            ContactRows(phoneContacts.map { ImportContact(it.number, it.name) })
        )
        return call("POST", "/v1/contacts/import", value, token = token)
    }

    // ── Knowledge ──────────────────────────────────────────────────────────
    suspend fun knowledge() = call("GET","/v1/knowledge").map { json.decodeFromString(KnowledgeList.serializer(), it).items }

    /**
     * Built by recordConsent, which passes its consent level as version.
     */
    @Serializable data class Consent(val version: Int = 0)

    /**
     * The read timeout is 150 s.
     */
    suspend fun addKnowledgeLink(url: String, type: String, title: String) =
        call("POST", "/v1/knowledge/link", json.encodeToString(KnowledgeLink.serializer(), KnowledgeLink(url, type, title)), timeout = 150000).map { ok(it) }

    // ?site=1 also deletes the site's indexed pages.
    suspend fun deleteKnowledge(id: Long, deleteSite: Boolean = false) =
        call("DELETE", "/v1/knowledge/$id${if (deleteSite) "?site=1" else ""}").map { ok(it) }

    // ── Payments ───────────────────────────────────────────────────────────
    @Serializable data class PlayClaim(val purchaseToken: String, val productId: String)
    @Serializable data class PlayResult(val ok: Boolean = false, val message: String = "", val account: Account? = null, val tier: String = "", val expiresAt: String? = null, val error: String = "")
    /**
     * Decodes PlayResult, whose defaults let an error reply with only error set still decode.
     */
    suspend fun playVerify(purchaseToken: String, productId: String) =
        call("POST", "/v1/payments/play", json.encodeToString(PlayClaim.serializer(), PlayClaim(purchaseToken, productId)))
            .map { json.decodeFromString(PlayResult.serializer(), it) }

    suspend fun deleteAccount() =
        call("DELETE", "/v1/account").map { ok(it) }

    // ── CRM ────────────────────────────────────────────────────────────────
    @Serializable data class NewDeal(val chatId: String)
    /**
     * contact is required; phone, kind and note may be left null.
     */
    @Serializable data class CrmField(val key: String = "", val label: String = "", val type: String = "text")
    @Serializable data class CrmOption(val value: String = "", val label: String = "")
    @Serializable data class CrmPerson(val chatId: String = "", val name: String? = null, val email: String? = null)
    /**
     * fields holds JsonElement values, so custom CRM fields of any JSON type decode without a
     * fixed schema.
     */
    @Serializable data class Deal(val id: String = "", val chatId: String = "", val stage: String = "", val title: String? = null, val value: Double = 0.0, val currency: String? = null, val person: CrmPerson = CrmPerson(), val note: String? = null, val owner: String? = null, val stageChangedAt: String? = null, val created_at: String? = null, val fields: Map<String, kotlinx.serialization.json.JsonElement> = emptyMap())
    /**
     * mode defaults to "off" when the reply omits it.
     */
    @Serializable data class Crm(
        val pipeline: CrmPipeline = CrmPipeline(),
        val deals: List<CrmDeal> = emptyList(),
        val canEdit: Boolean = true,
        val category: String = "other",
        val categories: List<CrmCategory> = emptyList(),
    )
    /**
     * A missing stages entry decodes to null, not an empty list.
     */
    @Serializable data class CrmSettings(val category: String, val stages: List<String>? = null)
    /**
     * Every property defaults to null and encodeDefaults is on, so properties left unset are still
     * sent, as explicit JSON nulls.
     */
    @Serializable data class DealPatch(
        val stage: String? = null,
        val status: String? = null,
        val due: String? = null,
        val dueNote: String? = null,
        val note: String? = null,
        val name: String? = null,
        val title: String? = null,
        val phone: String? = null,
        val value: Double? = null,
        val pipeline: String? = null, val currency: String? = null, val fields: Map<String, kotlinx.serialization.json.JsonElement>? = null)
    suspend fun newDeal(body: NewDealForm) = call("POST","/v1/crm", json.encodeToString(NewDealForm.serializer(), body)).map { json.decodeFromString(NewDealRes.serializer(), it) }
    suspend fun crm() = call("GET","/v1/crm").map { json.decodeFromString(Crm.serializer(), it) }
    suspend fun updateDeal(dealId: String, d: DealPatch) = call("POST","/v1/crm/$dealId", json.encodeToString(DealPatch.serializer(), d)).map { ok(it) }
    suspend fun deleteDeal(dealId: String) = call("DELETE","/v1/crm/$dealId").map { ok(it) }
    /**
     * Sends the chosen pipeline and its stages in one request.
     */
    suspend fun saveCrmSettings(pipeline: String, stages: List<String>?) = call("POST", "/v1/crm/settings", json.encodeToString(CrmSettings.serializer(), CrmSettings(pipeline, stages))).map { ok(it) }

    /**
     * Posts a bare chatId to the same /v1/crm path as newDeal and decodes the same NewDealRes.
     */
    suspend fun addChatToCrm(chatId: String) = call("POST","/v1/crm", json.encodeToString(NewDeal.serializer(), NewDeal(chatId))).map { json.decodeFromString(NewDealRes.serializer(), it) }

    // ── The big-file uploader — started, sent in numbered parts, then finished or dropped.
    @Serializable
    @SerialName("com.galderel.app.data.GalderelApi.BigNew")
    data class BigNew(
    val name: String,
    val size: Long,
    val chatId: String? = null,
    val days: Int = 30,
    val poster: String? = null
    )
    /**
     * partBytes falls back to BigFile.PART_BYTES when the reply omits it.
     */
    @Serializable
    @SerialName("com.galderel.app.data.GalderelApi.BigStarted")
    data class BigStarted(
    val id: String = "",
    val part: Long = 25L * 1024 * 1024,
    val bigId: String = "", val partBytes: Long = BigFile.PART_BYTES, val template: String = "")
    /**
     * Private request body used by bigAsk.
     */
    @Serializable private data class ChatRef(val chatId: String)
    /**
     * Private reply shape read by bigDone and bigInfo; only file is returned from it.
     */
    @Serializable private data class BigFileRes(val status: String = "", val file: BigFile = BigFile())

    /**
     * First step of the upload: it returns the bigId that the part, done, drop and info calls put
     * in their paths. Parts are then sent with bigPart, numbered by the n query parameter, and
     * bigPart discards the reply body.
     */
    suspend fun bigStart(req: BigNew) = call("POST", "/v1/big", json.encodeToString(BigNew.serializer(), req)).mapCatching { json.decodeFromString(BigStarted.serializer(), it) }

    // PUT one part, with a 3 minute timeout.
    suspend fun bigPart(bigId: String, n: Int, data: ByteArray) = call("PUT", "/v1/big/$bigId/part?n=$n", raw = data, contentType = "application/octet-stream", timeout = 180_000).map { Unit }
    /**
     * Finishes the upload after all parts are sent, with a 120 s timeout. It returns the file
     * field (its url is the link), which is an empty BigFile if the reply omits it.
     */
    suspend fun bigDone(bigId: String) = call("POST", "/v1/big/$bigId/done", "{}", timeout = 120_000).mapCatching { json.decodeFromString(BigFileRes.serializer(), it).file }

    /**
     * Decodes BigAsk, whose hoursLeft is null when the reply leaves it out.
     */
    suspend fun bigAsk(chatId: String) = call("POST", "/v1/big/ask", json.encodeToString(ChatRef.serializer(), ChatRef(chatId))).mapCatching { json.decodeFromString(BigAsk.serializer(), it) }
    @Serializable data class BigAsk(val id: String = "", val url: String = "", val prompt: String = "", val hoursLeft: Double? = null)

    /**
     * Abandons an upload instead of finishing it; the reply body is discarded.
     */
    suspend fun bigDrop(bigId: String) = call("DELETE", "/v1/big/$bigId").map { Unit }
    /**
     * Reads the file field for an existing bigId.
     */
    suspend fun bigInfo(bigId: String) = call("GET", "/v1/big/$bigId").mapCatching { json.decodeFromString(BigFileRes.serializer(), it).file }

    // ── Models ─────────────────────────────────────────────────────────────
    @Serializable
    data class BigFile(val id: String = "", val name: String = "", val size: Long = 0, val url: String = "", val parts: List<Int>? = null) {
        companion object { const val PART_BYTES = 25L * 1024 * 1024 }
    }

    /**
     * A missing status decodes as "done" and missing parts as 1.
     */
    @Serializable data class BulkJob(val id: Long, val message: String = "", val sent: Int = 0, val failed: Int = 0, val pending: Int = 0, val total: Int = 0, val status: String = "done", val sendAt: Long? = null, val created: Long = 0, val sender_id: String? = null, val parts: Int = 1)
    /**
     * If fields are absent, jobs is empty and both flags are false.
     */
    @Serializable data class BulkHistory(val jobs: List<BulkJob> = emptyList(), val credits: Int = 0, val allowed: Boolean = false, val canSend: Boolean = false, val senderId: SenderIdInfo? = null)
    @Serializable
    @SerialName("com.galderel.app.data.GalderelApi.BulkFail")
    data class BulkFail(
    val phone: String,
    val error: String? = null
    )
    @Serializable
    @SerialName("com.galderel.app.data.GalderelApi.BulkSend")
    data class BulkSend(val message: String, val recipients: List<Recipient>, val sendAt: Long? = null)
    // A single recipient: phone number plus string variables keyed by name.
    @Serializable @SerialName("com.galderel.app.data.GalderelApi.Recipient") data class Recipient(val phone: String, val vars: Map<String, String> = emptyMap())
    // One number of a blast and how its send went.
    @Serializable data class BlastSend(val phone: String = "", val status: String = "", val error: String? = null)

    @Serializable
    @SerialName("com.galderel.app.data.GalderelApi.ChatPatch")
    data class ChatPatch(
        val status: String? = null,
        val starred: Boolean? = null,
        val read: Boolean? = null,
        val assign: Long? = null,
        val pinned: Boolean? = null,
    )
    @Serializable data class ChatsResponse(val chats: List<ChatSummary> = emptyList(), val allowance: ChatAllowance? = null)
    @Serializable data class TextOnly(val text: String)
    @Serializable data class ClaimReq(val code: String, val verifier: String)
    @Serializable data class FbToken(val token: String)
    @Serializable data class Templates(val templates: Map<String, String>)

    @Serializable data class ContactRows(val rows: List<ImportContact>)
    @Serializable data class CustomerReq(val name: String, val phone: String)
    @Serializable data class NoteReq(val note: String)
    /**
     * phone is required when decoding; name and note default to empty.
     */
    @Serializable
    data class SaveContact(val phone: String, val name: String = "", val note: String = "")
    @Serializable data class TagsReq(val tags: List<String>)
    @Serializable data class TagsRes(val tags: List<String> = emptyList())
    @Serializable data class TeamList(val members: List<TeamPerson> = emptyList(), val canManage: Boolean = false)

    @Serializable
    data class TeamPerson(val id: Long = 0, val name: String = "", val skills: String = "", val online: Boolean = false) {
        /** Entry used to leave something unassigned. */
        constructor() : this(0, "Nobody (unassign)", "", false)
    }

    @Serializable
    data class WorkspaceAnalytics(val counts: List<Int>, val trend: List<Int>, val channels: List<Int>)

    // The stages a business moves its deals through, and what it calls them.
    @Serializable data class CrmPipeline(val stages: List<String> = emptyList(), val won: String = "Won", val label: String = "Deals", val item: String = "deal")
    /**
     * Neither property has a default, so decoding fails when id or name is missing.
     */
    @Serializable data class CrmCategory(val id: String, val name: String)
    /**
     * Every property has a default, so a deal decodes even when fields are absent, with missing
     * optional fields left null.
     */
    @Serializable data class CrmDeal(
        val id: String = "",
        val chatId: String? = null,
        val name: String? = null,
        val phone: String? = null,
        val channel: String = "web",
        val avatar: String? = null,
        val title: String? = null,
        val stage: String = "",
        val status: String = "open",
        val value: Double = 0.0,
        val due: String? = null,
        val dueNote: String? = null,
        val updated: Long = 0L,
        val priority: String = "normal",
        val notes: List<String> = emptyList(),
        val closedAt: Long? = null
    )
    /** Agrega un cliente/lead nuevo. */
    @Serializable data class NewDealForm(
        val name: String,
        val phone: String = "",
        val title: String = "",
        val value: Double = 0.0,
        val stage: String? = null,
        val due: String? = null,
        val note: String? = null,
    )
    /**
     * Each field has a default, so a reply that omits ok, message or id still decodes, with ok
     * reading true.
     */
    @Serializable data class NewDealRes(val ok: Boolean = true, val message: String = "", val id: String = "")

    /** Actividad reportada por el teléfono. */
    @Serializable data class PhoneActivity(
        val device: String,
        val label: String,
        val entries: List<ActivityEntry>,
        /** Canales (nombres), opcional. */
        val channels: List<String>? = null,
    )

    // ── Reports: what report() decodes, with the fields the report screens read ──
    @Serializable data class ReportKpi(
        val chats: Int = 0, val msgs: Int = 0, val avg: String = "—", val byCh: Map<String, Int> = emptyMap(),
        val conversations: List<Int> = listOf(0, 0),
        val missedAnswered: List<Int> = listOf(0, 0),
        val missedSeries: List<Int> = emptyList(),
        val callsAnswered: List<Int>? = null,
        val callsSeries: List<Int>? = null,
        val newCustomers: List<Int> = listOf(0, 0),
        val newSeries: List<Int> = emptyList(),
        val firstReply: List<Int?> = listOf(null, null),
    )
    @Serializable
    data class ReportWho(val firstDate: String? = null, val others: Int = 0, val withPhone: Int = 0, val totalContacts: Int = 0,
                         val ai: Int = 0, val template: Int = 0, val team: Int = 0,
                         val aiSpeed: Int? = null, val teamSpeed: Int? = null)
    @Serializable data class ReportTip(val text: String = "", val severity: String = "", val title: String = "", val body: String = "", val action: String? = null)
    /**
     * Decoding fails without type and label, while missing calls or replied become zero.
     */
    @Serializable data class ReportCall(val type: String, val label: String, val calls: Int = 0, val replied: Int = 0,
                                        val who: String = "", val ph: String? = null, val why: String = "", val prio: String = "", val act: String = "",
                                        val day: String = "", val missed: Int = 0)
    @Serializable data class ReportEmail(
        val bizDays: Int = 0, val cur: Int = 0, val prev: Int = 0,
        val received: List<Int> = listOf(0, 0),
        val series: List<Int> = emptyList(),
        val aiReplied: Int = 0,
        val aiDrafts: Int = 0,
        val needsYou: Int = 0,
        val sent: Int = 0,
        val boxes: Int = 0,
    )
    @Serializable
    data class Report(
        val days: Int = 7,
        // `start` — момент (мс), с которого подсчитан отчёт; 0 — не задан.
        val start: Long = 0,
        // Длина шага бакета в мс.
        val step: Long = 86_400_000,
        val n: Int = 7,
        val channels: List<String> = emptyList(),
        val cur: List<List<Int>> = emptyList(),
        val prev: List<List<Int>> = emptyList(),
        val kpi: ReportKpi = ReportKpi(),
        val funnel: List<Int> = listOf(0, 0, 0, 0),
        val heat: List<List<Int>> = emptyList(),
        val who: ReportWho = ReportWho(),
        val tip: ReportTip? = null,
        val calls: List<ReportCall> = emptyList(),
        val others: List<String> = emptyList(),
        val email: ReportEmail? = null
    )

    /**
     * Uploads a file (or a photo, re-encoded as JPEG) to the knowledge base.
     * Reading the file is wrapped in a Result; the upload itself is not.
     */
    suspend fun addKnowledgeFile(ctx: Context, uri: Uri, image: Boolean): Result<OkResponse> = withContext(Dispatchers.IO) {
        val (bytes, mime, fname) = runCatching {
            val cr = ctx.contentResolver
            // Takes the first column of the first row as the name, falling back to Photo or
            // Document when the query returns null, has no rows or holds a null value.
            val name = cr.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
                ?: if (image) "Photo" else "Document"
            if (image) {
                Triple(jpeg(ctx, uri), "image/jpeg", name)
            } else {
                val b = cr.openInputStream(uri)?.use { it.readBytes() } ?: error("Couldn't open the file.")
                // The cap is 8 * 1024 * 1024 = 8,388,608 bytes and applies only to non-image
                // files.
                if (b.size > 8 * 1024 * 1024) error("Files must be under 8 MB.")
                // The resolver's type wins; otherwise the lowercased text after the last dot
                // decides, so Report.PDF gives application/pdf, and a name without a dot gives
                // text/plain.
                val m = cr.getType(uri) ?: when (name.substringAfterLast('.', "").lowercase()) {
                    "pdf" -> "application/pdf"
                    "csv" -> "text/csv"
                    "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                    "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                    else -> "text/plain"
                }
                Triple(b, m, name)
            }
        }.getOrElse { return@withContext Result.failure(it) }
        /**
         * URLEncoder turns spaces into plus signs, so My notes.pdf is sent as My+notes.pdf.
         */
        call("POST", "/v1/knowledge/file?name=" + URLEncoder.encode(fname, "UTF-8"), null, bytes, mime, 90_000).map { ok(it) }
    }

    /**
     * Asks the customer for a file: gets an upload link (POST /v1/big/ask) and posts it to the
     * chat with the instruction. sent is false when that reply failed; the text then goes back to
     * the composer so Send can retry it.
     */
    suspend fun askForFile(chatId: String): AskFile {
        val ask = bigAsk(chatId).getOrElse { return AskFile("", false) }
        val text = ask.prompt.ifBlank { "You can send your video or file here, in full quality (up to 2 GB):" } + "\n" + ask.url
        return if (reply(chatId, text).isSuccess) AskFile("", true) else AskFile(text, false)
    }
    data class AskFile(val text: String, val sent: Boolean)

    // ── Sign-in steps the screens call: each throws on failure ──────────────
    /** Stores the session token that every later call sends. */
    @JvmName("storeAuthToken") fun setAuthToken(token: String) { authToken = token }

    suspend fun facebookSignIn(accessToken: String): AuthVerifyResponse = facebook(accessToken).getOrThrow()

    /** A magic link (galderel://auth?phone=&code=) carries a sign-in code: it is checked as /v1/auth/verify. */
    suspend fun verifyMagicLink(link: Uri): AuthVerifyResponse =
        verifyAuth(link.getQueryParameter("phone").orEmpty(), link.getQueryParameter("code").orEmpty(), null, "").getOrThrow()
}
