/*
 * Builds a reply Draft from the captured email and thread and hands it to send. The draft always
 * uses method "Reply", the thread's mailbox_id as sender, its thread_key, and the email id as
 * reply_to. Id 0 also sets reply_all = true, while every other id leaves reply_all at the Draft
 * default. Both branches pick recipients the same way.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread

class MailLambda80(
	private val email: Email,
	private val myAddress: String,
	private val send: (Draft) -> Unit,
	private val thread: Thread,
	private val subject: String,
	private val classId: Int,
) : () -> Unit {
	override fun invoke() {
		when (classId) {
            // REPLY ALL
            0 -> {
                // The reply goes to the sender unless the email is in "sent" or its lowercased
                // from_addr equals myAddress. myAddress itself is not lowercased, so it only
                // matches when it is already lowercase. A null from_addr makes the comparison null
                // != myAddress, which is true, so this branch runs and the recipient is the empty
                // string.
                val base = if (
                    email.folder != "sent" &&
                    email.from_addr?.lowercase() != myAddress
                ) {
                    email.from_addr ?: ""
                } else {
                    // For the email's own messages, the reply goes back to the original
                    // recipients, each shown by name when it has one and by addr otherwise. For
                    // example, two recipients, one named and one not, become "Name, addr".
                    email.to.joinToString(", ") { it.name ?: it.addr }
                }

                // body and html both come from quote(email), which is called once for each field.
                val body = quote(email)
                val initialHtml = quote(email)

                send(
                    Draft(
                        from = thread.mailbox_id,
                        to = base,
                        subject = subject,
                        body = body,
                        reply_to = email.id,
                        method = "Reply",
                        thread_key = thread.thread_key,
                        reply_all = true,
                        html = initialHtml
                    )
                )
            }

            // REPLY
            else -> {
                val base = if (
                    email.folder != "sent" &&
                    email.from_addr?.lowercase() != myAddress
                ) {
                    email.from_addr ?: ""
                } else {
                    email.to.joinToString(", ") { it.name ?: it.addr }
                }

                val body = quote(email)

                val initialHtml = quote(email)

                send(
                    Draft(
                        from = thread.mailbox_id,
                        to = base,
                        subject = subject,
                        body = body,
                        reply_to = email.id,
                        method = "Reply",
                        thread_key = thread.thread_key,
                        html = initialHtml
                    )
                )
            }
        }
	}
}
