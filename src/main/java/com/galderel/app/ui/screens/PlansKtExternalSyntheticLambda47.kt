/*
 * Holds the arguments of one of three composables (PlansKt.MonthSheetContent,
 * CatalogKt.Stat_FNF3uiM or ChannelsKt.TabIntro_euL9pac) in three untyped slots plus a colour and
 * a changed mask, and replays them when invoked with a composer. Each branch casts the slots back
 * to the types its callee expects, so the constructor arguments have to match the chosen kind.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.galderel.app.data.Plan

class PlansKtExternalSyntheticLambda47 private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val color: Long,
    private val third: Any?,
    private val value: Int,
) : Function2<ComposerImpl?, Int, Unit> {

    /**
     * This constructor always selects kind 2 and keeps the argument order: title in first, text in
     * second, items in third.
     */
    constructor(color: Long, title: String?, text: String?, items: List<*>?, changed: Int) :
        this(2, title, text, color, items, changed)

    /**
     * With an explicit kind, any value other than 0 or 1 goes to the TabIntro_euL9pac branch,
     * which casts third to List.
     */
    constructor(first: Any?, second: Any?, color: Long, third: Any?, changed: Int, kind: Int) :
        this(kind, first, second, color, third, changed)

    override fun invoke(composer: ComposerImpl?, callerFlags: Int) {
        // The callerFlags argument is ignored; each branch sets bit 0 of value before
        // updateChangedFlags and passes the result as the callee's last argument.
        when (this.kind) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(value or 1)
                PlansKt.MonthSheetContent(first as Plan?, second as Plan?, color, third as Function1<*, *>?, composer, updateChangedFlags)
            }
            1 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(value or 1)
                CatalogKt.Stat_FNF3uiM(first as String?, second as String?, color, third as Modifier?, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(value or 1)
                val str = first as String?
                val str2 = second as String?
                val list = third as List<*>?
                ChannelsKt.TabIntro_euL9pac(color, str, str2, list, composer, updateChangedFlags)
            }
        }
    }
}
