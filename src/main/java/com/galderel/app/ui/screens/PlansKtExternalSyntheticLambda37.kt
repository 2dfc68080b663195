/*
 * Holds the arguments of one of three composables (PlansKt.CreditSheetContent,
 * AudiencePickerKt.AudiencePicker or PayDialogsKt.MomoCodeDialog) in generic slots, and replays
 * them when invoked with a composer. Each public constructor fixes the kind and maps its
 * parameters onto the slots. The slot holding the changed mask differs by kind, so invoke has to
 * read the flags from a kind-specific field.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.galderel.app.data.Audience
import com.galderel.app.ui.components.AudiencePickerKt

class PlansKtExternalSyntheticLambda37 private constructor(
    private val kind: Int,
    private val first: Any?,
    private val number: Int,
    private val otherNumber: Int,
    private val second: Any?,
    private val third: Any?,
    private val function: Function<*>?,
    private val lastNumber: Int,
) : Function2<ComposerImpl?, Int, Unit> {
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

    override fun invoke(composer: ComposerImpl?, callerFlags: Int) {
        when (this.kind) {
            0 -> {
                // The callerFlags argument is ignored; the changed mask gets bit 0 set before
                // updateChangedFlags.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(lastNumber or 1)
                val title = first as String?
                val items = third as Map<*, *>?
                val formatAmount = function as Function2<*, *, *>?
                PlansKt.CreditSheetContent(title, number, otherNumber, second as String?, items, formatAmount, composer, updateChangedFlags)
            }
            1 -> {
                // Here the changed mask comes from otherNumber, and lastNumber is passed through
                // untouched as the callee's defaults argument.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(otherNumber or 1)
                val onDone = function as Function0<*>?
                val defaults = lastNumber
                AudiencePickerKt.AudiencePicker(first as Audience?, second as List<*>?, third as Function1<*, *>?, number, onDone, composer,
                    updateChangedFlags, defaults)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(lastNumber or 1)
                PayDialogsKt.MomoCodeDialog(number, first as String?, second as String?, otherNumber, third as Function0<*>?,
                    function as Function1<*, *>?, composer, updateChangedFlags)
            }
        }
    }
}
