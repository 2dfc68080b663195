/*
 * Builds a callable object that a switch invokes with its new on/off value. It passes that value
 * to turnOn together with a transform of Settings. r picks the field: 0 updates notifyChats and
 * any other value updates notifyEmail.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import com.galderel.app.Ctx

internal class NotificationToggle(
    private val context: Context,
    private val askNotif: ManagedActivityResultLauncher<String, Boolean?>,
    private val askForState: MutableState<String?>,
    private val ctx: Ctx,
    private val r: Int
) : Function1<Boolean, Unit> {
    override fun invoke(on: Boolean) {
        turnOn(context, askNotif, askForState, ctx, on, { settings ->
            val updated = when (r) {
                0 -> settings.copy(notifyChats = on)
                else -> settings.copy(notifyEmail = on)
            }
            updated
        })
    }
}
