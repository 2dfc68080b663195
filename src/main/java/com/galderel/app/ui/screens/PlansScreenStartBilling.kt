/*
 * Opens Play billing only when playUse is true, and then needs a non-null appCtx.
 */
package com.galderel.app.ui.screens

import android.content.Context

import com.galderel.app.data.PlayBilling

// Start the Play billing connection when the Play flow is in use.
fun plansScreenStartBilling(appCtx: Context?, playUse: Boolean) {
    if (playUse) PlayBilling.start(appCtx!!)
}
