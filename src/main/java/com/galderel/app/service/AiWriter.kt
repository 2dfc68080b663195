/*
 * Turns a reply template into server-reworded text for the auto-reply flow, or keeps the template.
 * write and online both require the plan's ai flag and a key (smsResponder, else authToken),
 * serialize a Req, call GalderelApi.aiReply under a 12-second timeout and read Res.text. write cleans
 * that text itself; online returns it raw, and writeFor cleans it. clean is a pure pipeline that
 * undoes byte-level token encoding, strips symbols and leaked tokens, and normalises the result to
 * one line.
 */
package com.galderel.app.service

import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Trigger
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.Serializable

/**
 * Rewords reply templates through the GaldeRel server and cleans up what comes back.
 * Without AI in the plan, without a key, or when the call fails, the template is used.
 */
object AiWriter {

    /**
     * Request body sent as JSON; name is empty when realName finds nothing, and incoming is set
     * only on the online path.
     */
    @Serializable
    data class Req(val trigger: String, val name: String = "", val template: String,
                   val business: String = "", val incoming: String? = null)

    /**
     * The defaults let a response that lacks either field still decode, as empty text or zero
     * credits.
     */
    @Serializable
    data class Res(val text: String = "", val aiCredits: Int = 0)

    /**
     * Tells the caller whether the returned text came from the server or is the unchanged
     * template.
     */
    enum class Source { SERVER, TEMPLATE }

    // Inverse of the byte-level BPE alphabet: visible bytes stand for themselves,
    // the other bytes were shifted to U+0100 and up.
    private val byteOf: Map<Char, Int> by lazy {
        val map = HashMap<Char, Int>()
        // Counts the non-visible bytes so each gets the next code point from U+0100 up; bytes 0 to
        // 32 are all non-visible, so byte 10 becomes U+010A and byte 32 (space) becomes U+0120.
        var shifted = 0
        for (b in 0..255) {
            val visible = b in 33..126 || b in 161..172 || b in 174..255
            val c = if (visible) b.toChar() else (256 + shifted++).toChar()
            map[c] = b
        }
        map
    }

    /**
     * Tidy whatever came back from the model into one clean line. Anything that
     * can't survive this (a stub, all tokens, nothing readable) returns null.
     */
    fun clean(raw: String?): String? {
        if (raw == null) return null
        var t: String = raw
        // Runs of byte-level BPE characters are decoded back to UTF-8 text.
        t = Regex("[\\u00A1-\\u00FF\\u0100-\\u0143]{2,}").replace(t) { m ->
            val bytes = m.value.map { byteOf[it] ?: return@replace m.value }
            // A single character without an entry in byteOf leaves the whole run unchanged;
            // otherwise the run's bytes are decoded as UTF-8, so a character split across several
            // marks comes back whole.
            String(ByteArray(bytes.size) { bytes[it].toByte() }, Charsets.UTF_8)
        }
        // Lone marks that the two-character run regex skipped still become spaces.
        t = t.replace('\u0120', ' ').replace('\u010a', ' ')
        // Drop emoji, symbol blocks, variation selector, zero-width joiner,
        // private-use glyphs and replacement characters.
        val sb = StringBuilder()
        var i = 0
        while (i < t.length) {
            val cp = t.codePointAt(i)
            // Everything from U+1F000 up is dropped, which covers the emoji planes and every other
            // supplementary character.
            if (cp < 0x1F000 &&
                cp !in 0x2600..0x27BF &&
                cp !in 0x2B00..0x2BFF &&
                cp != 0xFE0F &&             // variation selector
                cp != 0x200D &&             // zero-width joiner
                cp !in 0xE000..0xF8FF &&    // private-use glyphs
                cp != 0xFFFD                // replacement character
            ) {
                sb.appendCodePoint(cp)
            }
            // Steps over both chars of a surrogate pair, so a supplementary code point is read
            // once rather than as two halves.
            i += Character.charCount(cp)
        }
        // Literal "\n" / "\t" escapes become spaces.
        t = sb.toString().replace("\\n", " ").replace("\\t", " ")
        // Drop leaked special/control tokens like <|reserved_352|>, <|eot_id|>.
        t = t.replace(Regex("<\\|.*?\\|>"), " ")
        // Strip a leaked "SMS:" / "Reply:" / "Answer:" style label at the start.
        t = t.replace(Regex("""^\s*(SMS|Reply|Message|Answer)\s*:\s*""", RegexOption.IGNORE_CASE), "")
        // Collapse whitespace and trim quotes.
        t = t.replace(Regex("""\s+"""), " ").trim().trim('"', '\'', '“', '”').trim()
        // Any placeholder that survived gets dropped, not sent raw.
        t = t.replace(Regex("""\{(name|business|time|open|close|link)\}"""), "")
        // Re-normalise after the strips above (dropping tokens can leave a stray
        // " ." or a double space).
        t = t.replace(Regex("""\s+([,.!?])"""), "$1").replace(Regex("""\s+"""), " ").trim()
        // Text under 10 characters after cleanup, such as "Thanks!" (7), counts as unusable and
        // returns null; longer text is cut to its first 320 characters.
        if (t.length < 10) return null
        // Cap length of the reply.
        return t.take(320)
    }

