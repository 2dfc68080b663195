/*
 * Runs one bulk move over the selected messages by passing all captured state, a status text and a
 * MoveAllTask to bulk. The cases differ only in the destination string given to MoveAllTask and in
 * the text shown. classId 0 archives, 1 moves to the inbox, and any other value marks as spam.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Bulk actions on the selected [messages]: archive, move to inbox or mark as spam,
 * picked by [classId].
 */
class MailLambda2(
    private val messages: ArrayList<Any?>,
    private val scope: CoroutineScope,
    private val bulkState1: MutableState<Any?>,
    private val bulkState2: MutableState<Any?>,
    private val bulkState3: MutableState<Any?>,
    private val bulkText: String,
    private val bulkState4: MutableState<Any?>,
    private val bulkState5: MutableState<Any?>,
    private val bulkState6: MutableState<Any?>,
    private val bulkState7: MutableState<Any?>,
    private val bulkState8: MutableState<Any?>,
    private val bulkState9: MutableState<Any?>,
    private val bulkState10: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // The wording depends on the count: one message gives "Archived", three give "3
                // archived", and an empty list gives "0 archived".
                val message = if (messages.size == 1) "Archived" else "${messages.size} archived"
                mailScreenBulk(
                    messages, scope, bulkState1, bulkState2, bulkState3, bulkText, bulkState4, bulkState5,
                    bulkState6, bulkState7, bulkState8, bulkState9, bulkState10, message,
                    CrmKtExternalSyntheticLambda7(27), MoveAllTask("archive", null)
                )
            }
            1 -> {
                // Unlike archiving, this text stays the same whatever the number of messages.
                mailScreenBulk(
                    messages, scope, bulkState1, bulkState2, bulkState3, bulkText, bulkState4, bulkState5,
                    bulkState6, bulkState7, bulkState8, bulkState9, bulkState10, "Moved to inbox",
                    CrmKtExternalSyntheticLambda7(27), MoveAllTask("inbox", null)
                )
            }
            else -> {
                // Every classId other than 0 and 1 lands here, so an unexpected id moves the
                // messages to spam.
                mailScreenBulk(
                    messages, scope, bulkState1, bulkState2, bulkState3, bulkText, bulkState4, bulkState5,
                    bulkState6, bulkState7, bulkState8, bulkState9, bulkState10, "Marked as spam",
                    CrmKtExternalSyntheticLambda7(27), MoveAllTask("spam", null)
                )
            }
        }
    }
}
