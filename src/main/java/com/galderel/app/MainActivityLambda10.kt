/*
 * Holds one Function1 whose behaviour is chosen by classId, with first and second as captured
 * values and p1 as the call argument. Branches 0, 2, 10, 11 and 13 take an AppState and return a
 * new one. Branches 1 and 3 register a lifecycle observer and return an object built from it.
 * Branches 4, 5 and 15 add items to a lazy list, and the rest handle UI events or release
 * resources. Each classId expects its own types in first, second and p1, so a mismatched pairing
 * fails with a ClassCastException.
 */
package com.galderel.app

import android.webkit.ValueCallback
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.`LazyListScope$items$1`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import androidx.datastore.core.`SimpleActor$1`
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.`NavController$$ExternalSyntheticLambda0`
import androidx.navigation.compose.`NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`
import androidx.work.`Worker$2`
import com.galderel.app.data.AccountSync
import com.galderel.app.data.AccountSyncLambda3
import com.galderel.app.data.ActivityEntry
import com.galderel.app.data.AppState
import com.galderel.app.data.Audience
import com.galderel.app.data.AuthVerifyResponse
import com.galderel.app.data.BroadcastList
import com.galderel.app.data.ChatFile
import com.galderel.app.data.ChatMessage
import com.galderel.app.data.LiveReloadDisposable
import com.galderel.app.data.LiveUpdatesLambda2
import com.galderel.app.data.MailApi
import com.galderel.app.data.MemberInfo
import com.galderel.app.data.MfaStatus
import com.galderel.app.data.Service
import com.galderel.app.data.Trigger
import com.galderel.app.service.AutoReplyEngine
import com.galderel.app.ui.components.ConnectFlow
import com.galderel.app.ui.screens.ActivityItems
import com.galderel.app.ui.screens.BulkComposeContent
import com.galderel.app.ui.screens.BulkLambda5
import com.galderel.app.ui.screens.ChatBubbleItems
import com.galderel.app.ui.screens.CrmItems
import com.galderel.app.ui.screens.Draft
import com.galderel.app.ui.screens.KindSpec
import com.galderel.app.ui.screens.PlansLambda16
import com.galderel.app.ui.screens.RepliesLambda34
import com.galderel.app.ui.screens.setRule
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.MutexImpl

// Several lambda bodies share this class; classId selects which one runs.
class MainActivityLambda10(val first: Any?, val classId: Int, val second: Any?) : Function1<Any?, Any?> {

