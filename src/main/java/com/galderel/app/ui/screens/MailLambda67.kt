/*
 * Moves an email or thread to a folder by calling threadViewMove with the captured arguments, a
 * fixed folder name and a fixed message for that folder.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread
import kotlinx.coroutines.CoroutineScope

// classId picks the target folder of the move
internal class MailLambda67(
    private val f0: Email, private val f1: CoroutineScope, private val f2: Thread, private val f3: Function1<Any?, Unit>, private val f4: String, private val f5: Function0<Unit>, private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> threadViewMove(f0, f1, f2, f3, f4, f5, "inbox", "Moved to inbox")
            // Both branch 1 ("delete") and branch 2 ("trash") show "Deleted".
            1 -> threadViewMove(f0, f1, f2, f3, f4, f5, "delete", "Deleted")
            2 -> threadViewMove(f0, f1, f2, f3, f4, f5, "trash", "Deleted")
            // Any classId above 3 moves the item to spam.
            3 -> threadViewMove(f0, f1, f2, f3, f4, f5, "archive", "Archived")
            else -> threadViewMove(f0, f1, f2, f3, f4, f5, "spam", "Marked as spam")
        }
    }
}
