/*
 * Maps its argument by classId: 0 and every value other than 1 copy a ReplyRule with audience
 * replaced, while 1 rewrites a whole AppState.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.AppState
import com.galderel.app.data.Audience
import com.galderel.app.data.ReplyRule
import com.galderel.app.data.Trigger

class RepliesKtExternalSyntheticLambda34(
    private val audience: Audience,
    private val classId: Int
) : Function1<Any?, Any> {
    override fun invoke(obj: Any?): Any {
        if (this.classId == 0) {
            val rule = obj as ReplyRule
            return rule.copy(audience = this.audience)
        }
        if (this.classId != 1) {
            val rule2 = obj as ReplyRule
            return rule2.copy(audience = this.audience)
        }
        val appState = obj as AppState
        // The nested instance uses classId 2, which falls into the copy branch, so the SMS rule
        // gets this audience.
        return setRule(appState, Trigger.SMS, RepliesKtExternalSyntheticLambda34(this.audience, 2))
    }
}