    /**
     * Stores chatId as first and entry as second with classId 2, which selects the branch that
     * records an activity entry.
     */
    constructor(entry: ActivityEntry, chatId: String?) : this(chatId, 2, entry)

    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0 -> {
                var state = p1 as AppState
                // The token is swapped only while the stored token still equals the expected one
                // in first; if it has changed meanwhile, the state is returned as is.
                if (state.settings.authToken == first as String?) {
                    val token = (second as MfaStatus).token
                    state = state.copy(settings = state.settings.copy(authToken = token))
                }
                state
            }
            1 -> {
                // The same BooleanRef goes to both the observer and the returned object, so both
                // read and write one shared flag.
                val flag = Ref.BooleanRef()
                val observer = LiveUpdatesLambda2(flag, 0, second as MutableSharedFlow<*>)
                val owner = first as LifecycleOwner
                // The observer is added at once, on invoke; the returned object receives the same
                // owner and observer.
                owner.lifecycle.addObserver(observer)
                LiveReloadDisposable(owner, observer, flag, 0)
            }
            2 -> {
                val state = p1 as AppState
                val entry = second as ActivityEntry
                val at = entry.at
                val day = AutoReplyEngine.dayKey(at)
                // The counter starts over when the day changes.
                val repliesToday = (if (state.repliesDay == day) state.repliesToday else 0) + 1
                // The newest entry goes first and the list is capped at 500: with 500 entries
                // already stored, the new one lands at index 0 and the oldest is dropped.
                val activity = (listOf(entry) + state.activity).take(500)
                val chatId = first as String?
                var lastReplied = state.lastReplied
                // With a null chatId the entry is still logged, but lastReplied is left unchanged.
                if (chatId != null) {
                    lastReplied = lastReplied + Pair(chatId, at)
                }
                state.copy(activity = activity, lastReplied = lastReplied, repliesDay = day, repliesToday = repliesToday)
            }
            3 -> {
                val observer = `NavController$$ExternalSyntheticLambda0`(3, second as ConnectFlow)
                val owner = first as LifecycleOwner
                // Same pattern as branch 1: register the observer now, and return an object that
                // holds the owner and observer.
                owner.lifecycle.addObserver(observer)
                `NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`(owner, 12, observer)
            }
            4 -> {
                val content = p1 as LazyListIntervalContent
                val keyOf = BulkLambda5(2)
                val list = first as List<*>
                val size = list.size
                val key = `SimpleActor$1`(keyOf, 28, list)
                val contentType = ChatBubbleItems(1, list)
                val item = ActivityItems(list, second as SimpleDateFormat, 0)
                // Registers one item per list element, with a key function and a content type
                // function built from the same list.
                content.items(size, key, contentType, ComposableLambdaImpl(item, true, -632812321))
                Unit
            }
            5 -> {
                val content = p1 as LazyListIntervalContent
                val list = first as List<*>
                val size = list.size
                val item = BulkComposeContent(list, second as SnapshotStateList<*>)
                val impl = ComposableLambdaImpl(item, true, -213562132)
                // With a null key, Compose keys these items by position, so inserting or removing
                // an element shifts the state of every item after it.
                content.items(size, null, `LazyListScope$items$1`.INSTANCE, impl)
                Unit
            }
            6 -> {
                val index = p1 as Int
                val state = second as MutableState<Service>
                // The index picks a status from the spec's statuses list; an index outside that
                // list throws. Only the status field of the Service is replaced.
                state.value = state.value.copy(status = (first as KindSpec).statuses[index])
                Unit
            }
            7 -> {
                val error = p1 as String
                (second as MutableState<String>).value = error
                val flow = first as ConnectFlow
                flow.finishing = false
                flow.opening = false
                flow.away = false
                Unit
            }
            8 -> {
                val index = p1 as Int
                val image = (second as ChatMessage).image
                (first as (Any?, Any?) -> Any?)(image, index)
                Unit
            }
            9 -> {
                val index = p1 as Int
                val url = (second as ChatFile).url
                (first as (Any?, Any?) -> Any?)(url, index)
                Unit
            }
            10 -> {
                val state = p1 as AppState
                // The current time in milliseconds, the trimmed name and a copy of the selection
                // make up the new list; toList copies the selection so later edits to it don't
                // change the saved list, which is appended at the end.
                val list = BroadcastList(
                    System.currentTimeMillis(),
                    (second as MutableState<String>).value.trim(),
                    (first as SnapshotStateList<*>).toList()
                )
                state.copy(lists = state.lists + list)
            }
            11 -> {
                val state = p1 as AppState
                val response = first as AuthVerifyResponse
                val synced = AccountSync.apply(state, response.account, null)
                val settings = synced.settings
                // An e-mail stored in the phone field does not count as a phone number.
                var phone = settings.phone.takeIf { !it.contains('@') } ?: ""
                if (phone.isBlank()) {
                    val accountPhone = response.account.phone
                    phone = if (!accountPhone.isBlank()) "+$accountPhone" else ""
                }
                // The token from the verify response replaces the stored auth token.
                val verified = settings.copy(phone = phone, authToken = response.token)
                val member = second as MemberInfo?
                val withMember = AccountSync.withMember(verified, member)
                synced.copy(
                    settings = if (member != null) {
                        // When a member came with the response, the MFA ticket is cleared and
                        // pendingMember is dropped. Without one, the withMember result is used
                        // unchanged.
                        withMember.copy(true, true, mfaTicket = "", pendingMember = null)
                    } else {
                        withMember
                    }
                )
            }
            12 -> {
                val address = p1 as String
                // The draft takes its mailbox from the thread and uses the picked address.
                val draft = Draft((second as MailApi.Thread).mailbox_id, address)
                (first as (Draft) -> Any?)(draft)
                Unit
            }
            13 -> {
                val state = p1 as AppState
                // Returns the state produced by setRule for the trigger currently held in first.
                setRule(state, (first as MutableState<Trigger>).value, RepliesLambda34(second as Audience, 0))
            }
            14 -> {
                val enabled = p1 as Boolean
                (first as Ctx).vm.update(AccountSyncLambda3(second as Trigger, enabled, 3))
                Unit
            }
            15 -> {
                val content = p1 as LazyListIntervalContent
                val keyOf = PlansLambda16(7)
                val list = first as ArrayList<*>
                val size = list.size
                val key = CrmItems(keyOf, list, 10)
                val contentType = `RootMeasurePolicy$measure$4`(11, list)
                val item = ActivityItems(list, second as MutableState<*>, 1)
                // Same layout as branch 4, but the rows get the MutableState in second instead of
                // a date format.
                content.items(size, key, contentType, ComposableLambdaImpl(item, true, -632812321))
                Unit
            }
            16 -> {
                val launcher = second as ManagedActivityResultLauncher<String, *>
                val callback = p1 as ValueCallback<Any?>
                val state = first as MutableState<ValueCallback<Any?>?>
                // A pending chooser callback is answered with null before it is replaced.
                state.value?.onReceiveValue(null)
                state.value = callback
                val result = runCatching { launcher.launch("*/*") }
                if (result.exceptionOrNull() != null) {
                    // If launching fails, the callback is answered with null at once and the
                    // stored reference is cleared, so it is not answered a second time later.
                    callback.onReceiveValue(null)
                    state.value = null
                }
                // true is returned on every path: the callback is either waiting in state or has
                // already been answered.
                true
            }
            17 -> {
                (first as HandlerContext).handler.removeCallbacks(second as `Worker$2`)
                Unit
            }
            else -> {
                // Unlocks the mutex using the owner recorded on the waiting continuation, so the
                // unlock matches the owner that holds the lock.
                val owner = (second as MutexImpl.CancellableContinuationWithOwner).owner
                (first as MutexImpl).unlock(owner)
                Unit
            }
        }
    }
}
