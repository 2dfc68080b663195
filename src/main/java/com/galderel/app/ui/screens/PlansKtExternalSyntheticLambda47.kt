/*
 * Holds the arguments of one of three composables (MonthSheetContent, Stat or TabIntro) in three
 * untyped slots plus a colour and a changed mask, and replays them when invoked. Each branch casts the slots back
 * to the types its callee expects, so the constructor arguments have to match the chosen kind.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.galderel.app.data.Plan

class PlansKtExternalSyntheticLambda47 private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val color: Long,
    private val third: Any?,
    private val value: Int,
) {

    /**
     * This constructor always selects kind 2 and keeps the argument order: title in first, text in
     * second, items in third.
     */
    constructor(color: Long, title: String?, text: String?, items: List<*>?, changed: Int) :
        this(2, title, text, color, items, changed)

    /**
     * With an explicit kind, any value other than 0 or 1 goes to the TabIntro branch,
     * which casts third to List.
     */
    constructor(first: Any?, second: Any?, color: Long, third: Any?, changed: Int, kind: Int) :
        this(kind, first, second, color, third, changed)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // For MonthSheetContent the colour slot carries the plan's end time.
        when (this.kind) {
            0 -> {
                MonthSheetContent(first as Plan, second as Plan, color, third as (Int) -> Unit)
            }
            1 -> {
                Stat(first as String, second as String, third as Modifier, Color(color.toULong()))
            }
            else -> {
                val str = first as String
                val str2 = second as String
                val list = third as List<String>
                TabIntro(Color(color.toULong()), str, str2, list)
            }
        }
    }
}
