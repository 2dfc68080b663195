/*
 * Holds many no-argument UI actions in one class: a constructor stores an action number in
 * `$r8$classId` and up to five captured values in the f$ slots, and invoke switches on that
 * number, casts the slots back to their types and runs the matching step. Most branches set some
 * Compose state, often a busy flag, and then launch a coroutine job built from the slots in the
 * captured CoroutineScope. Others build mail reply drafts, ask a Confirmer, save a link choice and
 * open the link, or seek a video. Each constructor fixes which slot holds which value, so the
 * branch that reads them must use the same slots.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galderel.app.Ctx
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.KnowledgeItem
import com.galderel.app.data.MailApi
import com.galderel.app.ui.components.Confirmer
import com.galderel.app.ui.components.ConnectFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shared no-argument UI action: the class id picks which action runs, and the
 * f$ fields hold the values it captured.
 */
@Suppress("UNCHECKED_CAST")
class MailKtExternalSyntheticLambda73 : () -> Any? {
    /**
     * Chooses the branch that invoke runs; ids 0 to 23 each have their own case, and any other id
     * falls to the final else branch.
     */
    @JvmField val `$r8$classId`: Int
    /**
     * The f$0 to f$4 slots hold untyped values; invoke casts them back, so a slot holding the
     * wrong type fails with ClassCastException when the action runs, not when it is built.
     */
    @JvmField val `f$0`: Any?
    @JvmField val `f$1`: Any?
    @JvmField val `f$2`: Any?
    @JvmField val `f$3`: Any?
    @JvmField val `f$4`: Any?

    constructor(context: Context, linkKey: String, onDone: Function0<*>, url: String, remember: MutableState<*>) {
        // Id 19 is fixed here; case 19 reads the context from f$0, the url from f$1, the remember
        // state from f$2, linkKey from f$3 and onDone from f$4.
        this.`$r8$classId` = 19
        this.`f$0` = context
        this.`f$3` = linkKey
        this.`f$4` = onDone
        this.`f$1` = url
        this.`f$2` = remember
    }

    /**
     * The slots do not follow the parameter order, but case 1 reads them back and passes them to
     * the ask helper in the same order as these parameters.
     */
    constructor(state: MutableState<*>, otherState: MutableState<*>, items: SnapshotStateList<*>, text: String, scope: CoroutineScope) {
        this.`$r8$classId` = 1
        this.`f$3` = text
        this.`f$0` = items
        this.`f$1` = scope
        this.`f$2` = state
        this.`f$4` = otherState
    }

    /**
     * Id 13 keeps the scope in f$0, like the launching branches, and the Confirmer in f$1.
     */
    constructor(confirmer: Confirmer, box: MailApi.Box, scope: CoroutineScope, function: Function1<*, *>, otherFunction: Function1<*, *>) {
        this.`$r8$classId` = 13
        this.`f$1` = confirmer
        this.`f$3` = box
        this.`f$0` = scope
        this.`f$2` = function
        this.`f$4` = otherFunction
    }

    /**
     * Id 23 keeps the PayStatus in f$1, the two states in f$2 and f$3, the scope in f$0 and the
     * context in f$4.
     */
    constructor(status: PayStatus, state: MutableState<*>, otherState: MutableState<*>, scope: CoroutineScope, context: Context) {
        this.`$r8$classId` = 23
        this.`f$1` = status
        this.`f$2` = state
        this.`f$3` = otherState
        this.`f$0` = scope
        this.`f$4` = context
    }

    /**
     * The caller picks the id; this puts a Context in f$3 and a callback in f$4, which is the
     * layout that cases 6 and 10 read.
     */
    constructor(first: Any?, second: Any?, state: MutableState<*>, function: Function0<*>, context: Context, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = first
        this.`f$1` = second
        this.`f$2` = state
        this.`f$4` = function
        this.`f$3` = context
    }

