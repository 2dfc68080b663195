/*
 * Pooled one-argument lambdas that capture one flag; the class id picks the body. Id 8 is the
 * change a selection's read or unread makes to a thread of the mail list; any other id (9) is the
 * change a rule switch makes to a reply rule.
 */
package com.galderel.app.ui

import com.galderel.app.data.MailApi
import com.galderel.app.data.ReplyRule

class SecurityPageKtLambda0(private val classId: Int, private val flag: Boolean) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? = when (classId) {
        // Read shows the thread as seen with nothing unread; unread as not seen with its newest unread.
        8 -> (p0 as MailApi.Thread).let { if (flag) it.copy(seen = 1, unread = 0) else it.copy(seen = 0, unread = maxOf(it.unread, 1)) }
        else -> (p0 as ReplyRule).copy(enabled = flag)
    }
}
