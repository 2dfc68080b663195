/*
 * Tap handler for a contacts row. On tab 1, when the row has a chat id, it fills the shared
 * OpenChat holder and navigates to "thread". Otherwise it stores the row's name, number and
 * channel for opening, together with its chat id, which may be null.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import com.galderel.app.Ctx
import com.galderel.app.data.Row4

internal class ContactsScreenRowTapAction(private val r: Row4,
                                         private val ctx: Ctx,
                                         private val tab: MutableIntState,
                                         private val open: MutableState<Triple<String, String, String?>?>,
                                         private val openChat: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        if (tab.intValue == 1 && r.chatId != null) {
            OpenChat.id = r.chatId
            OpenChat.name = r.name
            ctx.go("thread")
        } else {
            open.value = Triple(r.name, r.number, r.channel)
            openChat.value = r.chatId
        }
    }
}
