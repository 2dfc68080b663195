/*
 * Returns a suspend block that passes qs and the box's id to MailApiThreads2.ofFl.
 */
package com.galderel.app.data

import kotlinx.coroutines.CoroutineScope

fun mailApiThreads2Jobs2Lambda1(
    b: MailApi.Box,
    qs: String,
): suspend CoroutineScope.() -> Result<List<List<MailApi.Envelope>>> =
    {
        val id = b.id
        MailApiThreads2.ofFl(qs, id)
    }
