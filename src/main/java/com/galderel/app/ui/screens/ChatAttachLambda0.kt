/*
 * Recomposes one of two composables with the captured arguments when Compose calls this function
 * object again: kind 0 calls BigOffer, and any other kind calls BigOfferCard.
 */
package com.galderel.app.ui.screens

import kotlin.jvm.functions.Function2

class ChatAttachLambda0(
    private val picked: com.galderel.app.ui.screens.Picked,
    private val s: String,
    private val s1: String,
    private val function: Function2<*, *, *>,
    private val function1: () -> Any?,
    private val flags: Int,
    private val kind: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, flags2: Any?): Any? {
        val composer2 = composer as androidx.compose.runtime.ComposerImpl
        flags2 as Int
        // ORing 1 into the captured flags sets the force bit, so the restarted call recomposes
        // instead of skipping.
        val updateChangedFlags = androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(flags or 1)
        when (kind) {
            0 -> com.galderel.app.ui.screens.BigOffer(picked, s, s1, function, function1, composer2, updateChangedFlags)
            else -> com.galderel.app.ui.screens.BigOfferCard(picked, s, s1, function, function1, composer2, updateChangedFlags)
        }
        return Unit
    }
}
