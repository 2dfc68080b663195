/*
 * Starts one of two background jobs in the captured coroutine scope when invoked. Both jobs get
 * the same captured function, context and state, and `kind` decides which job is built.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// kind 0 launches the Facebook/Instagram job, any other kind the WhatsApp job.
class ChannelsLambda18(
    val scope: CoroutineScope,
    val function: (Boolean?, Boolean) -> Unit,
    val ctx: Ctx,
    val state: MutableState<Any?>,
    val kind: Int,
) : Function0<Unit> {

    /**
     * Each call builds a fresh job block, so invoking this twice starts two independent
     * coroutines.
     */
    override fun invoke() {
        when (kind) {
            // Only an exact 0 picks this branch; every other value, negative ones included, falls
            // to the else branch.
            0 -> scope.launch(
                block = officialFacebookInstagramJob(this.function, this.ctx, this.state),
            )
            else -> scope.launch(
                block = officialWhatsAppJob(this.function, this.ctx, this.state),
            )
        }
    }
}
