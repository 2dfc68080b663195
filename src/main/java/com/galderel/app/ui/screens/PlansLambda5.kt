/*
 * Takes the pack counts as two Ints and always clears the state in f1 first. With f0 present it
 * hands a single product id to plansScreenPlayBuy. Otherwise it fills three states: the
 * PayRequest, what follows its payment (nothing more for credits) and the pair of both.
 */
package com.galderel.app.ui.screens

import android.app.Activity

import androidx.compose.runtime.MutableState

import com.galderel.app.data.PayRequest
import com.galderel.app.data.PlayBilling
import com.galderel.app.data.Settings

// Called with the chosen SMS and AI pack counts: buys through Google Play when it is
// available, otherwise opens the payment dialog for a credit request.
class PlansLambda5(
    private val f0: PlayUi?,
    private val f1: MutableState<*>,
    private val f2: Activity,
    private val f3: Settings,
    private val f4: MutableState<*>,
    private val f5: MutableState<*>,
    private val f6: MutableState<*>,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any {
        val m = p1 as Int
        val mo = p2 as Int
        (f1 as MutableState<Any?>).value = null
        if (f0 != null) {
            // A positive AI count wins. With m = 2 and mo = 1, only the AI bundle for 1 is bought
            // and the SMS count is dropped. With mo = 0, the SMS bundle for m is used.
            val bundle = if (mo > 0) PlayBilling.bundleId("ai", mo) else PlayBilling.bundleId("sms", m)
            plansScreenPlayBuy(f2, f3, bundle)
        } else {
            val pr = PayRequest(smsPack = m, aiPack = mo)
            val pay: () -> Any? = {}
            (f4 as MutableState<Any?>).value = pr
            (f5 as MutableState<Any?>).value = pay
            (f6 as MutableState<Any?>).value = Pair(pr, pay)
        }
        return Unit
    }
}
