/*
 * Holds one email together with the Compose state it goes into; each invoke replaces the state's
 * value, so calling it again never grows the list.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.data.MailApi

/** Puts the email, or a one-item list of it, into the state, depending on the class id. */
@Suppress("UNCHECKED_CAST")
class MailKtExternalSyntheticLambda77 : () -> Any? {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: MailApi.Email
    @JvmField val `f$1`: MutableState<*>

    constructor(email: MailApi.Email, state: MutableState<*>, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = email
        this.`f$1` = state
    }

    override fun invoke(): Any? {
        when (this.`$r8$classId`) {
            0 -> (this.`f$1` as MutableState<Any?>).value = this.`f$0`
            else -> (this.`f$1` as MutableState<Any?>).value = listOf(this.`f$0`)
        }
        // Always returns Unit, whichever branch ran.
        return Unit
    }
}
