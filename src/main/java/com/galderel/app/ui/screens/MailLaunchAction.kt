/*
 * Click handler with two modes that share one set of fields. Kind 0 sets a Boolean busy state and
 * launches a coroutine in scope that clears it. Kind 1 forwards its captured states, context,
 * mutex and chat info to ThreadScreen$stopRecording with a final false. The public constructors
 * fix the kind, so what each field means depends on which constructor built the object.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/** Click actions: kind 0 starts the mail screen's check unless one is already running, kind 1 stops the thread screen's recording. */
@Suppress("SpellCheckingInspection")
class MailLaunchAction private constructor(private val kind: Int, private val scope: CoroutineScope, private val state: MutableState<Any?>, private val list: List<Any?>, private val state1: MutableState<Any?>, private val state2: MutableState<Any?>, private val state3: MutableState<Any?>, private val s: String, private val state4: MutableState<Any?>, private val state5: MutableState<Any?>, private val ctxOrState9: Any?, private val mutexOrState10: Any?, private val infoOrState11: Any?) : () -> Unit {
    /**
     * The kind 0 constructor puts state6, state7 and state8 into the three shared Any? fields.
     */
    constructor(scope: CoroutineScope, state: MutableState<Any?>, list: List<Any?>, state1: MutableState<Any?>, state2: MutableState<Any?>, state3: MutableState<Any?>, s: String, state4: MutableState<Any?>, state5: MutableState<Any?>, state6: MutableState<Any?>, state7: MutableState<Any?>, state8: MutableState<Any?>) : this(0, scope, state, list, state1, state2, state3, s, state4, state5, state6, state7, state8)
    /**
     * The kind 1 constructor puts context, mutex and info into the shared fields and moves scope
     * and list into their usual slots.
     */
    constructor(context: Context, state: MutableState<Any?>, state1: MutableState<Any?>, state2: MutableState<Any?>, state3: MutableState<Any?>, state4: MutableState<Any?>, state5: MutableState<Any?>, info: ChatInfo, s: String, list: List<Any?>, scope: CoroutineScope, mutex: Mutex) : this(1, scope, state, list, state1, state2, state3, s, state4, state5, context, mutex, info)
    override fun invoke() {
        when (kind) {
            // State must hold a Boolean, and while it is true, further clicks do nothing.
            0 -> if (!(state.value as Boolean)) {
                state.value = true
                // The flag stays true until the launched block runs on scope, so repeated clicks
                // before then are ignored.
                scope.launch {
                    @Suppress("UNCHECKED_CAST") CheckAction(list as List<MailApi.Box>, state1 as MutableState<List<MailApi.Box>>, state2 as MutableState<String>, state3 as MutableState<String?>, s, state4 as MutableState<Boolean>, state5 as MutableState<String>, ctxOrState9 as MutableState<String>, mutexOrState10 as MutableState<MailApi.Page?>, scope, infoOrState11 as MutableState<String?>, state as MutableState<Boolean>)()
                }
            }
            else -> @Suppress("UNCHECKED_CAST") stopRecording(state as MutableState<Pair<android.media.MediaRecorder, java.io.File>?>, ctxOrState9 as Context, scope, state1 as MutableState<Boolean>, state2 as MutableState<List<com.galderel.app.data.ChatMessage>>, state3 as MutableState<String>, mutexOrState10 as Mutex, s, state4 as MutableState<String?>, state5 as MutableState<com.galderel.app.data.ChatDetail?>, list as List<String>, infoOrState11 as ChatInfo, false)
        }
    }
}
