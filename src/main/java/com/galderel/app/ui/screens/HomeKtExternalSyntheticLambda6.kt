/*
 * Click action over an AppState and a Ctx. With classId 0 it routes to biz0 or biz1 when the
 * profile slug is blank, and otherwise to the chats tab. Any other id seeds a new list.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx
import com.galderel.app.data.AppState

class HomeKtExternalSyntheticLambda6(val state: AppState, val ctx: Ctx, val classId: Int) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                val blank = state.profile.slug.isBlank()
                if (blank) {
                    ctx.go(if (ctx.state.profile.name.isBlank()) "biz0" else "biz1")
                } else {
                    ctx.tab("chats")
                }
            }
            else -> {
                val justAdded = Pending.justAdded
                // Pending.justAdded is replaced, not appended to, so new_list sees only the
                // current saved contacts.
                justAdded.clear()
                justAdded.addAll(state.savedContacts)
                ctx.go("new_list")
            }
        }
    }
}
