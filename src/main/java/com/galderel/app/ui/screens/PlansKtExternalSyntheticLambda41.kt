/*
 * Moves a pager in response to a tap: kind 0 launches PlanPickerContentJob in the captured scope,
 * and the other kinds call FlinboxIntroKt.NativeIntro$go with page or page minus one.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.pager.DefaultPagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlansKtExternalSyntheticLambda41 private constructor(
    private val kind: Int,
    private val page: Int,
    private val scope: CoroutineScope,
    private val pagerState: DefaultPagerState,
) : Function0<Unit> {

    /**
     * This constructor takes the kind explicitly, so any integer may be passed; values other than
     * 0, 1 and 2 behave like kind 1.
     */
    constructor(page: Int, scope: CoroutineScope, pagerState: DefaultPagerState, kind: Int) : this(kind, page, scope, pagerState)

    /**
     * This constructor always selects kind 0, the coroutine job path.
     */
    constructor(scope: CoroutineScope, pagerState: DefaultPagerState, page: Int) : this(0, page, scope, pagerState)

    override fun invoke() {
        when (this.kind) {
            0 -> {
                // The null third argument is passed straight to the job's constructor; the job
                // runs asynchronously inside scope, so invoke returns before the pager moves.
                val job = PlanPickerContentJob(this.pagerState, this.page, null)
                this.scope.launch(block = job)
            }
            1 -> {
                // Kinds 1 and 3 go one page back from page, for example page 2 becomes 1; kind 2
                // uses page as it is.
                FlinboxIntroKt.`NativeIntro$go`(this.scope, this.pagerState, this.page - 1)
            }
            2 -> {
                FlinboxIntroKt.`NativeIntro$go`(this.scope, this.pagerState, this.page)
            }
            else -> {
                FlinboxIntroKt.`NativeIntro$go`(this.scope, this.pagerState, this.page - 1)
            }
        }
    }
}
