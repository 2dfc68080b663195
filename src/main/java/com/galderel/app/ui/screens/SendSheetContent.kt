/*
 * Builds the attach sheet's body and routes each attachment choice to the launcher or state flag
 * that handles it. The caller owns every launcher and MutableState passed in, so this code only
 * starts pickers and flips flags, and results come back through the launchers' own callbacks. The
 * camera path must write cameraUri before takePhoto runs, so the result handler can find the
 * captured file. The "ask for a file" link is the only path here that calls the server, and it
 * runs in the caller's scope.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Body of the attach bottom sheet: channel header, the attachment grid and the
 *  "Ask for a file" link. */
@Composable
fun ColumnScope.SendSheetContent(
    chat: ChatInfo,
    accepts: List<String>?,
    pickPhoto: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    pickAny: ManagedActivityResultLauncher<Array<String>, Uri?>,
    context: Context,
    takePhoto: ManagedActivityResultLauncher<Uri, Boolean>,
    scanLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    pickBig: ManagedActivityResultLauncher<Array<String>, Uri?>,
    who: String,
    scope: CoroutineScope,
    id: String,
    attachSheet: MutableState<Boolean>,
    cameraUri: MutableState<Uri?>,
    error: MutableState<String?>,
    spaceOpen: MutableState<Boolean>,
    draft: MutableState<String>,
    toast: MutableState<String?>,
    focus: FocusRequester,
) {
    Column(Modifier.padding(horizontal = 18.dp).padding(bottom = 28.dp)) {
        Text("Send to ${channelOf(chat.channel).label}", color = F.ink,
            fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        Text("Pick what to send", color = F.muted, fontSize = 13.sp,
            modifier = Modifier.padding(bottom = 10.dp))
        // The grid gets the channel label and accepts, and the when below routes every tile key
        // it reports.
        AttachGrid(
            channelOf(chat.channel).label,
            accepts.orEmpty(),
            onPick = { kind ->
                when (kind) {
                    "photo", "video" -> pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
                    // The File tile opens the document picker, limited to the application/pdf MIME type.
                    "file" -> pickAny.launch(arrayOf("application/pdf"))
                    "camera" -> {
                        // The camera writes into a fresh Uri kept in cameraUri.
                        val uri = CameraCapture.newUri(context)
                        // cameraUri is set before launch because the take-picture result is only a
                        // Boolean, so the written file is known only through this state.
                        cameraUri.value = uri
                        takePhoto.launch(uri)
                    }
                    // The scan runs in a new MainScope instead of the passed scope. Any Throwable
                    // from it is shown through error, with a fixed message when the exception has
                    // none.
                    "scan" -> kotlinx.coroutines.MainScope().launch {
                        try {
                            val intentSender = ScannerBridge.scan(context)
                            // A null intent sender ends the coroutine without launching anything
                            // or setting an error.
                            scanLauncher.launch(IntentSenderRequest.Builder(intentSender ?: return@launch).build())
                        } catch (e: Throwable) { error.value = e.message ?: "Couldn't open scanner" }
                    }
                    // "Your space" opens the spaces box on top of the sheet.
                    "space" -> spaceOpen.value = true
                    // Files of any type go through the big-file picker.
                    "big" -> pickBig.launch(arrayOf("*/*"))
                    // Any other tile (Audio) is accepted but does nothing.
                    else -> Unit
                }
            },
        )
        Text(
            "Ask $who for a file",
            color = F.navy, fontSize = 14.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(top = 14.dp)
                .clip(RoundedCornerShape(10.dp))
                .clickable {
                    // The sheet closes before askForFile suspends, so it is already gone while the
                    // request is in flight.
                    scope.launch {
                        attachSheet.value = false
                        val ask = GalderelApi.askForFile(id)
                        // A space separates old and new text only when the draft has content:
                        // draft "hi" plus ask text "Can you send it?" gives "hi Can you send it?",
                        // while an empty draft becomes just the ask text.
                        draft.value = (draft.value + if (draft.value.isBlank()) "" else " ") + ask.text
                        // The toast says whether the server already sent the ask; when it did not,
                        // the appended text stays in the draft so Send can retry it.
                        toast.value = if (ask.sent) "✓ Ask sent — nothing else needed"
                        else "Couldn't send the ask — tap Send to retry"
                        // Focus is requested last, after the draft already holds the appended
                        // text, on the main thread (the request may have resumed elsewhere).
                        withContext(Dispatchers.Main) { focus.requestFocus() }
                    }
                }
                .padding(horizontal = 0.dp, vertical = 6.dp),
        )
    }
}
