/*
 * The two sources of MailApi's threads2 listing, called by its jobs (mailApiThreads2Jobs2Lambda1
 * and mailApiThreads2Jobs4): ofFl reads the threads of one Flinbox box from /fl/api/threads, and
 * ofImap reads /v1/mail/threads for one ordinary box, or for all of them when the box is null. Each
 * returns its rows as one page, a list holding one list of envelopes.
 */
package com.galderel.app.data

import java.net.URLEncoder

object MailApiThreads2 {
    /** The threads of the Flinbox box [box] for the query string [qs]. */
    suspend fun ofFl(qs: String, box: String): Result<List<List<MailApi.Envelope>>> =
        MailApi.fl(box, "GET", "/threads?$qs")
            .mapCatching { listOf(GalderelApi.json.decodeFromString<List<MailApi.Envelope>>(it)) }

    /** The threads of the ordinary box [box], or of every box when it is null. */
    suspend fun ofImap(qs: String, box: String?): Result<List<List<MailApi.Envelope>>> =
        GalderelApi.call("GET", "/v1/mail/threads?$qs${box?.let { "&box=${URLEncoder.encode(it, "UTF-8")}" } ?: ""}")
            .mapCatching { listOf(GalderelApi.json.decodeFromString<List<MailApi.Envelope>>(it)) }
}
