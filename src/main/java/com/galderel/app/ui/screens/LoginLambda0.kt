/*
 * Dispatches one-argument callbacks from several screens: each constructor fixes classId and packs
 * its captured values into first through fifth, and invoke casts the argument and those slots back
 * according to classId. Sign-in tokens, picked files and setup choices mostly write flags into the
 * MutableState slots, then start coroutines or activity launchers. Other branches build a video
 * player, fill a lazy list or toggle zoom. Slot positions differ per constructor, so a branch is
 * only correct when used with the constructor that carries its classId.
 */
package com.galderel.app.ui.screens

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.geometry.Offset
import coil.fetch.`ContentUriFetcher$$ExternalSyntheticApiModelOutline0`
import com.galderel.app.Ctx
import com.galderel.app.ui.components.ConnectFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch

/** Captured values of several screen callbacks; [classId] picks the body that runs. */
@Suppress("UNCHECKED_CAST")
class LoginLambda0 private constructor(
    val classId: Int,
    val first: Any?,
    val second: MutableState<Any?>,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?
) : Function1<Any?, Any?> {

    /**
     * Stores uri in first, state in second, state1 in third, state3 in fourth and state2 in fifth,
     * so branch 4 later writes the player into state3 and routes failures to state2.
     */
    constructor(uri: Uri, state: MutableState<Any?>, state1: MutableState<Any?>, state2: MutableState<Any?>,
            state3: MutableState<Any?>) : this(4, uri, state, state1, state3, state2)

    /**
     * The first launcher takes permission arrays and the second takes intents; the fallback
     * function ends up in fourth and the context in fifth.
     */
    constructor(launcher: ManagedActivityResultLauncher<*, *>, launcher1: ManagedActivityResultLauncher<*, *>,
            context: Context, function: Function0<*>, state: MutableState<Any?>) :
            this(5, launcher, state, launcher1, function, context)

    /**
     * The float zoom state is kept in second as a MutableState and cast back to its float type in
     * branch 6; the ScrollState goes to fourth and the LazyListState to fifth.
     */
    constructor(state: ParcelableSnapshotMutableFloatState, pending: ZoomPending, scope: ContextScope,
            state1: LazyListState, state2: ScrollState) :
            this(6, scope, state as MutableState<Any?>, pending, state2, state1)

    /**
     * For branch 7, state must hold a Boolean and state1 a String or null; state3 receives "file"
     * and state2 the fallback flag.
     */
    constructor(ctx: Ctx, state: MutableState<Any?>, state1: MutableState<Any?>, state2: MutableState<Any?>,
            state3: MutableState<Any?>) : this(7, state3, state, state1, ctx, state2)

    constructor(flow: ConnectFlow, scope: ContextScope, state: MutableState<Any?>, state1: MutableState<Any?>,
            state2: MutableState<Any?>) : this(1, scope, state, state1, flow, state2)

    /**
     * Unlike the other constructors, this one puts state1 in second and the int state in fifth,
     * where branch 2 reads it as the selection.
     */
    constructor(list: List<*>, state: ParcelableSnapshotMutableIntState, ctx: Ctx, state1: MutableState<Any?>,
            state2: MutableState<Any?>) : this(2, list, state1, state2, ctx, state)

    constructor(scope: ContextScope, context: Context, state: MutableState<Any?>, state1: MutableState<Any?>,
            state2: MutableState<Any?>) : this(3, scope, state, state1, context, state2)

    constructor(scope: ContextScope, state: MutableState<Any?>, state1: MutableState<Any?>, ctx: Ctx,
            state2: MutableState<Any?>) : this(0, scope, state, state1, ctx, state2)

    /**
     * Every branch returns Unit except 4, which returns the created player; an argument of the
     * wrong type for the chosen branch fails at its cast with a ClassCastException.
     */
    override fun invoke(v: Any?): Any? {
        when (classId) {
            0 -> {
                val token = v as String
                // The busy flag is set and the error cleared before the coroutine starts; the
                // coroutine then gets those states plus state2, ctx and the token.
                second.value = true
                val errorState = third as MutableState<Any?>
                errorState.value = null
                val ctx = fourth as Ctx
                val state2 = fifth as MutableState<Any?>
                val block = `LoginKt$WelcomeScreen$fbNative$1$1$1`(errorState, second, state2, ctx, token, null)
                (first as ContextScope).launch(block = block as suspend CoroutineScope.() -> Unit)
                return Unit
            }
            1 -> {
                val token = v as String
                // Busy is set and the flow's opening flag cleared before launching, so both change
                // even if the coroutine later fails.
                second.value = true
                (fourth as ConnectFlow).opening = false
                val state1 = third as MutableState<Any?>
                val state2 = fifth as MutableState<Any?>
                val block = `ChannelsKt$OfficialFacebookInstagram$fbNative$1$1$1`(token, state1, state2, second, null)
                (first as ContextScope).launch(block = block as suspend CoroutineScope.() -> Unit)
                return Unit
            }
            2 -> {
                val content = v as LazyListIntervalContent
                val selected = fifth as ParcelableSnapshotMutableIntState
                val keyLambda = `ContactsKt$$ExternalSyntheticLambda27`(0, selected)
                val list = first as List<*>
                val size = list.size
                val keys = `CrmKt$CrmScreen$lambda$61$lambda$55$lambda$54$lambda$53$$inlined$items$default$2`(keyLambda,
                        list, 6)
                val contentTypes = `ChatScreensKt$Bubble$lambda$471$lambda$470$lambda$469$$inlined$items$default$3`(5,
                        list)
                val ctx = fourth as Ctx
                val state2 = third as MutableState<Any?>
                val itemContent = `ContactsKt$ContactsScreen$lambda$131$lambda$130$lambda$129$$inlined$itemsIndexed$default$3`(list,
                        selected, ctx, second, state2)
                // Registers list.size items, with keys from a key function built on the selected
                // index; the item content captures the list, the selection, ctx and both
                // MutableStates.
                content.items(size, keys, contentTypes, ComposableLambdaImpl(itemContent, true, -1091073711))
                return Unit
            }
            3 -> {
                val uris = v as List<*>
                val state1 = third as MutableState<Any?>
                val state2 = fifth as MutableState<Any?>
                val context = fourth as Context
                // The chosen list goes to a coroutine on first's scope together with the context
                // and three states; an empty list still launches it.
                val block = `MailKt$ComposeSheet$picker$1$1$1`(uris, context, second, state1, state2, null)
                (first as ContextScope).launch(block = block as suspend CoroutineScope.() -> Unit)
                return Unit
            }
            4 -> {
                val context = v as Context
                // A new player is built on every call; onReady gets second and playbackState,
                // onFail only failState, and onEnd playbackState.
                val video = GalderelVideo(context)
                val playbackState = third as MutableState<Any?>
                video.onReady = `MailKt$$ExternalSyntheticLambda10`(7, second, playbackState)
                val failState = fifth as MutableState<Any?>
                video.onFail = `PlansKt$$ExternalSyntheticLambda3`(8, failState)
                video.onEnd = `PlansKt$$ExternalSyntheticLambda3`(9, playbackState)
                video.uri = first as Uri
                // open() runs only when isAvailable() is true, but the player is stored in fourth
                // and returned either way, so callers cannot assume it is open.
                if (video.isAvailable()) {
                    video.open()
                }
                (fourth as MutableState<Any?>).value = video
                return video
            }
            5 -> {
                val id = v as String
                // The id is stored in second before any launch, even for ids that match no case;
                // those ids then do nothing else.
                second.value = id
                val permissionLauncher = first as ManagedActivityResultLauncher<Array<String>, *>
                val intentLauncher = third as ManagedActivityResultLauncher<Intent, *>
                val context = fifth as Context
                when (id) {
                    "screen" -> if (Build.VERSION.SDK_INT >= 29) {
                        // This needs API 29 because RoleManager was added there; on older devices
                        // this id launches nothing.
                        val intent = `ContentUriFetcher$$ExternalSyntheticApiModelOutline0`.m(
                                context.getSystemService(RoleManager::class.java))
                        intentLauncher.launch(intent)
                    }
                    "contacts" -> permissionLauncher.launch(arrayOf("android.permission.READ_CONTACTS",
                            "android.permission.WRITE_CONTACTS"))
                    "battery" -> {
                        // The package: URI names this app as the data that the
                        // battery-optimization request screen works on.
                        val uri = Uri.parse("package:" + context.packageName)
                        intentLauncher.launch(Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", uri))
                    }
                    "sms" -> permissionLauncher.launch(arrayOf("android.permission.SEND_SMS",
                            "android.permission.RECEIVE_SMS"))
                    "notif" -> if (Build.VERSION.SDK_INT >= 33) {
                        // POST_NOTIFICATIONS is a runtime permission only from API 33, so nothing
                        // is requested on older devices.
                        permissionLauncher.launch(arrayOf("android.permission.POST_NOTIFICATIONS"))
                    }
                    "phone" -> permissionLauncher.launch(arrayOf("android.permission.READ_PHONE_STATE",
                            "android.permission.READ_CALL_LOG", "android.permission.READ_PHONE_NUMBERS"))
                    "autostart" -> {
                        // The flag is saved with apply() before any screen is tried, so it is set
                        // even when no candidate resolves and the fallback runs.
                        context.getSharedPreferences("setup", 0).edit().putBoolean("autostart_opened", true)
                                .apply()
                        // Vendor autostart screens first, the app details page as the last resort.
                        val candidates = listOf(
                                Intent().setClassName("com.huawei.systemmanager",
                                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                                Intent().setClassName("com.huawei.systemmanager",
                                        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"),
                                Intent().setClassName("com.huawei.systemmanager",
                                        "com.huawei.systemmanager.optimize.process.ProtectActivity"),
                                Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                        Uri.parse("package:" + context.packageName))
                        )
                        // Takes the first candidate, in list order, that resolves to an activity;
                        // the details page is last, so it is used only when none of the earlier
                        // ones exist.
                        val intent = candidates.firstOrNull { it.resolveActivity(context.packageManager) != null }
                        // When not even the details page resolves, the function in fourth is
                        // called instead of launching anything.
                        if (intent != null) {
                            intentLauncher.launch(intent)
                        } else {
                            (fourth as Function0<*>).invoke()
                        }
                    }
                }
                return Unit
            }
            6 -> {
                val offset = v as Offset
                val zoom = second as ParcelableSnapshotMutableFloatState
                // Toggles the zoom: above 1.05 it goes back to 1.0, otherwise it goes to 2.5. For
                // example, 2.5 gives 1.0, while 1.0 or exactly 1.05 give 2.5.
                val target = if (zoom.floatValue > 1.05f) 1.0f else 2.5f
                val packedValue = offset.packedValue
                val scope = first as ContextScope
                val listState = fifth as LazyListState
                val scrollState = fourth as ScrollState
                // The tap offset is passed as its packed Long, together with the pending holder,
                // the scope and both scroll states.
                zoomTo(third as ZoomPending, scope, zoom, listState, scrollState, target, packedValue, 0L)
                return Unit
            }
            else -> {
                val key = v as String
                // Proceeds only when second holds true and third holds a non-null String;
                // otherwise fifth is set to true. second must hold a Boolean, because null fails
                // the cast.
                if (second.value as Boolean && (third as MutableState<Any?>).value as String? != null) {
                    if (key == "file") {
                        (first as MutableState<Any?>).value = key
                    } else {
                        // Any key other than "file" becomes a web route: key "docs" navigates to
                        // "web/space-docs", while "file" is stored in first instead.
                        val space = "space-" + key
                        (fourth as Ctx).go("web/" + space)
                    }
                } else {
                    (fifth as MutableState<Any?>).value = true
                }
                return Unit
            }
        }
    }
}
