/*
 * Wraps the mail endpoints of GalderelApi as suspend functions that return Result. Each call builds a
 * JsonObject payload, sends it through GalderelApi.call, and then either decodes the response body
 * with GalderelApi.json into the small serializable models here or discards it. Transport failures
 * are rethrown with getOrThrow and captured by runCatching, so callers get one Result per
 * operation. boxes fetches the .fl inbox and the IMAP box list at the same time and fails if
 * either request fails.
 */
package com.galderel.app.data

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// Mail data layer.

/* ── GALDEREL-mail (.fl) ── */

object MailApi {

    /* ── Models ── */

    @Serializable
    data class ImapBoxes(val boxes: List<String> = emptyList())

    /**
     * Every field has a default, so a response that leaves out a key still decodes, with an empty
     * string in its place.
     */
    @Serializable
    data class Mailto(val to: String = "", val subject: String = "", val body: String = "")

    /**
     * mailto and open stay null when the response leaves them out, and done defaults to false.
     */
    @Serializable
    data class Unsub(
        val message: String = "",
        val done: Boolean = false,
        val mailto: Mailto? = null,
        val open: String? = null,
    )

    @Serializable
    data class Token(val token: String = "")

    /** Fetch .fl inbox via GET /v1/flinbox. */
    suspend fun fl(): Result<FlList> = runCatching {
        val body = GalderelApi.call("GET", "/v1/flinbox").getOrThrow()
        GalderelApi.json.decodeFromString(FlList.serializer(), body)
    }

    /** Returns a placeholder E2E public key tagged with a random suffix. */
    fun generateE2eKey(): String = "base64-pub-" + java.util.UUID.randomUUID().toString().take(8)

    suspend fun activateBusiness(): Result<Unit> {
        // The request body is an empty JSON object; a failed call is thrown from here rather than
        // returned as a failed Result.
        GalderelApi.call("POST", "/v1/mail/business/activate", body = JsonObject(emptyMap())).getOrThrow()
        return Result.success(Unit)
    }

    suspend fun addAddress(local: String, name: String, domain: String, burner: Boolean, aiReplies: Boolean, catchAll: Boolean?): Result<Unit> = runCatching {
        // A null catchAll is sent as a JSON null, because JsonPrimitive of a null Boolean yields
        // JsonNull.
        val payload = JsonObject(
            mapOf(
                "local" to JsonPrimitive(local),
                "name" to JsonPrimitive(name),
                "domain" to JsonPrimitive(domain),
                "burner" to JsonPrimitive(burner),
                "aiReplies" to JsonPrimitive(aiReplies),
                "catchAll" to JsonPrimitive(catchAll),
            ),
        )
        // The response body is dropped, so only success or failure reaches the caller.
        GalderelApi.call("POST", "/v1/mail/addresses", payload).getOrThrow()
    }

    suspend fun block(address: String, blocked: Boolean?): Result<Unit> = runCatching {
        val payload = JsonObject(
            mapOf(
                "address" to JsonPrimitive(address),
                "blocked" to JsonPrimitive(blocked),
            ),
        )
        GalderelApi.call("POST", "/v1/mail/block", payload).getOrThrow()
    }

    suspend fun blocked(address: String?): Result<List<String>> = runCatching {
        emptyList()
    }

    /** Loads the .fl inbox and the IMAP box list in parallel. */
    suspend fun boxes(): Result<Pair<FlList, List<String>>> = coroutineScope {
        // Both requests start before either is awaited, so they run at the same time within this
        // scope.
        val fl = async {
            GalderelApi.call("GET", "/v1/flinbox").mapCatching {
                GalderelApi.json.decodeFromString(FlList.serializer(), it)
            }
        }
        val imap = async {
            GalderelApi.call("GET", "/v1/mail/boxes").mapCatching {
                GalderelApi.json.decodeFromString(ImapBoxes.serializer(), it).boxes
            }
        }
        // fl is awaited first, so if both requests fail, the error returned is the inbox one.
        runCatching { fl.await().getOrThrow() to imap.await().getOrThrow() }
    }

    suspend fun act(uid: String, op: String, box: String): Result<Unit> = runCatching {
        val payload = JsonObject(
            mapOf(
                "op" to JsonPrimitive(op),
                "box" to JsonPrimitive(box),
            ),
        )
        GalderelApi.call("POST", "/v1/flmsg/$uid/act", payload).getOrThrow()
    }

    suspend fun aiReply(uid: String, threadId: String?, sources: List<String>): Result<String> = runCatching {
        val payload = JsonObject(
            mapOf(
                "sources" to JsonArray(sources.map { JsonPrimitive(it) }),
            ),
        )
        // A reply targets the thread when one is given and otherwise the message uid; for example,
        // a null threadId with uid "42" posts to /v1/mail/threads/42/ai/reply.
        val target = threadId ?: uid
        // The raw response body becomes the value of the Result.
        GalderelApi.call("POST", "/v1/mail/threads/$target/ai/reply", payload).getOrThrow()
    }

    suspend fun aiSettings(settings: AiSettings): Result<Unit> = runCatching {
        val payload = GalderelApi.json.encodeToJsonElement(AiSettings.serializer(), settings)
        // If the settings do not encode to a JSON object, an empty object is sent instead.
        GalderelApi.call("PATCH", "/v1/mail/ai/settings", payload as? JsonObject ?: JsonObject(emptyMap())).getOrThrow()
    }

    /* ── IMAP ── */

    suspend fun imapBoxes(): Result<List<String>> = runCatching {
        // This reads the same endpoint that boxes reads, and only the boxes list is kept.
        val body = GalderelApi.call("GET", "/v1/mail/boxes").getOrThrow()
        GalderelApi.json.decodeFromString(ImapBoxes.serializer(), body).boxes
    }
}
