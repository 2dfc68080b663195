/*
 * Turns the DashboardSmsService relay on or off according to the on flag.
 */
package com.galderel.app

import android.content.Context
import android.content.Intent

import com.galderel.app.service.DashboardSmsService

internal fun setDashboardSmsRelay(appCtx: Context, on: Boolean) {
    val intent = Intent(appCtx, DashboardSmsService::class.java)
    // On means start it as a foreground service. Off means stop it.
    if (on) appCtx.startForegroundService(intent) else appCtx.stopService(intent)
}
