/*
 * Builds a reply Draft from the captured email and thread and hands it to send. The draft always
 * uses the title "Reply", the thread's mailbox_id as its box, its thread_key as key, and the email
 * id as replyTo. Both branches pick the recipient the same way; reply all (id 0) copies in the
 * email's other recipients.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread
import com.galderel.app.data.idText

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
                    // recipients, as the email's to line holds them.
                    email.to
                }

                // body and quoted both come from quote(email), which is called once for each field.
                val body = quote(email)
                val initialHtml = quote(email)

                // Everyone else the email went to, less the one it answers and this box.
                val baseAddrs = parseRecipients(base).mapNotNull { it.email?.lowercase() }
                val others = parseRecipients(email.to + "," + email.cc.orEmpty()).mapNotNull { it.email }
                    .filter { it.lowercase() !in baseAddrs && it != myAddress }.distinct().joinToString(", ")

                send(
                    Draft(
                        box = thread.mailbox_id,
                        to = base,
                        cc = others,
                        subject = subject,
                        text = body,
                        replyTo = email.idText,
                        title = "Reply",
                        key = thread.thread_key,
                        quoted = initialHtml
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
                    email.to
                }

                val body = quote(email)

                val initialHtml = quote(email)

                send(
                    Draft(
                        box = thread.mailbox_id,
                        to = base,
                        subject = subject,
                        text = body,
                        replyTo = email.idText,
                        title = "Reply",
                        key = thread.thread_key,
                        quoted = initialHtml
                    )
                )
            }
        }
	}
}
