/*
 * Wraps one of two composable calls in a single object. classId selects BottomBar for 0 or
 * KnowledgeScreen otherwise, and both calls receive the captured ctx and tab.
 */
package com.galderel.app

import androidx.compose.runtime.Composable
import com.galderel.app.ui.screens.KnowledgeScreen

class MainActivityLambda14 {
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

    @Composable
    operator fun invoke() {
        when (this.classId) {
            0 -> BottomBar(this.ctx, this.tab)
            else -> KnowledgeScreen(this.ctx, this.tab)
        }
    }
}
