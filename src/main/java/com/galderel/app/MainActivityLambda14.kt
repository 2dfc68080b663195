/*
 * Wraps one of two composable calls in a single two-argument function object. classId selects
 * BottomBar for 0 or KnowledgeScreen otherwise, and both calls receive the captured ctx and tab.
 */
package com.galderel.app

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.galderel.app.ui.screens.KnowledgeScreen

class MainActivityLambda14 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val ctx: Ctx
    val tab: String
    val changed: Int

    /**
     * The two constructors differ only in parameter order, and that order sets classId: ctx first
     * gives 1, tab first gives 0.
     */
    constructor(ctx: Ctx, tab: String, changed: Int) {
        this.classId = 1
        this.ctx = ctx
        this.tab = tab
        this.changed = changed
    }

    constructor(tab: String, ctx: Ctx, changed: Int) {
        this.classId = 0
        this.tab = tab
        this.ctx = ctx
        this.changed = changed
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        when (this.classId) {
            0 -> {
                // The composer comes from p1, and p2 is never read; the changed mask gets bit 0
                // set before it goes through updateChangedFlags.
                BottomBar(AnchoredGroupPath.updateChangedFlags(this.changed or 1), composer, this.ctx, this.tab)
                return Unit
            }
            else -> {
                KnowledgeScreen(AnchoredGroupPath.updateChangedFlags(this.changed or 1), composer, this.ctx, this.tab)
                return Unit
            }
        }
    }
}
