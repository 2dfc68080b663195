/*
 * Uploads a picked image or file through GalderelApi, then passes the result to send along with the
 * caption and the optimistic message already shown. Images reach send as a URL, and other files as
 * a ChatFile. Every failure path clears the error state in the same way: it removes shown from
 * pending, sets error and resets sending.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatFile
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.ChatMessage
import com.galderel.app.data.GalderelApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Uploads one picked file and sends it. On failure the optimistic message is
 * dropped from the pending list and the error is shown.
 */
internal suspend fun uploadAndSend(
    photo: Boolean,
    context: Context,
    uri: Uri,
    caption: String,
    shown: ChatMessage,
    scope: CoroutineScope,
    pending: MutableState<List<ChatMessage>>,
    draft: MutableState<String>,
    sendLock: Mutex,
    id: String,
    error: MutableState<String?>,
    detail: MutableState<com.galderel.app.data.ChatDetail?>,
    sending: MutableState<Boolean>,
    accepts: List<String>,
    chat: com.galderel.app.data.ChatInfo?,
) {
    if (photo) {
        // Images skip the channel's file-type check and the poster handling. On success they are
        // sent as a URL with no ChatFile.
        val r = GalderelApi.uploadImage(context, uri)
        r.onSuccess { url ->
            send(scope, pending, draft, sendLock, id, error, detail, sending, caption, null, url, shown)
        }.onFailure {
            error.value = it.message
            // The list minus operator removes only the first element equal to shown.
            pending.value = pending.value - shown
            sending.value = false
        }
        // Returning here keeps the file upload below from running a second time for the same
        // photo.
        return
    }

    // The upload answers with the stored file's URL; its type is the look of the picked file
    // (video, photo, audio or doc), which the channel's accepts list is checked against.
    val p = picked(context, uri)
    val r = GalderelApi.uploadFile(context, uri).map { url -> ChatFile(url, p.kind, p.name) }
    r.onSuccess { file ->
        // The channel only takes the kinds of file it declares; refuse others before sending.
        if (file.type !in accepts) {
            error.value = "${channelOf(chat?.channel).label} doesn't accept this kind of file."
            pending.value = pending.value - shown
            sending.value = false
            return@onSuccess
        }
        // A video gets a first-frame thumbnail, which is uploaded as its poster
        // unless the server already supplied one.
        val toSend = if (file.type == "video") {
            // The thumbnail is looked up by the local uri string, before the uploaded URL exists.
            val yours = VideoThumbs.get(context, uri.toString())
            // Cache the thumbnail under the uploaded file's URL as well.
            if (yours.frame != null) {
                VideoThumbs.cache[file.url] = yours
            }
            val frame = yours.frame
            if (file.poster == null && frame != null) {
                // If the poster upload fails, getOrDefault falls back to the unchanged file, so
                // the video is still sent without a poster.
                GalderelApi.uploadPoster(frame).map { poster ->
                    file.copy(poster = poster)
                }.getOrDefault(file)
            } else {
                file
            }
        } else {
            file
        }
        send(scope, pending, draft, sendLock, id, error, detail, sending, caption, toSend, null, shown)
    }.onFailure {
        error.value = it.message
        pending.value = pending.value - shown
        sending.value = false
    }
}
