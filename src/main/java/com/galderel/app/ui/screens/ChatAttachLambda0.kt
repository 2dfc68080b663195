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
) {
    @Suppress("UNCHECKED_CAST")
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        val onSend = function as (String, Int) -> Unit
        when (kind) {
            0 -> com.galderel.app.ui.screens.BigOffer(picked, s, s1, onSend, { function1() })
            else -> com.galderel.app.ui.screens.BigOfferCard(picked, s, s1, onSend, { function1() })
        }
    }
}
