/*
 * Returns a suspend block that calls MailApiThreads2.ofImap with qs and a null second argument.
 */
package com.galderel.app.data

import kotlinx.coroutines.CoroutineScope

fun mailApiThreads2Jobs4(qs: String): suspend CoroutineScope.() -> Result<List<List<MailApi.Envelope>>> =
    {
        MailApiThreads2.ofImap(qs, null)
    }
