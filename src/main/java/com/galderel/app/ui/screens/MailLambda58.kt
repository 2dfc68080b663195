/*
 * Runs a bulk delete over the captured items by calling mailScreenBulk with the scope, the ten
 * states and the label, plus a toast text that depends on how many items are affected.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MailLambda58(
    private val count: Int, private val permanent: Boolean, private val items: ArrayList<*>, private val scope: CoroutineScope, private val state1: MutableState<*>, private val state2: MutableState<*>, private val state3: MutableState<*>, private val label: String, private val state4: MutableState<*>, private val state5: MutableState<*>, private val state6: MutableState<*>, private val state7: MutableState<*>, private val state8: MutableState<*>, private val state9: MutableState<*>, private val state10: MutableState<*>,
) : Function0<Any> {
    override fun invoke(): Any {
        // A count of 1 gives "Deleted", and a count of 3 gives "3 deleted".
        mailScreenBulk(items, scope, state1, state2, state3, label, state4, state5, state6, state7, state8, state9, state10, if (count == 1) "Deleted" else "$count deleted", CrmKtExternalSyntheticLambda7(15), DeleteAllAction(permanent))
        // The return value is Unit, typed as Any to match Function0<Any>.
        return Unit
    }
}
