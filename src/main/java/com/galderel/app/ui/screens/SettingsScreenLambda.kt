/*
 * The notification switches that TrackerSheetLambda's settings branch builds. SettingsScreenLambda
 * with r 0 or 1 is the settings screen's NotifySwitch (chat messages, emails): the holder's on
 * state is the switch's askForState, the name of the permission being asked for.
 * SettingsScreenSpecLambda with r 3 switches notifyNeedsOnly (only chats and emails that need you).
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.Settings
import com.galderel.app.ui.components.GalderelSwitch

class SettingsScreenLambda(
    private val settings: Settings,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val ctx: Ctx,
    private val on: MutableState<*>,
    private val r: Int,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content() = NotifySwitch(settings, context, launcher as ManagedActivityResultLauncher<String, Boolean?>, ctx, on as MutableState<String?>, r)
}

class SettingsScreenSpecLambda(private val settings: Settings, private val ctx: Ctx, private val r: Int) {
    @Composable
    fun Content() = GalderelSwitch(settings.notifyNeedsOnly, { needs -> ctx.vm.update { it.copy(settings = it.settings.copy(notifyNeedsOnly = needs)) } }, "Only when it needs you")
}