    /**
     * Ask GaldeRel's server to reword [template] for [trigger], or fall back to the template.
     */
    suspend fun write(
        state: AppState,
        trigger: Trigger,
        contactName: String?,
        template: String
    ): Pair<String, Source> {
        // Name falls back to an empty string when realName returns null; incoming is left null on
        // this path.
        val req = Req(trigger = trigger.name, name = AutoReplyEngine.realName(contactName) ?: "",
            business = state.profile.name, template = template)
        if (!state.settings.plan.ai) return template to Source.TEMPLATE
        // A blank smsResponder falls back to authToken; when both are blank, no request is made.
        val hasKey = (state.settings.smsResponder.ifBlank { state.settings.authToken }).isNotBlank()
        if (!hasKey) return template to Source.TEMPLATE

        // Network bound so the caller never hangs.
        val r = withTimeoutOrNull(12_000L) {
            // A timeout and a failed Result both end up as null here, because getOrNull turns a
            // failure into null.
            val body = GalderelApi.json.encodeToString(Req.serializer(), req)
            GalderelApi.aiReply(body, state.settings.smsResponder.ifBlank { state.settings.authToken }).getOrNull()
        }
        // Server text that clean rejects (too short, or only tokens) also falls back to the
        // template, so write always returns usable text.
        val text = if (r != null) clean(r.text) else null
        if (text == null) return template to Source.TEMPLATE
        return text to Source.SERVER
    }

    /**
     * Routes "online" and "offline" both go through the server; any other route
     * keeps the template. [incoming] is passed on as context for the reply.
     */
    suspend fun writeFor(
        state: AppState, trigger: Trigger, contactName: String?,
        template: String, route: String?, incoming: String?
    ): Pair<String?, Source> = when (route) {
        "online", "offline" -> clean(online(state, trigger, contactName, template, incoming)) to Source.SERVER
        else -> template to Source.TEMPLATE
    }

    /** Server reply for [template], or null when unavailable. */
    suspend fun online(state: AppState, trigger: Trigger, contactName: String?, template: String, incoming: String?): String? {
        // Same checks as write, but a failure yields null instead of the template, which leaves
        // the fallback choice to the caller.
        if (!state.settings.plan.ai) return null
        val key = state.settings.smsResponder.ifBlank { state.settings.authToken }
        if (key.isBlank()) return null
        val req = Req(trigger = trigger.name, name = AutoReplyEngine.realName(contactName) ?: "",
            business = state.profile.name, template = template, incoming = incoming)
        // Unlike write, this sends incoming and returns the text uncleaned; writeFor applies clean
        // afterwards.
        val r = withTimeoutOrNull(12_000L) {
            val body = GalderelApi.json.encodeToString(Req.serializer(), req)
            // Use the same response key the template path uses (smsResponder first).
            val k = state.settings.smsResponder.ifBlank { state.settings.authToken }
            GalderelApi.aiReply(body, k).getOrNull()
        }
        return r?.text?.takeIf { it.isNotBlank() }   // null on failure, timeout or blank text
    }
}
