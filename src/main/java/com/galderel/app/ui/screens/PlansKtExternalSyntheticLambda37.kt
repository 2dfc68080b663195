/*
 * Holds the arguments of one of three composables (CreditSheetContent, AudiencePicker or
 * MomoCodeDialog) in generic slots, and replays them when invoked. Each public constructor fixes
 * the kind and maps its parameters onto the slots. The slot holding the changed mask differs by
 * kind.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import com.galderel.app.data.Audience
import com.galderel.app.ui.components.AudiencePicker

class PlansKtExternalSyntheticLambda37 private constructor(
    private val kind: Int,
    private val first: Any?,
    private val number: Int,
    private val otherNumber: Int,
    private val second: Any?,
    private val third: Any?,
    private val function: Function<*>?,
    private val lastNumber: Int,
) {
    /**
     * Kind 2: number and otherNumber keep their slots, text goes into first, otherText into
     * second, onDismiss into third and onConfirm into function, with changed in lastNumber.
     */
    constructor(
        number: Int,
        text: String?,
        otherText: String?,
        otherNumber: Int,
        onDismiss: Function0<*>?,
        onConfirm: Function1<*, *>?,
        changed: Int,
    ) : this(2, text, number, otherNumber, otherText, onDismiss, onConfirm, changed)

    /**
     * Kind 1 puts changed into otherNumber and defaults into lastNumber, unlike the other two
     * kinds, which keep changed in lastNumber.
     */
    constructor(
        summary: Audience?,
        items: List<*>?,
        onSelect: Function1<*, *>?,
        number: Int,
        onDone: Function0<*>?,
        changed: Int,
        defaults: Int,
    ) : this(1, summary, number, changed, items, onSelect, onDone, defaults)

    /**
     * Kind 0: current goes into number, traffic into otherNumber, crumb into second, items into
     * third and formatAmount into function, with changed in lastNumber.
     */
    constructor(
        title: String?,
        current: Int,
        traffic: Int,
        crumb: String?,
        items: Map<*, *>?,
        formatAmount: Function2<*, *, *>?,
        changed: Int,
    ) : this(0, title, current, traffic, crumb, items, formatAmount, changed)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (this.kind) {
            0 -> {
                val title = first as String?
                val items = third as Map<Int, String>?
                val formatAmount = function as (Int, Int) -> Unit
                CreditSheetContent(title.orEmpty(), number, otherNumber, (second as String?).orEmpty(), items.orEmpty(), formatAmount)
            }
            1 -> {
                // Here the changed mask sits in otherNumber and the defaults in lastNumber; the
                // source call needs neither.
                val onDone = function as (() -> Unit)?
                AudiencePicker(first as Audience, second as List<Audience>, third as (Audience) -> Unit, number, onDone)
            }
            else -> {
                MomoCodeDialog(number, first as String?, second as String?, otherNumber, third as () -> Unit,
                    function as (String) -> Unit)
            }
        }
    }
}
