/*
 * Builds a callable object that a switch invokes with its new on/off value. It passes that value
 * to turnOn together with a transform of Settings. r picks the field: 0 updates notifyChats and
 * any other value updates notifyEmail.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

import com.galderel.app.Ctx
import com.galderel.app.data.Settings

/**
 * Stores the switch's change; turning an alert on where Android 13+ hasn't granted notifications
 * also asks for them, and askForState names the permission being asked for.
 */
private fun turnOn(context: Context, askNotif: ManagedActivityResultLauncher<String, Boolean?>, askForState: MutableState<String?>,
                   ctx: Ctx, on: Boolean, apply: (Settings) -> Settings) {
    if (on && Build.VERSION.SDK_INT >= 33 &&
        ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
        askForState.value = "android.permission.POST_NOTIFICATIONS"
        askNotif.launch("android.permission.POST_NOTIFICATIONS")
    }
    ctx.vm.update { it.copy(settings = apply(it.settings)) }
}

internal class NotificationToggle(
    private val context: Context,
    private val askNotif: ManagedActivityResultLauncher<String, Boolean?>,
    private val askForState: MutableState<String?>,
    private val ctx: Ctx,
    private val r: Int
) : Function1<Boolean, Unit> {
    override fun invoke(on: Boolean) {
        turnOn(context, askNotif, askForState, ctx, on, { settings: Settings ->
            val updated = when (r) {
                0 -> settings.copy(notifyChats = on)
                else -> settings.copy(notifyEmail = on)
            }
            updated
        })
    }
}
