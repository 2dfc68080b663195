/*
 * Holds the mail screens' data in memory for the life of the process, so mail shows at once when
 * it is opened again: the mailbox list, each folder's first page of threads by list key, each
 * thread's emails by thread key, and the list keys already searched for older mail. Sign-out
 * empties it.
 */
package com.galderel.app.data

import java.util.concurrent.ConcurrentHashMap

object MailCache {
    /** The mailbox list; null until it is first loaded. */
    @Volatile var boxes: List<MailApi.Box>? = null
    val pages = ConcurrentHashMap<String, MailApi.Page>()
    val threads = ConcurrentHashMap<String, List<MailApi.Email>>()
    val olderDone = ConcurrentHashMap<String, Boolean>()
}
