/*
 * Holds the arguments of one of four composables (PlayNote, ChatRow, PlanPickerContent or Thumb)
 * in three untyped slots plus a flag, and replays them when invoked. Each public constructor fixes the kind and decides which argument
 * goes into which slot. invoke then casts each slot back using the same layout, so a constructor
 * and its branch must be changed together.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galderel.app.Ctx
import com.galderel.app.data.ChatSummary
import com.galderel.app.data.MailApi
import com.galderel.app.data.Plan

class PlansKtExternalSyntheticLambda33 private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val changed: Int,
) {
    /**
     * Kind 2: ctx goes into first, ui into second and onPick into third.
     */
    constructor(ctx: Ctx?, flag: Boolean, ui: PlayUi?, onPick: Function1<*, *>?, changed: Int) :
        this(2, flag, ctx, ui, onPick, changed)

    /**
     * Kind 1 stores action in third and secondAction in second, the reverse of their parameter
     * order; the branch in invoke reads them back from the same swapped slots.
     */
    constructor(summary: ChatSummary?, flag: Boolean, action: Function0<*>?, secondAction: Function0<*>?, changed: Int) :
        this(1, flag, summary, secondAction, action, changed)

    /**
     * Kind 3: url goes into first, modifier into second and doc into third.
     */
    constructor(url: String?, doc: MailApi.SpaceDoc?, modifier: Modifier?, flag: Boolean, changed: Int) :
        this(3, flag, url, modifier, doc, changed)

    /**
     * Kind 0: text goes into first, modifier into second and onTap into third.
     */
    constructor(flag: Boolean, text: String?, modifier: Modifier?, onTap: Function0<*>?, changed: Int) :
        this(0, flag, text, modifier, onTap, changed)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (this.kind) {
            0 -> {
                PlayNote(flag, first as String?, (second as Modifier?) ?: Modifier, third as () -> Unit)
            }
            1 -> {
                // For example, building with (summary, true, a, b, flags) puts a in third and b in
                // second, so ChatRow receives a, then b, in their original order.
                val summary = first as ChatSummary?
                val action = third as () -> Unit
                val secondAction = second as () -> Unit
                ChatRow(summary!!, flag, action, secondAction)
            }
            2 -> {
                val ctx = first as Ctx
                val ui = second as PlayUi?
                val onPick = third as (Plan) -> Unit
                PlanPickerContent(ctx, flag, ui, onPick)
            }
            else -> {
                // Every kind other than 0, 1 or 2 reaches this branch, but only the url
                // constructor produces it (kind 3).
                val url = first as String?
                val modifier = second as Modifier?
                val enabled = flag
                Thumb(url.orEmpty(), third as MailApi.SpaceDoc, modifier ?: Modifier, enabled)
            }
        }
    }
}
