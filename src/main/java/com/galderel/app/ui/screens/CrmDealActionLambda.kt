/*
 * Wraps a deal status change as a no-argument click handler that passes the shared screen states,
 * a confirmation message and the suspend operation to act.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

        /**
         * Deal-action lambdas run through the CRM screen's `act`.
         * kind 0 = mark lost, 1 = reopen.
         */
        class CrmDealActionLambda(
            private val kind: Int,
            private val deal: com.galderel.app.data.GalderelApi.CrmDeal,
            private val scope: kotlinx.coroutines.CoroutineScope,
            private val toast: MutableState<String?>,
            private val loading: MutableState<Boolean>,
            private val crm: MutableState<com.galderel.app.data.GalderelApi.Crm?>,
            private val error: MutableState<String?>,
        ) : () -> Unit {
            override fun invoke() {
                when (kind) {
                    // These kinds do not match dealStatusAction's: kind 0 here runs status kind 2
                    // (lost), and every other kind runs 3, which falls to its reopen branch.
                    0 -> act(scope, toast, loading, crm, error,
                        "Marked as lost") { dealStatusAction(deal, 2) }
                    else -> act(scope, toast, loading, crm, error,
                        "Reopened") { dealStatusAction(deal, 3) }
                }
            }
        }
