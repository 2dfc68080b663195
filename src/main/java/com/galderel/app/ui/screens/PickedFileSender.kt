/*
 * Sends a list of picked space items one at a time: it fetches each item to a local file and
 * passes that file's Uri to sendPicked, along with screen state this class only forwards. Items go
 * strictly in pick order, because each fetch and send is awaited before the next one starts.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatDetail
import com.galderel.app.data.ChatInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/** Fetches each picked space item to a local file, in pick order, and sends it
 *  through [sendPicked]; a failed fetch puts its message into [Error]. */
class PickedFileSender(
    private val List: List<SpaceItem>,
    private val Context: Context,
    private val Chat: ChatInfo,
    private val Accepts: List<String>,
    private val Who: String,
    private val PreviewMedia: MutableState<Boolean>,
    private val Scope: CoroutineScope,
    private val Sending: MutableState<Boolean>,
    private val Pending: MutableState<List<com.galderel.app.data.ChatMessage>>,
    private val Draft: MutableState<String>,
    private val SendLock: Mutex,
    private val Id: String,
    private val Error: MutableState<String?>,
    private val Detail: MutableState<ChatDetail?>,
    private val BigOffer: MutableState<Pair<Uri, Boolean>?>,
) {
    suspend fun send() {
        // An empty list sends nothing. A failed item does not stop the loop, and a later failure
        // overwrites an earlier message in Error.
        for (f in List) {
            val r = f.fetch(Context)
            if (r.isSuccess)
                sendPicked(
                    Context, Chat, Accepts, Who, PreviewMedia, Scope, Sending, Pending, Draft,
                    SendLock, Id, Error, Detail, BigOffer,
                    Uri.fromFile(r.getOrThrow()),
                    false,
                )
            // This runs only for failed fetches, since a successful Result has no exception.
            r.exceptionOrNull()?.let { Error.value = it.message }
        }
    }
}
