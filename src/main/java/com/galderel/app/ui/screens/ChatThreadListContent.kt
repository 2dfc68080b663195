/*
 * Builds the lazy list body of a chat thread as a LazyListScope receiver. It emits, in order, a
 * top spacer, an optional error or verification item while details are missing, one row per
 * message, and one row per background upload whose chatId matches. After those come a root block
 * when chat info is present and settings are hidden, and a closing spacer. All state is read
 * through the MutableState fields on each invocation, so the list shows whatever values they hold
 * when its content is built.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galderel.app.Ctx
import com.galderel.app.GalderelRootBlock
import com.galderel.app.data.ChatDetail
import com.galderel.app.data.ChatInfo
import kotlinx.coroutines.CoroutineScope

class ChatThreadListContent(
    private val messages: List<DraftSaver>,
    private val info: ChatInfo?,
    private val showSettings: Boolean,
    private val viewed: MutableState<ChatDetail?>,
    private val viewedErr: MutableState<String?>,
    private val ctx: Ctx,
    private val verifyOk: MutableState<Boolean?>,
    private val invitingId: MutableState<String?>,
    private val known: MutableState<Set<String>>,
    private val available: MutableState<List<ChatInfo>?>,
    private val chatId: String,
    private val scope: CoroutineScope,
    private val error: MutableIntState,
) : (LazyListScope) -> Unit {
    override fun invoke(
        listScope: LazyListScope,
    ) {
        // Matching 8 dp spacers at the top and bottom pad the list contents.
        listScope.item { Spacer(Modifier.height(8.dp)) }
        // Without loaded details show either the load error or the verification state.
        if (viewed.value == null && viewedErr.value != null) {
            // The error branch wins: while viewed is null, a set viewedErr shows the report item,
            // otherwise VerifyBlock shows verifyOk; once viewed is non-null, neither item appears.
            listScope.item(content = composableLambdaInstance(-1359257507, true, ReportBlock(ctx, 1, viewedErr)) as @Composable LazyItemScope.() -> Unit)
        } else if (viewed.value == null) {
            listScope.item(content = composableLambdaInstance(-1177723180, true, VerifyBlock(6, verifyOk)) as @Composable LazyItemScope.() -> Unit)
        }
        // The second argument is the key function, built from each message's id; contentType is
        // null for every row.
        listScope.items(
            messages.size,
            CrmItemsBlock({ message: DraftSaver -> message.id }, messages, 4),
            { null },
            composableLambdaInstance(-1091073711, true, ContactsItemsIndexedBlock(messages, messages, invitingId, known, available)) as @Composable LazyItemScope.(Int) -> Unit,
        )
        // Background uploads that belong to this chat.
        val uploads = ArrayList<BigUploads.Job>()
        // BigUploads.jobs is filtered by chatId into a local list at build time, so the rows index
        // that copy rather than the shared collection.
        for (job in BigUploads.jobs) {
            if (job.chatId == chatId) {
                uploads.add(job)
            }
        }
        listScope.items(
            uploads.size,
            CrmItemsBlock({ job: BigUploads.Job -> System.identityHashCode(job) }, uploads, 3),
            { null },
        ) { index -> BigUploadRow(uploads[index]) }
        // The root block needs loaded chat info and is left out while settings are shown.
        if (info != null && !showSettings) {
            listScope.item(content = composableLambdaInstance(1907548102, true, GalderelRootBlock(scope, chatId, error, 7)) as @Composable LazyItemScope.() -> Unit)
        }
        listScope.item { Spacer(Modifier.height(8.dp)) }
    }
}
