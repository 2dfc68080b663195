/*
 * The thread screen's sending steps, shared by its composer button, the pickers' result callbacks
 * and the caption and big-file dialogs. send shows the message at once as a pending bubble and
 * posts it under the screen's lock; upload does the same for a picked photo or file through
 * uploadAndSend; sendPicked decides whether a picked file goes straight out, gets a caption
 * preview first, or is offered as a big-file link; startRecording and stopRecording make a voice
 * note and send it.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatDetail
import com.galderel.app.data.ChatFile
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.ChatMessage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

// Biggest files a chat takes as an attachment; bigger ones go as a link (see AttachGrid).
private const val FILE_LIMIT = 10L * 1024 * 1024
private const val VIDEO_LIMIT = 30L * 1024 * 1024

/**
 * Sends text (with an uploaded image URL or file) to the chat. Without a shown message a pending
 * bubble is added and the composer cleared; threadScreenSend removes the bubble once done.
 */
internal fun send(
    scope: CoroutineScope, pending: MutableState<List<ChatMessage>>, draft: MutableState<String>,
    sendLock: Mutex, id: String, error: MutableState<String?>, detail: MutableState<ChatDetail?>,
    sending: MutableState<Boolean>, text: String, file: ChatFile? = null, image: String? = null,
    shown: ChatMessage? = null,
) {
    val temp = shown ?: ChatMessage(-System.nanoTime(), text, System.currentTimeMillis(), image, file?.url)
    if (shown == null) {
        pending.value = pending.value + temp
        draft.value = ""
    }
    sending.value = true
    scope.launch { threadScreenSend(sendLock, id, text, image, file, temp, error, detail, pending, draft, sending) }
}

/** Shows a pending bubble for the picked photo or file and uploads and sends it with the caption. */
internal fun upload(
    context: Context, scope: CoroutineScope, sending: MutableState<Boolean>,
    pending: MutableState<List<ChatMessage>>, draft: MutableState<String>, sendLock: Mutex, id: String,
    error: MutableState<String?>, detail: MutableState<ChatDetail?>, accepts: List<String>, info: ChatInfo,
    uri: Uri?, media: Boolean, caption: String,
) {
    // A closed picker (no Uri) sends nothing.
    if (uri == null) return
    val p = picked(context, uri)
    // Only photos go as images; videos, audio and documents go as files.
    val photo = media && p.kind == "photo"
    val shown = ChatMessage(-System.nanoTime(), caption, System.currentTimeMillis(), if (photo) uri.toString() else null, if (photo) null else p.name)
    pending.value = pending.value + shown
    sending.value = true
    scope.launch { uploadAndSend(photo, context, uri, caption, shown, scope, pending, draft, sendLock, id, error, detail, sending, accepts, info) }
}

/**
 * Handles a picked Uri (null when the picker was closed): a document the chat takes within its
 * size limit is sent at once; a photo or video gets the caption preview, and a file too big or of
 * a kind the chat doesn't take is offered as a big-file link, both through pendingPick.
 */
internal fun sendPicked(
    context: Context, info: ChatInfo, accepts: List<String>, who: String, showAttach: MutableState<Boolean>,
    scope: CoroutineScope, sending: MutableState<Boolean>, pending: MutableState<List<ChatMessage>>,
    draft: MutableState<String>, sendLock: Mutex, id: String, error: MutableState<String?>,
    detail: MutableState<ChatDetail?>, pendingPick: MutableState<Pair<Uri, Boolean>?>, uri: Uri?, document: Boolean,
) {
    if (uri == null) return
    showAttach.value = false
    if (document && fitsChat(picked(context, uri), accepts)) {
        upload(context, scope, sending, pending, draft, sendLock, id, error, detail, accepts, info, uri, false, "")
    } else pendingPick.value = uri to document
}

/** True when the chat takes this file as an attachment: a kind it accepts, within the size limit. */
internal fun fitsChat(p: Picked, accepts: List<String>): Boolean =
    p.kind in accepts && p.size <= (if (p.kind == "video") VIDEO_LIMIT else FILE_LIMIT)

/** Starts recording a voice note into the cache; a failure goes to error. */
@Suppress("DEPRECATION")
internal fun startRecording(context: Context, recording: MutableState<Pair<MediaRecorder, File>?>, error: MutableState<String?>) {
    runCatching {
        // The note's file exists from the start; the recorder fills it.
        val file = File(context.cacheDir, "voice-${System.currentTimeMillis()}.m4a").apply { createNewFile() }
        val rec = MediaRecorder()
        rec.runCatching {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.path)
            prepare()
            start()
        }.onFailure { rec.release(); file.delete() }.getOrThrow()
        recording.value = rec to file
    }.onFailure { error.value = it.message ?: "Couldn't start recording" }
}

/** Stops the running voice note and, when send is true, uploads and sends it. */
internal fun stopRecording(
    recording: MutableState<Pair<MediaRecorder, File>?>, context: Context, scope: CoroutineScope,
    sending: MutableState<Boolean>, pending: MutableState<List<ChatMessage>>, draft: MutableState<String>,
    sendLock: Mutex, id: String, error: MutableState<String?>, detail: MutableState<ChatDetail?>,
    accepts: List<String>, info: ChatInfo, send: Boolean,
) {
    val (rec, file) = recording.value ?: return
    recording.value = null
    val ok = runCatching { rec.stop() }.isSuccess
    rec.release()
    if (send && ok) upload(context, scope, sending, pending, draft, sendLock, id, error, detail, accepts, info, Uri.fromFile(file), false, "")
}
