/*
 * Shows one notification switch, chosen by r. With r 0 the switch is bound to notifyChats and
 * labelled for chat messages; with any other r it is bound to notifyEmail. Toggling goes through a
 * NotificationToggle built with the matching r, so the flag that is written matches the flag that
 * is shown.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.galderel.app.Ctx
import com.galderel.app.data.Settings
import com.galderel.app.ui.components.GalderelSwitch

@Composable
internal fun NotifySwitch(
    s: Settings,
    context: Context,
    askNotif: ManagedActivityResultLauncher<String, Boolean?>,
    ctx: Ctx,
    askForState: MutableState<String?>,
    r: Int,
) {
    if (r == 0) {
        GalderelSwitch(
            checked = s.notifyChats,
            onChange = remember(context, askNotif, ctx) {
                NotificationToggle(
                    context = context, askNotif = askNotif, askForState = askForState, ctx = ctx, r = 0)
            },
            label = "Chat app messages",
        )
    } else {
        GalderelSwitch(
            checked = s.notifyEmail,
            onChange = remember(context, askNotif, ctx) {
                NotificationToggle(
                    context = context, askNotif = askNotif, askForState = askForState, ctx = ctx, r = 1)
            },
            label = "Emails",
        )
    }
}