    /**
     * Stores the five values in plain slot order, f$0 through f$4, under the caller's id.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = first
        this.`f$1` = second
        this.`f$2` = third
        this.`f$3` = fourth
        this.`f$4` = fifth
    }

    /**
     * Moves the function to f$2 and the third and fourth values to f$3 and f$4, which matches case
     * 0: the thread in f$1, the callback in f$2 and the text in f$3.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, function: Function1<*, *>, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = first
        this.`f$1` = second
        this.`f$3` = third
        this.`f$4` = fourth
        this.`f$2` = function
    }

    /**
     * This layout fits cases 11 and 12: the scope in f$0, the org or box in f$1, two callbacks in
     * f$2 and f$3, and the target state in f$4.
     */
    constructor(target: Any?, scope: CoroutineScope, function: Function1<*, *>, otherFunction: Function1<*, *>, state: MutableState<*>, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$1` = target
        this.`f$0` = scope
        this.`f$2` = function
        this.`f$3` = otherFunction
        this.`f$4` = state
    }

    /**
     * Id 17 is the reply case; the email list goes in f$0 so that the subject can come from its
     * first email.
     */
    constructor(emails: List<*>, email: MailApi.Email, ownAddress: String, onReply: Function1<*, *>, thread: MailApi.Thread) {
        this.`$r8$classId` = 17
        this.`f$0` = emails
        this.`f$4` = email
        this.`f$3` = ownAddress
        this.`f$2` = onReply
        this.`f$1` = thread
    }

    /**
     * Id 18 is the reply-all case; the caller has already worked out the recipients and the
     * subject.
     */
    constructor(onReply: Function1<*, *>, thread: MailApi.Thread, recipients: ArrayList<*>, subject: String, email: MailApi.Email) {
        this.`$r8$classId` = 18
        this.`f$2` = onReply
        this.`f$1` = thread
        this.`f$0` = recipients
        this.`f$3` = subject
        this.`f$4` = email
    }

    /**
     * Keeps the text in f$3 and two states in f$2 and f$4, which matches cases 2, 8 and 9.
     */
    constructor(scope: CoroutineScope, target: Any?, text: String, state: MutableState<*>, otherState: MutableState<*>, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = scope
        this.`f$1` = target
        this.`f$3` = text
        this.`f$2` = state
        this.`f$4` = otherState
    }

    /**
     * Uses the same slots as the constructor above but takes the text second; this matches cases 3
     * and 4.
     */
    constructor(scope: CoroutineScope, text: String, first: Any?, second: Any?, state: MutableState<*>, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = scope
        this.`f$3` = text
        this.`f$1` = first
        this.`f$2` = second
        this.`f$4` = state
    }

    /**
     * Launched jobs run later in their own scope, so invoke returns before they finish; every
     * branch ends by returning Unit.
     */
    override fun invoke(): Any? {
        when (this.`$r8$classId`) {
            // Only builds a job from the thread, the text and both callbacks and launches it in
            // the captured scope; no state is changed first.
            0 -> {
                val thread = this.`f$1` as MailApi.Thread
                val text = this.`f$3` as String
                val function = this.`f$4` as Function0<*>
                val onResult = this.`f$2` as Function1<*, *>
                val job = `MailKt$ThreadView$7$4$4$2$1$1`(thread, onResult, text, function, null)
                (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            // Only forwards the captured values to the shared ask helper and touches no state
            // here.
            1 -> {
                AiTrainerKt.`_access$AiTrainerSheet$ask`(
                    this.`f$2` as MutableState<*>,
                    this.`f$4` as MutableState<*>,
                    this.`f$0` as SnapshotStateList<*>,
                    this.`f$3` as String,
                    this.`f$1` as CoroutineScope
                )
            }
            2 -> {
                val state = this.`f$2` as MutableState<*>
                val otherState = this.`f$4` as MutableState<*>
                val text = this.`f$3` as String
                val target = this.`f$1` as MutableState<*>
                // The job gets the text and all three states, and it runs in the scope from f$0.
                val job = `AuthKt$VerifyScreen$2$8$1$1`(text, target, state, otherState, null)
                (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            3 -> {
                val items = this.`f$1` as List<*>
                val text = this.`f$3` as String
                val state = this.`f$2` as MutableState<*>
                val otherState = this.`f$4` as MutableState<*>
                val scope = this.`f$0` as CoroutineScope
                val job = `BusinessKt$KnowledgeScreen$2$11$1$2$1$1$1`(items, scope, text, state, otherState, null)
                scope.launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            4 -> {
                val item = this.`f$1` as KnowledgeItem
                val text = this.`f$3` as String
                val state = this.`f$2` as MutableState<*>
                val otherState = this.`f$4` as MutableState<*>
                val scope = this.`f$0` as CoroutineScope
                val job = `BusinessKt$KnowledgeScreen$2$11$2$1$1$3$1$1$1`(item, scope, text, state, otherState, null)
                scope.launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            // When the number in f$0 is above zero, for example 2, this only sets f$1 to true and
            // saves nothing; at zero or below, the save helper runs with the callback and two
            // states.
            5 -> {
                if (((this.`f$0` as MutableState<*>).value as Number).toInt() > 0) {
                    (this.`f$1` as MutableState<Any?>).value = true
                } else {
                    CatalogKt.`ItemForm$save`(
                        this.`f$2` as Function1<*, *>,
                        this.`f$3` as MutableState<*>,
                        this.`f$4` as MutableState<*>
                    )
                }
            }
            6 -> {
                val flow = this.`f$0` as ConnectFlow
                // The flow is marked opening and the state is cleared before the launch, so both
                // changes show even before the job starts.
                flow.setOpening(true)
                val state = this.`f$2` as MutableState<Any?>
                state.value = null
                val function = this.`f$4` as Function0<*>
                val context = this.`f$3` as Context
                val job = `ChannelsKt$OfficialFacebookInstagram$4$3$1$1`(function, flow, context, state, null)
                (this.`f$1` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            7 -> {
                val busy = this.`f$1` as MutableState<Any?>
                // Busy is set first, so the UI shows it while the job runs; the job gets the same
                // busy state.
                busy.value = true
                val first = this.`f$3` as MutableState<*>
                val second = this.`f$4` as MutableState<*>
                val third = this.`f$2` as MutableState<*>
                val job = `ChatScreensKt$NewSmsSheet$1$1$6$1$1`(third, first, second, busy, null)
                (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            8 -> {
                val state = this.`f$1` as MutableState<*>
                val intState = this.`f$2` as ParcelableSnapshotMutableIntState
                val otherState = this.`f$4` as MutableState<*>
                val text = this.`f$3` as String
                // The job gets the text, both states and the int state, and it runs in the scope
                // from f$0.
                val job = `ChatScreensKt$ThreadScreen$7$1$1$7$3$3$1$1`(text, state, intState, otherState, null)
                (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            9 -> {
                val info = this.`f$1` as ChatInfo
                val state = this.`f$2` as MutableState<*>
                val otherState = this.`f$4` as MutableState<*>
                val text = this.`f$3` as String
                val job = `ChatScreensKt$ThreadScreen$7$1$1$7$3$8$1$1`(text, info, state, otherState, null)
                (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            10 -> {
                val state = this.`f$1` as MutableState<Any?>
                // The state is cleared and busy is set before the launch; the job gets both states
                // along with the callback and the context.
                state.value = null
                val busy = this.`f$2` as MutableState<Any?>
                busy.value = true
                val function = this.`f$4` as Function0<*>
                val context = this.`f$3` as Context
                val job = `LoginKt$WelcomeScreen$5$1$2$11$3$1$1`(function, context, state, busy, null)
                (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            11 -> {
                val org = this.`f$1` as MailApi.Org
                val function = this.`f$2` as Function1<*, *>
                val otherFunction = this.`f$3` as Function1<*, *>
                val scope = this.`f$0` as CoroutineScope
                // Nothing is done to the org here; its domain is stored together with an action
                // built from the scope and both callbacks, and whatever reads f$4 decides when to
                // run it.
                val action = `CrmKt$$ExternalSyntheticLambda0`(scope, org, function, otherFunction, 12)
                (this.`f$4` as MutableState<Any?>).value = Pair(org.domain, action)
            }
            12 -> {
                val box = this.`f$1` as MailApi.Box
                val function = this.`f$2` as Function1<*, *>
                val otherFunction = this.`f$3` as Function1<*, *>
                val scope = this.`f$0` as CoroutineScope
                // Works like case 11 but for a mailbox: the pair is keyed by the box address, and
                // the action uses id 0.
                val action = `MailExtrasKt$AccountsScreen$7$2$1$5$1$$ExternalSyntheticLambda1`(scope, box, function, otherFunction, 0)
                (this.`f$4` as MutableState<Any?>).value = Pair(box.address, action)
            }
            13 -> {
                val box = this.`f$3` as MailApi.Box
                // For address x the title is "Sign out of x?"; the action built with id 1 goes to
                // Confirmer.ask and is not run here.
                val title = "Sign out of " + box.address + "?"
                val function = this.`f$2` as Function1<*, *>
                val otherFunction = this.`f$4` as Function1<*, *>
                val scope = this.`f$0` as CoroutineScope
                val action = `MailExtrasKt$AccountsScreen$7$2$1$5$1$$ExternalSyntheticLambda1`(scope, box, function, otherFunction, 1)
                (this.`f$1` as Confirmer).ask(
                    title,
                    "Flinbox forgets it and its saved copy. Your email stays in the real mailbox, and you can connect it again any time.",
                    action
                )
            }
            14 -> {
                val list = this.`f$4` as SnapshotStateList<*>
                val function = this.`f$2` as Function1<*, *>
                val box = this.`f$1` as MailApi.Box
                val blocked = this.`f$3` as MailApi.Blocked
                // The job gets the box, the blocked entry, the list and the callback, and it runs
                // in the scope from f$0.
                val job = `MailExtrasKt$AccountsScreen$7$2$5$1$1$1$1$1`(box, blocked, list, function, null)
                (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            15 -> {
                // Fills four states from the member: its id as text, its name, a suggested handle,
                // and false for the last state.
                val member = this.`f$0` as MailApi.Member
                (this.`f$1` as MutableState<Any?>).value = member.id.toString()
                // Handle example: "Sam Lee" splits to "Sam", giving "sam"; "Zoë Park" becomes
                // "zoë" and then "zo", because non-ASCII letters are dropped; a name that starts
                // with whitespace has an empty first piece, so the handle is empty.
                val name: CharSequence = member.name
                (this.`f$2` as MutableState<Any?>).value = name
                // Suggested handle: first word of the name, lower-cased, letters and digits only.
                val handle = name.split(Regex("\\s+")).first().lowercase()
                    .replace(Regex("[^a-z0-9]"), "")
                (this.`f$3` as MutableState<Any?>).value = handle
                (this.`f$4` as MutableState<Any?>).value = false
            }
            16 -> {
                val text = this.`f$3` as String
                val email = this.`f$1` as MailApi.Email
                val function = this.`f$2` as Function1<*, *>
                val state = this.`f$4` as MutableState<*>
                // The job gets the text, the email, the callback and the state, and it runs in the
                // scope from f$0.
                val job = `MailExtrasKt$SenderCard$2$1$2$2$1$1`(text, email, function, state, null)
                (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            17 -> {
                // The subject is the first listed email's subject, or empty if it is null; an
                // empty list makes first() throw NoSuchElementException.
                val subject = ((this.`f$0` as List<*>).first() as MailApi.Email).subject ?: ""
                val email = this.`f$4` as MailApi.Email
                val fromAddr = email.from_addr
                // Reply to the sender, unless the mail was our own; then reply to its recipients.
                val to = if (email.folder != "sent" && fromAddr?.lowercase() != this.`f$3` as String) {
                    fromAddr ?: ""
                } else {
                    // The recipients are joined with ", " after each one is mapped through the
                    // shared transform.
                    email.to.joinToString(", ", transform = `CrmKt$$ExternalSyntheticLambda7`(21) as (Any?) -> CharSequence)
                }
                val thread = this.`f$1` as MailApi.Thread
                // "Re: " is added unless the subject already starts with re: in any case: "Lunch"
                // becomes "Re: Lunch", while "RE: Lunch" stays as it is.
                val replySubject = if (!subject.startsWith("re:", ignoreCase = true)) "Re: $subject" else subject
                val body = MailKt.quote(email)
                val quoted = MailKt.quote(email)
                // The draft takes its mailbox and thread key from the thread and the replied
                // email's id; the email's quote fills both the body and the quoted text, and the
                // draft goes to the callback in f$2.
                val draft = Draft(
                    thread.mailbox_id, to, null, replySubject, body, email.id, "Reply", thread.thread_key,
                    false, null, quoted, null, null, 6916
                )
                (this.`f$2` as Function1<Any?, *>).invoke(draft)
            }
            18 -> {
                val thread = this.`f$1` as MailApi.Thread
                // Reply-all uses the caller's recipients and subject unchanged; this code only
                // joins the recipients with ", ".
                val recipients = (this.`f$0` as ArrayList<*>).joinToString(", ")
                val email = this.`f$4` as MailApi.Email
                val body = MailKt.quote(email)
                val quoted = MailKt.quote(email)
                val subject = this.`f$3` as String
                val draft = Draft(
                    thread.mailbox_id, recipients, null, subject, body, email.id, "Reply all", thread.thread_key,
                    false, null, quoted, null, null, 6916
                )
                (this.`f$2` as Function1<Any?, *>).invoke(draft)
            }
            19 -> {
                val remember = (this.`f$2` as MutableState<*>).value as Boolean
                val context = this.`f$0` as Context
                if (remember) {
                    // Remember this link so it opens without asking next time.
                    val linkKey = this.`f$3` as String
                    val prefs = context.getSharedPreferences("mail_links", Context.MODE_PRIVATE)
                    // The stored set is copied into a new mutable set because the set from
                    // getStringSet must not be changed in place; a missing set starts empty, and
                    // adding a key that is already there changes nothing.
                    val saved = (prefs.getStringSet("ok", emptySet()) ?: emptySet()).toMutableSet()
                    saved.add(linkKey)
                    context.getSharedPreferences("mail_links", Context.MODE_PRIVATE).edit().putStringSet("ok", saved).apply()
                }
                (this.`f$4` as Function0<*>).invoke()
                // onDone has already run before the link is tried, so it runs even when opening
                // fails.
                val url = this.`f$1` as String
                try {
                    val uri = Uri.parse(url)
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an
                    // Activity.
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: Exception) {
                    // Any exception, such as no activity that can handle the URI, shows a short
                    // toast instead of crashing.
                    Toast.makeText(context, "No app on this phone can open that link.", Toast.LENGTH_SHORT).show()
                }
            }
            20 -> {
                val state = this.`f$1` as MutableState<Any?>
                // Removes the first recipient equal to f$0, sets f$3 to false, and then sends the
                // new list with the current text from f$4 through the emit helper.
                state.value = (state.value as List<Any?>) - (this.`f$0` as Recipient)
                (this.`f$3` as MutableState<Any?>).value = false
                val recipients = state.value as List<*>
                val text = (this.`f$4` as MutableState<*>).value as String
                MailRecipientsKt.`RecipientField$emit`(this.`f$2` as Function1<*, *>, recipients, text)
            }
            21 -> {
                val box = this.`f$1` as MailApi.SigBox
                val state = this.`f$3` as MutableState<*>
                val function = this.`f$2` as Function1<*, *>
                val intState = this.`f$4` as ParcelableSnapshotMutableIntState
                val job = `MailSignatureKt$SignaturesScreen$5$2$1$use$1`(box, null, function, state, intState, null)
                (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
            22 -> {
                val video = (this.`f$0` as MutableState<*>).value as GalderelVideo?
                val progress = this.`f$1` as ParcelableSnapshotMutableFloatState
                val duration = this.`f$2` as ParcelableSnapshotMutableIntState
                if (video != null) {
                    val player = video.player
                    if (player != null) {
                        // Seeks to progress times duration: progress 0.25 with duration 8000 seeks
                        // to 2000.
                        player.seekTo((progress.floatValue * duration.intValue).toInt())
                    }
                }
                // The same position goes into f$3 even when there is no video or player, and then
                // f$4 is set to false.
                val position = (progress.floatValue * duration.intValue).toInt()
                (this.`f$3` as ParcelableSnapshotMutableIntState).intValue = position
                (this.`f$4` as MutableState<Any?>).value = false
            }
            23 -> {
                val ref = (this.`f$1` as PayStatus).ref
                // Without a ref the tap does nothing; otherwise the checking phase is shown before
                // the job that follows the payment is launched.
                if (ref != null) {
                    val state = this.`f$2` as MutableState<*>
                    val otherState = this.`f$3` as MutableState<*>
                    PlansKt.`PlansScreen$show$default`(otherState, state, PayPhase.APPROVE, "Checking\u2026", "Looking for your payment")
                    val context = this.`f$4` as Context
                    val job = `PlansKt$PlansScreen$follow$1`(ref, context, otherState, state, null)
                    (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
                }
            }
            else -> {
                // Every id not listed above ends up here: busy is set to true, and then a job is
                // launched with the Ctx and both states.
                val busy = this.`f$1` as MutableState<Any?>
                busy.value = true
                val ctx = this.`f$2` as Ctx
                val state = this.`f$3` as MutableState<*>
                val otherState = this.`f$4` as MutableState<*>
                val job = `SettingsKt$SenderIdScreen$1$10$1$1`(state, otherState, busy, ctx, null)
                (this.`f$0` as CoroutineScope).launch(block = job as suspend CoroutineScope.() -> Unit)
            }
        }
        return Unit
    }
}
