/*
 * Moves a pager in response to a tap: kind 0 scrolls the plan picker to page in the captured
 * scope, and the other kinds animate the pager to page or page minus one, as NativeIntro's go does.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlansKtExternalSyntheticLambda41 private constructor(
    private val kind: Int,
    private val page: Int,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
) : Function0<Unit> {

    /**
     * This constructor takes the kind explicitly, so any integer may be passed; values other than
     * 0, 1 and 2 behave like kind 1.
     */
    constructor(page: Int, scope: CoroutineScope, pagerState: PagerState, kind: Int) : this(kind, page, scope, pagerState)

    /**
     * This constructor always selects kind 0, the coroutine job path.
     */
    constructor(scope: CoroutineScope, pagerState: PagerState, page: Int) : this(0, page, scope, pagerState)

    override fun invoke() {
        when (this.kind) {
            0 -> {
                // The job runs asynchronously inside scope, so invoke returns before the pager
                // moves.
                this.scope.launch { planPickerPageScroll(pagerState, page) }
            }
            1 -> {
                // Kinds 1 and 3 go one page back from page, for example page 2 becomes 1; kind 2
                // uses page as it is.
                this.scope.launch { pagerState.animateScrollToPage(page - 1) }
            }
            2 -> {
                this.scope.launch { pagerState.animateScrollToPage(page) }
            }
            else -> {
                this.scope.launch { pagerState.animateScrollToPage(page - 1) }
            }
        }
    }
}
