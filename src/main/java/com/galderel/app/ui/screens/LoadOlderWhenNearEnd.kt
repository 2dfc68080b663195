/*
 * Starts loading older mail for the current box and folder once the list nears its end and every
 * guard passes.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.Box as MailBox
import com.galderel.app.data.MailApi.Thread as ParsedThread

/**
 * The folder must also be inbox or sent and imapHere must be true, and a null page or an empty
 * thread list skips the fetch.
 */
internal suspend fun loadOlderWhenNearEnd(
    imapHere: Boolean,
    nearEnd: State<Boolean>,
    older: MutableState<String?>,
    q: MutableState<String>,
    loading: MutableState<Boolean>,
    folder: MutableState<String>,
    page: MutableState<MailApi.Page?>,
    key: String,
    boxes: MutableState<List<MailBox>>,
    all: List<ParsedThread>,
    box: MutableState<String>
) {
    // Only fetch older mail when scrolled near the end, idle, unfiltered and no older fetch is in progress
    if (nearEnd.value && older.value == "" && imapHere && q.value.isBlank() && !loading.value && (folder.value == "inbox" || folder.value == "sent") && page.value?.threads?.isNotEmpty() == true) loadOlder(key, boxes, page, older, all, box, folder)
}
