/*
 * Holds the arguments for one of two contents and draws the chosen one when Content is called
 * inside a ColumnScope. Each public constructor packs its typed arguments into untyped private
 * fields and fixes classId. Content casts the fields back according to classId, so a field's real
 * type depends on which constructor built the object. Branch 0 lists an email's trackers and
 * offers a global toggle that writes the shared on state and reports the change. The other branch
 * lays out notification items whose bodies build further content holders from the same settings,
 * launcher and ctx.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.PanTool
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.Settings
import com.galderel.app.ui.theme.F

/**
 * Shared content holder: classId 0 draws the tracker sheet of an email,
 * classId 1 draws the notification group of the settings screen.
 */
class TrackerSheetLambda private constructor(
    private val classId: Int,
    private val list: Any,
    private val context: Context,
    private val who: Any,
    private val onChanged: Any,
    private val on: MutableState<Boolean>,
) {
    /**
     * Settings form with classId 1: settings goes into list, the launcher into who and ctx into
     * onChanged, and Content reads them back in that layout.
     */
    constructor(
        settings: Settings,
        context: Context,
        launcher: ManagedActivityResultLauncher<String, Boolean>,
        ctx: Ctx,
        on: MutableState<Boolean>,
    ) : this(1, settings, context, launcher, ctx, on)

    /**
     * Tracker form with classId 0: the arguments are reordered so that branch 0's casts find a
     * tracker list, a sender string and a callback.
     */
    constructor(
        list: ArrayList<Tracker>,
        who: String,
        context: Context,
        onChanged: (Boolean) -> Unit,
        on: MutableState<Boolean>,
    ) : this(0, list, context, who, onChanged, on)

    /**
     * These casts hold only because each constructor fixes classId together with the field types.
     * For ArrayList<Tracker>, only the list type is checked at runtime because element types are
     * erased.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun ColumnScope.Content() {
        // Any classId other than 0 takes the settings branch, so the 1 set by the settings
        // constructor lands in else.
        when (classId) {
            0 ->
                {
                    val trackers = this@TrackerSheetLambda.list as ArrayList<Tracker>
                    val sender = who as String
                    val onChangedCallback = onChanged as (Boolean) -> Unit
                    Column(modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 28.dp)
                        .navigationBarsPadding(),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start) {
                        Text("Trackers blocked",
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Bold)
                        // A false on value takes precedence even when trackers exist, then an
                        // empty list, then the sender wording. For example, on true with two
                        // trackers gives "<sender> can't see when or where you opened this email."
                        Text(text = if (!on.value) "Tracker blocking is off, so senders can see when you open their emails." else if (trackers.isEmpty()) "No trackers found in this email." else sender + " can't see when or where you opened this email.",
                            fontSize = 14.sp,
                            color = F.muted)
                        // There is one row per tracker, in list order. The tiny flag picks the row
                        // title, and the host is cut to one ellipsized line.
                        trackers.forEach {
                            val t = it
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(F.surface)
                                .padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically) {
                                Icon(imageVector = Icons.Outlined.VisibilityOff, contentDescription = null, tint = Color(0xFFB7791F))
                                Spacer(modifier = Modifier.width(10.dp))
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(if (t.tiny) "Hidden 1×1 image" else "Open tracker",
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.SemiBold)
                                    Text(text = t.host,
                                        fontSize = 12.sp,
                                        color = F.muted,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis)
                                }
                                Text("Blocked",
                                    fontSize = 11.sp,
                                    color = ShieldGreen,
                                    fontWeight = FontWeight.Bold)
                            }
                        }
                        // Remembering keeps the same lambda across recompositions while context
                        // and the callback are unchanged. It writes on first, so this composable's
                        // text and switch state recompose from the new value, then it reports the
                        // value.
                        val onToggle = remember(context, onChangedCallback) {
                            { enabled: Boolean ->
                                on.value = enabled
                                onChangedCallback(enabled)
                            }
                        }
                        ToggleRow(Icons.Outlined.Lock,
                            "Block trackers in all emails",
                            "Recommended. Uses less data too.",
                            on.value,
                            onToggle)
                    }
                }
            else ->
                {
                    // In this branch the fields follow the settings-constructor layout: list is
                    // Settings, who is the launcher and onChanged is ctx.
                    val settings = this@TrackerSheetLambda.list as Settings
                    val launcher = who as ManagedActivityResultLauncher<String, Boolean>
                    val ctx = onChanged as Ctx
                    // The two items build holders with selectors 0 and 1 that share this holder's
                    // settings, launcher, ctx and on state.
                    Item(Icons.Outlined.Forum,
                        "Chat app messages",
                        "WhatsApp, Messenger, Instagram and your chat page") {
                        SettingsScreenLambda(settings, context, launcher, ctx, on, 0).Content()
                    }
                    Item(Icons.Outlined.Email,
                        "Emails",
                        "New emails in your Galderel mailboxes") {
                        SettingsScreenLambda(settings, context, launcher, ctx, on, 1).Content()
                    }
                    // The third item appears only while chat or email notifications are on. Its
                    // subtitle follows notifyNeedsOnly, and its content uses selector 3 with only
                    // settings and ctx.
                    if (settings.notifyChats || settings.notifyEmail) {
                        Item(Icons.Outlined.PanTool,
                            "Only when it needs you",
                            if (settings.notifyNeedsOnly) "Just chats and emails the AI hands to you" else "Every new message and email") {
                            SettingsScreenSpecLambda(settings, ctx, 3).Content()
                        }
                    }
                }
        }
    }
}
