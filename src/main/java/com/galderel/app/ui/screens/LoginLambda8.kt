/*
 * Implements a Function0 whose kind, fixed by the chosen secondary constructor, decides how its
 * stored slots are read and which suspend routine it launches. Each constructor maps typed
 * arguments onto the generic slots target, authState, email, password and ctx, and invoke casts
 * them back, so each branch's casts must match the constructor that set that kind. Every branch
 * changes primary, secondary or ph synchronously before calling launch, so those updates are in
 * place before any launched work begins. The states themselves, not their values, go to the
 * launched routines, which lets those routines update them later.
 */
package com.galderel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.galderel.app.Ctx
import com.galderel.app.data.AppState
import com.galderel.app.data.ChatDeal
import com.galderel.app.data.Trigger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

// Shared no-argument callback; each constructor fixes [kind] and what the slots hold.
class LoginLambda8 private constructor(kind: kotlin.Int, target: kotlin.Any?, primary: androidx.compose.runtime.MutableState<kotlin.Any?>, secondary: androidx.compose.runtime.MutableState<kotlin.Any?>, ph: androidx.compose.runtime.MutableState<kotlin.Any?>, authState: kotlin.Any?, email: kotlin.Any?, password: kotlin.Any?, ctx: kotlin.Any?) : kotlin.jvm.functions.Function0<kotlin.Any?> {
    override fun invoke(): kotlin.Any? {
        // Each branch returns Unit; results reach the UI only through the states handed to the
        // launched routines.
        when (this.kind) {
            0 -> {
                // Set before launching, so primary is already true and secondary already cleared
                // when forgotScreenSubmit starts.
                this.primary.value = true
                this.secondary.value = null
                // Slots are cast into locals so the coroutine captures the typed values, not this
                // object.
                val scope = this.target as CoroutineScope
                val primary = this.primary
                val secondary = this.secondary
                val ph = this.ph
                val authState = this.authState as MutableState<kotlin.Any?>
                val email = this.email as MutableState<kotlin.Any?>
                val password = this.password as MutableState<kotlin.Any?>
                val ctx = this.ctx as Ctx
                scope.launch { forgotScreenSubmit(ph, authState, secondary, email, password, ctx, primary) }
                return kotlin.Unit
            }
            1 -> {
                val secondary = this.secondary
                val ph = this.ph
                // Here target holds the optional link and authState the text; email, password and
                // ctx hold the scope, the deal and the counter.
                val link: kotlin.String? = this.target as kotlin.String?
                val scope = this.email as CoroutineScope
                val deal = this.password as ChatDeal
                val count = this.ctx as MutableIntState
                this.primary.value = false
                // Without a link the picked text is sent instead.
                val text: kotlin.String? = if (link == null) this.authState as kotlin.String? else null
                // text is non-null only when link is null, so threadScreenPick never gets both; if
                // both are null, both arguments are null.
                scope.launch { threadScreenPick(deal, text, link, secondary, count, ph) }
                return kotlin.Unit
            }
            2 -> {
                // Same ordering as kind 0: the flags change before welcomeScreenSubmit is
                // launched.
                this.primary.value = true
                this.secondary.value = null
                val scope = this.target as CoroutineScope
                val primary = this.primary
                val secondary = this.secondary
                val ph = this.ph
                val ctx = this.ctx as Ctx
                val email = this.email as MutableState<kotlin.Any?>
                // For this kind password holds a MutableIntState, not text, as the third
                // constructor arranges.
                val count = this.password as MutableIntState
                val authState = this.authState as MutableState<kotlin.Any?>
                scope.launch { welcomeScreenSubmit(count, ph, authState, ctx, secondary, email, primary) }
                return kotlin.Unit
            }
            3 -> {
                // Primary becomes false and secondary true before the discard is launched on
                // draftScope rather than a scope passed in.
                this.primary.value = false
                this.secondary.value = true
                val email = this.email as MutableState<kotlin.Any?>
                val mutex = this.password as Mutex
                val onResult = this.ctx as (kotlin.Any?) -> kotlin.Any?
                val ph = this.ph
                val authState = this.authState as MutableState<kotlin.Any?>
                draftScope.launch { composeSheetDiscard(mutex, onResult, ph, authState, email) }
                (this.target as kotlin.Function0<kotlin.Any?>).invoke()
                return kotlin.Unit
            }
            else -> {
                // A blank primary falls back to the first template for the Trigger in secondary;
                // that trigger must have a non-empty template list, or this throws.
                val prompt: kotlin.String = if ((this.primary.value as kotlin.String).isBlank()) {
                    templates.get(key = this.secondary.value as Trigger)!!.first()
                } else this.primary.value as kotlin.String
                val appState = this.target as AppState
                // Without the AI feature on the plan, only the error text is set and the app goes
                // to "plans"; busy is not touched and nothing is launched.
                if (!appState.settings.plan.ai) {
                    this.ph.value = "AI writing comes with the AI and Business plans."
                    (this.ctx as Ctx).go("plans")
                } else {
                    val busy = this.authState as MutableState<kotlin.Any?>
                    // busy is set and the earlier error cleared before launching, so the busy
                    // state shows while messagesScreenGenerate runs.
                    busy.value = true
                    this.ph.value = null
                    val primary = this.primary
                    val secondary = this.secondary
                    val ph = this.ph
                    val context = this.password as Context
                    (this.email as CoroutineScope).launch { messagesScreenGenerate(context, appState, prompt, secondary, primary, ph, busy) }
                }
                return kotlin.Unit
            }
        }
    }
    /**
     * Kind 0 takes the scope as target and Ctx as ctx; the three extra states fill authState,
     * email and password.
     */
    constructor(target: CoroutineScope, primary: MutableState<kotlin.Any?>, secondary: MutableState<kotlin.Any?>, ph: MutableState<kotlin.Any?>, authState: MutableState<kotlin.Any?>, email: MutableState<kotlin.Any?>, password: MutableState<kotlin.Any?>, ctx: Ctx) : this(0, target, primary, secondary, ph, authState, email, password, ctx)
    /**
     * Kind 1 keeps the link in target, the text in authState, the scope in email, the deal in
     * password and the counter in ctx.
     */
    constructor(target: kotlin.String?, authState: kotlin.String?, email: CoroutineScope, primary: MutableState<kotlin.Any?>, password: ChatDeal, secondary: MutableState<kotlin.Any?>, ctx: MutableIntState, ph: MutableState<kotlin.Any?>) : this(1, target, primary, secondary, ph, authState, email, password, ctx)
    constructor(target: CoroutineScope, primary: MutableState<kotlin.Any?>, secondary: MutableState<kotlin.Any?>, password: MutableIntState, ph: MutableState<kotlin.Any?>, authState: MutableState<kotlin.Any?>, ctx: Ctx, email: MutableState<kotlin.Any?>) : this(2, target, primary, secondary, ph, authState, email, password, ctx)
    /**
     * Kind 3 keeps the callback to invoke in target, the result callback in ctx and the Mutex in
     * password.
     */
    constructor(primary: MutableState<kotlin.Any?>, secondary: MutableState<kotlin.Any?>, ph: MutableState<kotlin.Any?>, authState: MutableState<kotlin.Any?>, email: MutableState<kotlin.Any?>, target: kotlin.Function0<kotlin.Any?>, ctx: kotlin.Function1<kotlin.Any?, kotlin.Any?>, password: Mutex) : this(3, target, primary, secondary, ph, authState, email, password, ctx)
    /**
     * Builds kind 4, which reaches the else branch; any kind other than 0 to 3 would behave the
     * same way.
     */
    constructor(target: AppState, ctx: Ctx, email: CoroutineScope, primary: MutableState<kotlin.Any?>, secondary: MutableState<kotlin.Any?>, ph: MutableState<kotlin.Any?>, authState: MutableState<kotlin.Any?>, password: Context) : this(4, target, primary, secondary, ph, authState, email, password, ctx)
    val kind: kotlin.Int = kind
    
    /**
     * Untyped slots whose contents depend on kind; the constructors above fix what each one holds.
     */
    final val authState: kotlin.Any? = authState
    
    final val ctx: kotlin.Any? = ctx
    
    final val email: kotlin.Any? = email
    
    final val target: kotlin.Any? = target
    
    final val password: kotlin.Any? = password
    
    final val ph: androidx.compose.runtime.MutableState<kotlin.Any?> = ph
    
    final val primary: androidx.compose.runtime.MutableState<kotlin.Any?> = primary
    
    final val secondary: androidx.compose.runtime.MutableState<kotlin.Any?> = secondary
    
}
