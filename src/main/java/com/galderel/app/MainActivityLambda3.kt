/*
 * One function object serves many unrelated screen callbacks. classId picks the branch, and the
 * four untyped captured slots are cast back to whatever that branch expects. Each constructor
 * fixes both the id and the slot layout, so a branch only works when it is built by a constructor
 * that fills its slots in the order it reads them. Depending on the branch, the object launches
 * coroutine work, declares lazy-list items, maps a contact to a row, or registers an observer or
 * callback and returns an onDispose handle.
 */
package com.galderel.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.`BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.compose.`NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`
import coil.network.RealNetworkObserver
import com.facebook.CallbackManager
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.`LoginBehavior$EnumUnboxingLocalUtility`
import com.facebook.login.LoginManager
import com.facebook.login.`LoginManager$$ExternalSyntheticLambda0`
import com.galderel.app.data.ChatSummary
import com.galderel.app.data.ContactImport
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Phone
import com.galderel.app.data.PhoneContact
import com.galderel.app.ui.screens.AiTrainerComposables
import com.galderel.app.ui.screens.BizProfilePick
import com.galderel.app.ui.screens.BulkComposeUpload
import com.galderel.app.ui.screens.ContactsScreenRow4
import com.galderel.app.ui.screens.ItemsContentLambda
import com.galderel.app.ui.screens.ItemsContentTypeLambda
import com.galderel.app.ui.screens.LoginLambda10
import com.galderel.app.ui.screens.isGranted
import com.galderel.app.ui.screens.stageColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * invoke returns Unit for the side-effect branches, a ContactsScreenRow4 for branch 5, and an
 * onDispose object for branch 6 and for the default branch.
 */
class MainActivityLambda3 : Function1<Any?, Any?> {
    val classId: Int
    val captured1: Any?
    val captured3: Any?
    val captured0: Any?
    val captured2: Any?

    constructor(list: SnapshotStateList<*>, state: MutableState<*>, scope: ContextScope, ctx: Ctx) {
        // Used by branch 1: captured1 holds the list, captured3 a Boolean state, captured0 the
        // scope and captured2 the Ctx.
        this.classId = 1
        this.captured1 = list
        this.captured3 = state
        this.captured0 = scope
        this.captured2 = ctx
    }

    constructor(manager: CallbackManager, state: MutableState<*>, state1: MutableState<*>, state2: MutableState<*>) {
        // Id 8 falls through to the default branch, which registers a login callback on this
        // CallbackManager.
        this.classId = 8
        this.captured0 = manager
        this.captured3 = state
        this.captured1 = state1
        this.captured2 = state2
    }

    constructor(ctx: Ctx, state: MutableState<*>, state1: MutableState<*>, context: Context) {
        // Id 4 is the Uri branch, and captured1 holds the Context that is handed on to
        // BizProfilePick.
        this.classId = 4
        this.captured0 = ctx
        this.captured3 = state
        this.captured2 = state1
        this.captured1 = context
    }

    constructor(obj: Any?, obj2: Any?, state: MutableState<*>, state1: MutableState<*>, i: Int) {
        this.classId = i
        this.captured0 = obj
        this.captured1 = obj2
        this.captured3 = state
        this.captured2 = state1
    }

    /**
     * The Boolean only tells this overload apart from the one above: it puts obj in captured1 and
     * obj2 in captured0, the reverse order.
     */
    constructor(obj: Any?, obj2: Any?, state: MutableState<*>, state1: MutableState<*>, i: Int, z: Boolean) {
        this.classId = i
        this.captured1 = obj
        this.captured0 = obj2
        this.captured3 = state
        this.captured2 = state1
    }

    constructor(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?, i: Int) {
        this.classId = i
        this.captured0 = obj
        this.captured1 = obj2
        this.captured2 = obj3
        this.captured3 = obj4
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        when (this.classId) {
            0 -> {
                val credential = obj as String
                val state = this.captured3 as MutableState<*>
                val context = this.captured1 as Context
                val token = this.captured2 as String
                // The incoming credential, the captured token and the context go to
                // GalderelRootLaunch; launch returns at once without waiting for the coroutine.
                val block = GalderelRootLaunch(context, token, credential, state, null)
                (this.captured0 as ContextScope).launch(block = block)
                return Unit
            }
            1 -> {
                val content = obj as LazyListIntervalContent
                val snapshotStateList = this.captured1 as SnapshotStateList<*>
                val empty = snapshotStateList.isEmpty()
                val state = this.captured3 as MutableState<*>
                // With an empty list, lambda_2 is shown only while the state is false, and
                // lambda_3 is appended after the items only while it is true, so the two never
                // appear together.
                if (empty) {
                    if (!(state.value as Boolean)) {
                        content.item(null, null, AiTrainerComposables.lambda_2)
                    }
                }
                val size = snapshotStateList.size
                // size items are declared without keys; the content-type and item lambdas both
                // read the same list, and the item content also receives the scope and Ctx.
                val contentType = ItemsContentTypeLambda(2, snapshotStateList)
                val scope = this.captured0 as ContextScope
                val ctx = this.captured2 as Ctx
                val itemContent = ItemsContentLambda(snapshotStateList, scope, ctx, snapshotStateList, 2)
                content.items(size, null, contentType, ComposableLambdaImpl(itemContent, true, -1091073711))
                if (state.value as Boolean) {
                    content.item(null, null, AiTrainerComposables.lambda_3)
                }
                return Unit
            }
            2 -> {
                val uri = obj as Uri?
                if (uri != null) {
                    val state = this.captured3 as MutableState<*>
                    val state1 = this.captured2 as MutableState<*>
                    val context = this.captured1 as Context
                    val block = BulkComposeUpload(context, uri, state, state1, null)
                    (this.captured0 as CoroutineScope).launch(block = block)
                }
                return Unit
            }
            3 -> {
                val v = obj as String
                // Text first passes through the captured0 transform. The cleaned value is written
                // to both states before the captured1 callback runs, so that callback sees the
                // states already updated.
                val cleaned = (this.captured0 as Function1<String, String>).invoke(v)
                (this.captured3 as MutableState<String>).value = cleaned
                (this.captured2 as MutableState<String>).value = cleaned
                (this.captured1 as Function1<String, Any?>).invoke(cleaned)
                return Unit
            }
            4 -> {
                val uri = obj as Uri
                val uri2 = uri.toString()
                val state = this.captured3 as MutableState<String?>
                // Both states are set synchronously, before vm.launchIo hands them to
                // BizProfilePick together with the Uri and its string form.
                state.value = uri2
                val state1 = this.captured2 as MutableState<Any?>
                state1.value = null
                val ctx = this.captured0 as Ctx
                val vm = ctx.vm
                val context = this.captured1 as Context
                vm.launchIo(BizProfilePick(context, uri, uri2, ctx, state, state1, null))
                return Unit
            }
            5 -> {
                val pair = obj as Pair<*, *>
                val key = pair.first as String
                val c = pair.second as PhoneContact
                // Badge priority: a deal for the key shows its stage, coloured by stageColor
                // against the pipeline; with no deal, a key found in the captured1 set gets the
                // fixed Missed badge; otherwise there is no badge. A key present in both the deal
                // map and the set therefore shows the stage.
                val crmDeal = (this.captured0 as Map<*, *>)[key] as GalderelApi.CrmDeal?
                val str = c.name
                val str2 = c.number
                val str3 = Phone.pretty(str2)
                val badge: Pair<String, Color>? = if (crmDeal != null) {
                    val pipeline = this.captured3 as GalderelApi.CrmPipeline
                    val stage = crmDeal.stage
                    Pair(stage, stageColor(stage, pipeline, "open"))
                } else if ((this.captured1 as Set<*>).contains(key)) {
                    Pair("Missed", Color(4292617766L))
                } else {
                    null
                }
                // Chat id and avatar both come from the summary map looked up by the same key; a
                // key with no summary yields null for both.
                val map = this.captured2 as Map<*, *>
                val summary = map[key] as ChatSummary?
                val chatId = summary?.id
                val summary1 = map[key] as ChatSummary?
                val avatar = summary1?.avatar
                // The row is returned, not shown, so this branch acts as a mapping function; "sms"
                // is passed the same way for every row.
                return ContactsScreenRow4(str, str2, str3, null, badge, null, "sms", chatId, avatar)
            }
            6 -> {
                // A fresh BooleanRef is created on every call and shared with the new observer.
                // The returned onDispose object receives the same lifecycle owner and observer.
                val booleanRef = Ref.BooleanRef()
                val contextScope = this.captured0 as ContextScope
                val state = this.captured3 as MutableState<*>
                val state1 = this.captured2 as MutableState<*>
                val loginLambda10 = LoginLambda10(booleanRef, contextScope, state, state1, 0)
                val lifecycleOwner = this.captured1 as LifecycleOwner
                lifecycleOwner.lifecycle.addObserver(loginLambda10)
                return `NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`(lifecycleOwner, 14, loginLambda10)
            }
            7 -> {
                val perms = obj as Map<*, *>
                // Only an explicit true counts, so a false or missing READ_CONTACTS entry leaves
                // ContactImport untouched.
                val contactsGranted = perms["android.permission.READ_CONTACTS"] == true
                val context = this.captured1 as Context
                if (contactsGranted) {
                    ContactImport.allow(context)
                }
                (this.captured0 as Function0<*>).invoke()
                // kind is read from the captured3 state, and any value other than sms or phone
                // skips the report entirely.
                val kind = (this.captured3 as MutableState<*>).value as String?
                if (kind == "sms" || kind == "phone") {
                    // Only a denied permission that is still not granted is reported back.
                    if (perms.values.any { !(it as Boolean) }) {
                        if (!isGranted(context, kind)) {
                            (this.captured2 as MutableState<String?>).value = kind
                        }
                    }
                }
                return Unit
            }
            else -> {
                // The three states go into a RealNetworkObserver, which is wrapped with the
                // LoginManager and registered under the request code from _toRequestCode(1).
                val loginManager = LoginManager.getInstance()
                val state = this.captured3 as MutableState<*>
                val state1 = this.captured1 as MutableState<*>
                val state2 = this.captured2 as MutableState<*>
                val observer = RealNetworkObserver(state, state1, state2, 23)
                val callbackManager = this.captured0 as CallbackManager
                // Only CallbackManagerImpl exposes the callbacks map, so any other manager throws
                // before anything is registered.
                if (callbackManager !is CallbackManagerImpl) {
                    throw FacebookException("Unexpected CallbackManager, please use the provided Factory.")
                }
                val impl = callbackManager
                val requestCode = `LoginBehavior$EnumUnboxingLocalUtility`._toRequestCode(1)
                val callback = `LoginManager$$ExternalSyntheticLambda0`(loginManager, observer)
                // put replaces any callback already stored for this request code, so the latest
                // registration wins; the onDispose object keeps the same manager.
                impl.callbacks.put(requestCode, callback)
                return `BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`(14, callbackManager)
            }
        }
    }
}
