package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import com.galderel.app.data.MailApi
import com.galderel.app.ui.theme.F
import java.io.File
import kotlinx.coroutines.CoroutineScope

/** Navy button of the scan dialog; disabled while [busy] is set. */
internal fun scanDoneSendButton(
    ctx: Context,
    pdf: Uri,
    busy: MutableState<Boolean>,
    name: MutableState<String>,
    note: MutableState<String?>,
    onSend: (File) -> Unit,
    scope: CoroutineScope,
    label: @Composable RowScope.() -> Unit,
): @Composable () -> Unit = {
    Button(
        onClick = { scanDoneSend(ctx, pdf, busy, name, note, onSend, scope) },
        enabled = !busy.value,
        colors = ButtonDefaults.buttonColors(containerColor = F.navy, contentColor = Color.White),
        content = label,
    )
}

/** Text button of the mail extras. */
internal fun mailExtrasButton(
    busy: MutableState<Boolean>,
    name: MutableState<String?>,
    noBox: String,
    folder: String,
    onDone: () -> Unit,
    onSend: (String) -> Unit,
    scope: CoroutineScope,
    label: @Composable RowScope.() -> Unit,
): @Composable () -> Unit = {
    TextButton(
        onClick = { mailExtrasClick(busy, name, noBox, folder, onDone, onSend, scope) },
        content = label,
    )
}

/** Shows the [merge] card with its editable text and per-field values. */
internal fun mergeCardContent(
    text: MutableState<String>,
    sending: MutableState<Boolean>,
    note: MutableState<String?>,
    values: SnapshotStateMap<String, String>,
    merge: MailApi.Merge,
    onSend: (String) -> Unit,
    scope: CoroutineScope,
): @Composable () -> Unit = {
    MergeCard(
        merge,
        values,
        text.value,
        sending.value,
        { text.value = it },
        { key, value -> values[key] = value },
        { mergeSend(it, sending, text, note, values, merge, onSend, scope) },
    )
}

/** Text button acting on a Galderel Space document. */
internal fun spaceDocButton(
    busy: MutableState<Boolean>,
    name: MutableState<String?>,
    doc: MailApi.SpaceDoc,
    box: String,
    onDone: () -> Unit,
    onSend: (String) -> Unit,
    scope: CoroutineScope,
    label: @Composable RowScope.() -> Unit,
): @Composable () -> Unit = {
    TextButton(
        onClick = { spaceDocClick(name, busy, doc, box, onDone, onSend, scope) },
        content = label,
    )
}
