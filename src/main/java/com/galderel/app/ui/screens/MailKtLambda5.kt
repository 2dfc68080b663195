/*
 * Applies read or star changes to every selected conversation through mailScreenBulk. Id 0 handles
 * read and unread, and id 1 handles starring. Each body turns the Boolean argument into a toast
 * text, a per-item update object and a MailApi call, and mailScreenBulk runs that call with an
 * item and an account. The two constructors take the states in different orders, and the two
 * bodies pass them to mailScreenBulk in different orders, so a given field fills different slots
 * for each id.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import com.galderel.app.ui.SecurityPageKtLambda0
import kotlinx.coroutines.CoroutineScope

// Bulk read/star actions merged into one class; [id] selects which body runs.
class MailKtLambda5 : (Any?) -> Any? {
    val id: Int
    val selected: ArrayList<Any?>
    val scope: CoroutineScope
    val firstState: MutableState<Any?>
    val secondState: MutableState<Any?>
    val thirdState: MutableState<Any?>
    val authToken: String
    val fourthState: MutableState<Any?>
    val fifthState: MutableState<Any?>
    val sixthState: MutableState<Any?>
    val seventhState: MutableState<Any?>
    val eighthState: MutableState<Any?>
    val ninthState: MutableState<Any?>
    val tenthState: MutableState<Any?>

    /**
     * This constructor sets id 1 and takes firstState ahead of selected.
     */
    constructor(
        firstState: MutableState<Any?>,
        selected: ArrayList<Any?>,
        scope: CoroutineScope,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        fourthState: MutableState<Any?>,
        authToken: String,
        fifthState: MutableState<Any?>,
        sixthState: MutableState<Any?>,
        seventhState: MutableState<Any?>,
        eighthState: MutableState<Any?>,
        ninthState: MutableState<Any?>,
        tenthState: MutableState<Any?>,
    ) {
        id = 1
        this.firstState = firstState
        this.selected = selected
        this.scope = scope
        this.secondState = secondState
        this.thirdState = thirdState
        this.fourthState = fourthState
        this.authToken = authToken
        this.fifthState = fifthState
        this.sixthState = sixthState
        this.seventhState = seventhState
        this.eighthState = eighthState
        this.ninthState = ninthState
        this.tenthState = tenthState
    }

    /**
     * This constructor sets id 0. Its states are stored in the same order the read body passes
     * them to mailScreenBulk.
     */
    constructor(
        selected: ArrayList<Any?>,
        scope: CoroutineScope,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        authToken: String,
        fourthState: MutableState<Any?>,
        fifthState: MutableState<Any?>,
        sixthState: MutableState<Any?>,
        seventhState: MutableState<Any?>,
        eighthState: MutableState<Any?>,
        ninthState: MutableState<Any?>,
        tenthState: MutableState<Any?>,
    ) {
        id = 0
        this.selected = selected
        this.scope = scope
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
        this.authToken = authToken
        this.fourthState = fourthState
        this.fifthState = fifthState
        this.sixthState = sixthState
        this.seventhState = seventhState
        this.eighthState = eighthState
        this.ninthState = ninthState
        this.tenthState = tenthState
    }

    override fun invoke(arg: Any?): Any? = when (id) {
        0 -> {
            // The cast throws on null or a non-Boolean. True means mark read and false means mark
            // unread.
            val read = arg as Boolean
            val toast = if (read) "Marked as read" else "Marked as unread"
            // mailScreenBulk supplies r and acc to the trailing lambda, which calls
            // MailApi.setRead with them and the captured flag. SecurityPageKtLambda0 is built from
            // 8 and the same flag.
            mailScreenBulk(selected, scope, firstState, secondState, thirdState, authToken, fourthState, fifthState, sixthState, seventhState, eighthState, ninthState, tenthState, toast, SecurityPageKtLambda0(8, read)) { r, acc -> MailApi.setRead(acc, r, read) }
            Unit
        }
        else -> {
            val starred = arg as Boolean
            val toast = if (starred) "Starred" else "Star removed"
            // The state order differs from id 0. secondState through ninthState come first, and
            // firstState goes just before tenthState. MailKtLambda64 is built from the star flag,
            // firstState and 0.
            mailScreenBulk(selected, scope, secondState, thirdState, fourthState, authToken, fifthState, sixthState, seventhState, eighthState, ninthState, firstState, tenthState, toast, MailLambda64(starred, firstState, 0)) { r, acc -> MailApi.setStarred(acc, r, starred) }
            Unit
        }
    }
}
