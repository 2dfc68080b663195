/*
 * Serves two unrelated handlers through shared, loosely typed fields whose real type depends on
 * id. Id 0, from the first constructor, registers a MailKtLambda119 observer on a LifecycleOwner
 * and returns an object built from the owner and that observer. Id 1, from the second constructor,
 * shows a progress message for the chosen files and launches fetchThreadFiles. invoke casts
 * ownerOrScope, draftOrInfo, stateOrContext and mailOrList back to concrete types, so an instance
 * must come from the constructor that matches its id or the casts throw.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.compose.`NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`
import com.galderel.app.data.ChatInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

// Several lambdas merged into one class; [id] selects which body runs.
class MailKtLambda51 : (Any?) -> Any? {
    val id: Int
    /**
     * Holds a LifecycleOwner when id is 0 and a CoroutineScope when id is 1.
     */
    val ownerOrScope: Any
    val mutex: Mutex
    val firstText: String
    val firstState: MutableState<Any?>
    val secondText: String
    /**
     * Holds a Draft for id 0 and a ChatInfo for id 1.
     */
    val draftOrInfo: Any
    val secondState: MutableState<Any?>
    val thirdState: MutableState<Any?>
    val fourthState: MutableState<Any?>
    val fifthState: MutableState<Any?>
    val sixthState: MutableState<Any?>
    val seventhState: MutableState<Any?>
    val eighthState: MutableState<Any?>
    val ninthState: MutableState<Any?>
    /**
     * Holds tenthState for id 0 and a Context for id 1.
     */
    val stateOrContext: Any
    /**
     * Holds a RichMail for id 0 and a list of items for id 1.
     */
    val mailOrList: Any

    constructor(
        owner: LifecycleOwner,
        mutex: Mutex,
        firstText: String,
        firstState: MutableState<Any?>,
        secondText: String,
        draft: Draft,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        fourthState: MutableState<Any?>,
        fifthState: MutableState<Any?>,
        sixthState: MutableState<Any?>,
        seventhState: MutableState<Any?>,
        eighthState: MutableState<Any?>,
        ninthState: MutableState<Any?>,
        tenthState: MutableState<Any?>,
        mail: RichMail,
    ) {
        id = 0
        ownerOrScope = owner
        this.mutex = mutex
        this.firstText = firstText
        this.firstState = firstState
        this.secondText = secondText
        draftOrInfo = draft
        this.secondState = secondState
        this.thirdState = thirdState
        this.fourthState = fourthState
        this.fifthState = fifthState
        this.sixthState = sixthState
        this.seventhState = seventhState
        this.eighthState = eighthState
        this.ninthState = ninthState
        stateOrContext = tenthState
        mailOrList = mail
    }

    constructor(
        scope: CoroutineScope,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        context: Context,
        info: ChatInfo,
        list: List<*>,
        firstText: String,
        thirdState: MutableState<Any?>,
        fourthState: MutableState<Any?>,
        fifthState: MutableState<Any?>,
        sixthState: MutableState<Any?>,
        mutex: Mutex,
        secondText: String,
        seventhState: MutableState<Any?>,
        eighthState: MutableState<Any?>,
        ninthState: MutableState<Any?>,
    ) {
        id = 1
        ownerOrScope = scope
        this.firstState = firstState
        this.secondState = secondState
        stateOrContext = context
        draftOrInfo = info
        mailOrList = list
        this.firstText = firstText
        this.thirdState = thirdState
        this.fourthState = fourthState
        this.fifthState = fifthState
        this.sixthState = sixthState
        this.mutex = mutex
        this.secondText = secondText
        this.seventhState = seventhState
        this.eighthState = eighthState
        this.ninthState = ninthState
    }

    override fun invoke(arg: Any?): Any? = when (id) {
        0 -> {
            val draft = draftOrInfo as Draft
            val mail = mailOrList as RichMail
            // The observer receives the mutex, both texts, every state, the draft and the mail.
            val observer = MailKtLambda119(mutex, firstText, firstState, secondText, draft, secondState, thirdState, fourthState, fifthState, sixthState, seventhState, eighthState, ninthState, stateOrContext as MutableState<Any?>, mail)
            val owner = ownerOrScope as LifecycleOwner
            // The observer is added before the returned object is built, so it is already
            // registered when the caller gets that object.
            owner.lifecycle.addObserver(observer)
            // This object is built from the owner, 15 and the observer, and it is this body's
            // result.
            `NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`(owner, 15, observer)
        }
        else -> {
            // The argument is the list of chosen files.
            val fileItems = arg as List<*>
            firstState.value = false
            // The first element is cast to SpaceItem only for a one-entry list. Example: one file
            // named report gives "Getting report…", three give "Getting 3 files…" and an empty
            // list gives "Getting 0 files…".
            secondState.value = if (fileItems.size == 1) "Getting ${(fileItems[0] as SpaceItem).name}…" else "Getting ${fileItems.size} files…"
            val items = mailOrList as List<*>
            val context = stateOrContext as Context
            val info = draftOrInfo as ChatInfo
            val scope = ownerOrScope as CoroutineScope
            // The scope passes itself on to fetchThreadFiles. firstState and secondState are not
            // among its arguments, so their values come only from the lines above.
            scope.launch { fetchThreadFiles(fileItems, context, info, items, firstText, thirdState, scope, fourthState, fifthState, sixthState, mutex, secondText, seventhState, eighthState, ninthState) }
            Unit
        }
    }
}
