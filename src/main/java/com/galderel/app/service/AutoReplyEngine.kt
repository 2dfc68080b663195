/*
 * Turns an incoming call or SMS into at most one automatic reply and records the outcome in the
 * stored activity feed. handle reads stored state, filters by SIM, asks decide for a Decision, and
 * has the text written from a template, by AiWriter or by the server. It then re-checks live
 * settings and sends the reply from a SIM, through the Sender ID API or through an SMS relay, and
 * appends one activity row. Rows logged as SENDING are settled later by onSent from per-part SMS
 * callbacks. Relay rows are also kept in relayWaiting so relayReply can match the relay's answer
 * and send it on. The row id, the current time in ms times 1000 plus a random 0–999, is the key
 * these paths share.
 */
package com.galderel.app.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.galderel.app.data.AccountSync
import com.galderel.app.data.ActivityEntry
import com.galderel.app.data.AppState
import com.galderel.app.data.Audience
import com.galderel.app.data.Contacts
import com.galderel.app.data.ConverseReq
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.LinkCodes
import com.galderel.app.data.Phone
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Settings
import com.galderel.app.data.Sims
import com.galderel.app.data.Trigger
import com.galderel.app.data.automationOn
import com.galderel.app.data.isTeam
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.flow.first

/**
 * Decides on, builds and sends the auto-reply to an incoming call or SMS,
 * and handles replies coming back through the SMS relay.
 */
object AutoReplyEngine {

    // Texts in the relay protocol, so they are never treated as customer messages
    val RELAY_TEXT = Regex(
        "^\\s*(FL[CR]?\\s+[0-9a-f]{8,32}\\s|FLE\\s+[A-Za-z0-9+/=]{30,})",
        RegexOption.IGNORE_CASE
    )

    /**
     * Result of decide: a non-null message means a reply goes out, and an empty string marks an
     * open lead chat whose text is written later. loggedTrigger can differ from the incoming
     * trigger when a call falls under the closed-hours or all-calls rule.
     */
    data class Decision(
        val message: String?,      // null = skipped
        val reason: String,        // shown in the activity feed
        val loggedTrigger: Trigger,// row in the activity feed
        val askName: Boolean = false,
        val leadChat: Boolean = false
    )

    /**
     * Handles one incoming event. It returns without logging anything when the number can't take a
     * reply, when the event came on the non-business SIM, or when live settings change while the
     * reply is being written.
     */
    suspend fun handle(
        context: Context,
        fromNumber: String,
        trigger: Trigger,
        callWasAnswered: Boolean = false,
        simSlot: Int?,           // SIM index the event came in on (null = didn't say)
        smsText: String? = null, // what the sender texted (SMS only)
        smsMedia: String? = null
    ) {
        // Shortcodes and sender names can't receive replies.
        if (!Phone.isReplyable(fromNumber)) return

        // A single state snapshot is used for the decision; only the live re-check further down
        // reads the store again.
        val store = GalderelStore.get(context)
        val state = store.state.first()
        val settings = state.settings
        val simCount = Sims.list(context).size
        // On a phone with two or more SIMs, forBusiness gives false for the other SIM, which is
        // dropped silently, and null for an unknown slot, which is logged as skipped.
        val useSim = forBusiness(settings, simSlot, simCount)
        if (useSim == false) return
        if (useSim == null) {
            // multi-SIM phone and the event didn't say which SIM it came on
            store.update { s ->
                s.copy(
                    activity = s.activity + ActivityEntry(
                        id = System.currentTimeMillis() * 1000 + (0..999).random(),
                        at = System.currentTimeMillis(),
                        number = Phone.normalize(fromNumber),
                        name = null,
                        preview = null,
                        trigger = trigger,
                        status = ReplyStatus.SKIPPED,
                        note = "Skipped · SIM not known",
                        identified = !callWasAnswered,
                    )
                )
            }
            return
        }
        // Copies the saved token into the shared API client only while the client's token is
        // blank, so the server calls below carry it.
        if (GalderelApi.authToken.isBlank()) GalderelApi.authToken = state.settings.authToken

        val phone = Phone.normalize(fromNumber)
        val realContact = realName(Contacts.nameFor(context, fromNumber))
        // decide reads only the snapshot and the time passed in. Any skip reason it returns
        // becomes the note of the row logged below.
        val decision = decide(state, phone, realContact, trigger, callWasAnswered, System.currentTimeMillis())

        // activity id; a reply waiting on the relay is matched back by it
        val id = System.currentTimeMillis() * 1000 + (0..999).random()
        // Without a message the row keeps SKIPPED and the decision's reason; the send branch
        // overwrites both.
        var finalStatus = ReplyStatus.SKIPPED
        var finalNote = decision.reason

        if (decision.message != null) {
            // When both SIMs are answered and replies should come from the SIM the event used,
            // that slot is chosen. Otherwise settings.simSlot is used: for example, an event on
            // slot 1 with replyFromCallSim off still replies from the configured slot.
            val targetSim = if (answersBoth(settings) && settings.replyFromCallSim && simSlot != null) simSlot else settings.simSlot
            // AI writing applies only to rows logged as SMS: either an open lead chat or an SMS
            // channel mode of "online" or "offline".
            val ai = decision.loggedTrigger == Trigger.SMS &&
                (decision.leadChat || isAi(settings.channelModes["SMS"]))
            // The result of this check steers AI chats: offline ones may go to the relay, online
            // ones go to the server.
            val onlineNow = online(context)
            // AI chat with no internet: the sender's text goes to the relay,
            // which answers for us
            val canRelay = ai && !decision.askName && !onlineNow &&
                settings.plan.ai && !smsText.isNullOrBlank() &&
                relayFor(context, settings, targetSim) != null
            val staticText: String?
            val source: AiWriter.Source
            // aiName and handedToTeam are set only by the server branch; staticText and source are
            // set once by whichever branch runs.
            var aiName: String? = null // name the AI learned for this sender
            var handedToTeam = false
            // Branch order matters. An ask-name message is sent as is, a relayable AI chat leaves
            // the text to the relay, an online AI chat asks the server, and everything else goes
            // through AiWriter.
            if (decision.askName) {
                staticText = decision.message
                source = AiWriter.Source.TEMPLATE
            } else if (canRelay) {
                staticText = null
                source = AiWriter.Source.SERVER
            } else if (ai) {
                // AI replies are drafted on the server
                val ctxReason = if (!isOpen(state, System.currentTimeMillis())) "closed" else "missed"
                // ctxReason tells the server whether the business is closed right now or the
                // message was simply missed. The sender's text and media go along with it.
                val req = ConverseReq(Phone.normalize(fromNumber), smsText, realContact, null, ctxReason, smsMedia)
                // A separate responder token, when set, is used instead of the account token.
                val auth = settings.smsResponder.ifBlank { settings.authToken }
                // A failed call yields null text, which ends as a FAILED row saying the AI
                // couldn't answer.
                val res = GalderelApi.converse(req, auth).getOrNull()
                aiName = res?.name
                // A true human flag means no SMS is sent, and the row fails with the team-takeover
                // note.
                handedToTeam = res?.human == true
                staticText = res?.text
                source = AiWriter.Source.SERVER
            } else if (decision.loggedTrigger == Trigger.SMS) {
                // SMS replies pass the template and the sender's text to AiWriter, which returns
                // the text and how it was produced.
                val dialog = AiWriter.writeFor(state, Trigger.SMS, realContact, decision.message, settings.channelModes["SMS"], smsText)
                staticText = dialog.first
                source = dialog.second
            } else {
                // Call replies are written from the template alone.
                val written = AiWriter.write(state, decision.loggedTrigger, realContact, decision.message)
                staticText = written.first
                source = written.second
            }

            // Writing the reply can take a while: re-read live state, and drop
            // the reply if the number got blocked, automation was turned off
            // or the responder changed meanwhile.
            val live = store.state.first().settings
            // Both sides are normalized, so a blocked entry saved in another format still matches.
            val nowBlocked = live.blocked.map { Phone.normalize(it) }.contains(phone)
            val nowOff = !live.automationOn
            // A change of account token also counts when no separate responder token is set,
            // because that token authorized the server call.
            val modeChanged = live.smsResponder != settings.smsResponder ||
                (settings.smsResponder.isBlank() && live.authToken != settings.authToken)
            if (nowBlocked || nowOff || modeChanged) {
                return // nothing is sent or logged
            }

            // A name the AI learned is saved as a contact when saveLeads is on. syncedAt is reset
            // to 0 only when saveOne returns true.
            if (aiName != null && settings.saveLeads &&
                AccountSync.saveOne(context, phone, aiName)
            ) store.update { it.copy(syncedAt = 0) }

            // keep the link from the template when the written reply dropped it
            val option = staticText?.let { out ->
                "acme\\.example/[a-z0-9-]+".toRegex().find(decision.message)?.value
                    ?.takeIf { slug -> !out.contains(slug) }
            }
            // The template's page link is appended when the written text dropped it. For example,
            // a template ending in a link with slug "shop" and a written reply without "shop"
            // gives that reply, a space and the link. A null staticText stays null.
            val text = option?.let { "$staticText $it" } ?: staticText
            // The badge marks server-written replies in the row's note.
            val badge = when (source) {
                AiWriter.Source.SERVER -> " · AI"
                else -> ""
            }
            // The Sender ID is only for call replies that don't ask a name, and only when the
            // plan, the setting and a Sender ID are all present. Approval is checked separately so
            // an unapproved ID can be reported in the note.
            val senderIdEligible = decision.loggedTrigger != Trigger.SMS && !decision.askName &&
                settings.useSenderId && settings.plan.senderId &&
                settings.senderId.isNotBlank()
            // Call reply with no internet: hand it to the relay, which sends
            // it from the approved Sender ID.
            val callRelay = decision.loggedTrigger != Trigger.SMS && !decision.askName && !onlineNow &&
                settings.plan.senderId && settings.senderId.isNotBlank() &&
                settings.senderIdStatus == "approved" &&
                (settings.useSenderId || text == null)
            // A non-null outcome means failure; the three flags record which path sent the reply.
            var outcome: String? = null
            var onRelay = false
            var sentViaRelay = false
            var viaSenderId = false
            var tailNote = ""
            // A team takeover wins over every sending path.
            if (handedToTeam) {
                outcome = "the team took over this chat in Acme"
            } else if (canRelay) {
                // The sender's text is collapsed to single spaces and cut to 600 characters before
                // it is wrapped in an FLC relay text.
                val body = smsText!!.replace(Regex("\\s+"), " ").trim().take(600)
                val relay = relayFor(context, settings, targetSim)!!
                // The id passed is 0, which matches no row because row ids are built from the
                // clock, so onSent leaves the waiting row alone.
                val err = sendSms(
                    context, relay,
                    relayText(settings, "FLC ${settings.relayToken} $phone $body", "C", phone, body),
                    targetSim, 0L
                )
                // On success the row waits for the relay's answer, which relayReply later sends
                // from the SIM.
                if (err == null) onRelay = true else outcome = "relay failed: $err"
            } else if (text != null || callRelay) {
                // The call relay is used only when offline and the Sender ID is approved, and
                // either Sender ID use is on or there is no text to send from the SIM.
                if (callRelay) {
                    val relay = relayFor(context, settings, targetSim)
                    if (relay != null) {
                        // one-letter trigger code for the relay, by Trigger ordinal
                        val code = when (decision.loggedTrigger.ordinal) {
                            0 -> "A"
                            2 -> "B"
                            3 -> "C"
                            else -> "M"
                        }
                        // Keeps the first word of the contact name, letters only and at most 20 of
                        // them; with no contact it is empty, and the trim drops the trailing
                        // space.
                        val first = realContact?.trim()?.split(" ")?.firstOrNull()
                            ?.filter { it.isLetter() }?.take(20) ?: ""
                        // Unlike the chat relay, this send passes the row id, so onSent settles
                        // the row from the relay SMS's delivery callbacks.
                        val err = sendSms(
                            context, relay,
                            relayText(settings, "FL ${settings.relayToken} $phone $code $first".trim(), "L", phone, "$code\n$first"),
                            targetSim, id
                        )
                        if (err == null) sentViaRelay = true else tailNote = " (relay failed: $err)"
                    } else {
                        // Without a relay number the text, if any, still goes from the SIM below,
                        // with this note added.
                        tailNote = " (no internet, no relay set up)"
                    }
                } else if (senderIdEligible && settings.senderIdStatus == "approved") {
                    // Reached only when callRelay is false, so text is non-null here.
                    val sent = GalderelApi.sendReply(phone, text!!)
                    if (sent.isSuccess) {
                        viaSenderId = true
                        // credits just left the balance
                        val credits = sent.getOrThrow().smsCredits
                        // A negative credit count in the response leaves the stored balance
                        // unchanged.
                        if (credits >= 0) store.update { ss -> ss.copy(settings = ss.settings.copy(smsCredits = credits)) }
                    } else {
                        tailNote = " (Sender ID failed: ${sent.exceptionOrNull()?.message ?: "no internet"})"
                    }
                } else if (senderIdEligible) {
                    tailNote = " (Sender ID not approved yet)"
                }
                // Anything not sent by the Sender ID or the call relay goes from the SIM, with
                // tailNote explaining why the other path wasn't used. sendSms returns null on
                // success, which leaves outcome null.
                if (!viaSenderId && !sentViaRelay) {
                    outcome = if (text == null) {
                        "AI couldn't answer (check internet and AI credits)"
                    } else {
                        sendSms(context, phone, text, targetSim, id)
                    }
                }
            } else {
                // Reached when there is no text and no relay path to take.
                outcome = "AI couldn't answer (check internet and AI credits)"
            }
            // The checks run in a fixed order: relay wait, Sender ID, call relay, ask-name, then
            // plain SIM send. Any outcome string fails the row.
            if (outcome == null && onRelay) {
                // nothing leaves until the relay's answer comes back (relayReply)
                finalStatus = ReplyStatus.SENDING
                // The "Waiting ·" prefix is checked below to record relayWaiting, and relayReply
                // later reads the 1-based slot digit that follows "SIM " in this note.
                finalNote = "Waiting · SIM ${targetSim + 1} · AI (no internet, reply via Acme relay)"
            } else if (outcome == null && viaSenderId) {
                // A Sender ID send is final at once. onSent only settles SENDING rows, so it never
                // touches this one.
                finalStatus = ReplyStatus.REPLIED
                finalNote = "Replied · Sender ID ${settings.senderId}$badge"
            } else if (outcome == null && sentViaRelay) {
                finalStatus = ReplyStatus.SENDING
                finalNote = "Sending · SIM ${targetSim + 1} · via Acme relay (no internet)"
            } else if (outcome == null && decision.askName) {
                finalStatus = ReplyStatus.SENDING
                finalNote = "Sending · SIM ${targetSim + 1} · asked their name"
            } else if (outcome == null) {
                finalStatus = ReplyStatus.SENDING
                finalNote = "Sending · SIM ${targetSim + 1}$badge$tailNote"
            } else {
                finalStatus = ReplyStatus.FAILED
                finalNote = "Not sent · $outcome"
            }
        }

        // One row is appended for every event that gets past the live re-check. Its preview holds
        // the decision's template text, not the written reply.
        store.update { s ->
            s.copy(
                activity = s.activity + ActivityEntry(
                    id = id,
                    at = System.currentTimeMillis(),
                    number = phone,
                    name = realContact,
                    preview = decision.message,
                    trigger = decision.loggedTrigger,
                    status = finalStatus,
                    note = finalNote,
                    identified = !callWasAnswered,
                )
            )
        }
        // SENDING + "Waiting ·" = handed to the relay; remember it so the
        // relay's answer can be matched to this row
        if (finalStatus == ReplyStatus.SENDING && finalNote.startsWith("Waiting ·")) {
            // relayWaiting maps a customer number to the row id. A later wait for the same number
            // replaces the earlier one.
            store.update { it.copy(settings = it.settings.copy(relayWaiting = it.settings.relayWaiting + (phone to id))) }
        }
        // Asking a name or answering a lead opens a lead chat with this number
        if ((decision.askName || decision.leadChat) && finalStatus == ReplyStatus.SENDING) {
            // This timestamp opens the 24-hour lead-chat window that decide checks for later texts
            // from this number.
            val now = System.currentTimeMillis()
            store.update {
                it.copy(settings = it.settings.copy(leadChats = it.settings.leadChats + (phone to now)))
            }
            // tell the server what we asked, so the AI can pick up the answer
            if (decision.askName && online(context)) {
                // The server call's result is ignored; failures must not undo the send that
                // already happened.
                try {
                    val req = ConverseReq(Phone.normalize(fromNumber), null, null, decision.message, null, null)
                    val auth = settings.smsResponder.ifBlank { settings.authToken }
                    GalderelApi.converse(req, auth)
                } catch (_: Throwable) { /* best effort */ }
            }
        }
        // A link we just sent: push the queued link codes now.
        val sentText = decision.message
        // Pushes codes that fill queued as pending when it built a personal link.
        if (sentText != null && "acme.example/" in sentText && online(context)) {
            try { LinkCodes.flush() } catch (_: Throwable) {}
        }
        // Only Sender ID sends are REPLIED at this point; SIM sends are notified from onSent once
        // delivery is confirmed.
        if (finalStatus != ReplyStatus.REPLIED) return

        if (store.state.first().settings.notifyReplies) {
            Notifier.replied(context, realContact ?: Phone.pretty(phone), decision.loggedTrigger)
        }
    }

    /**
     * Called for each sent SMS part with the row id and the part index. Only the last part (part
     * == parts - 1) of a row still in SENDING changes it, so earlier parts and repeated callbacks
     * do nothing. For a 3-part reply, parts 0 and 1 are ignored and part 2 settles the row.
     */
    suspend fun onSent(context: Context, id: Long, part: Int, parts: Int, ok: Boolean, error: String?) {
        val store = GalderelStore.get(context)
        var replied: ActivityEntry? = null
        store.update { s ->
            val entry = s.activity.firstOrNull { it.id == id }
            // the last part settles the row
            if (entry == null || entry.status != ReplyStatus.SENDING || part != parts - 1) return@update s
            if (ok) {
                // Only the first "Sending" becomes "Replied", so "Sending · SIM 1 · AI" becomes
                // "Replied · SIM 1 · AI".
                val done = entry.copy(status = ReplyStatus.REPLIED, note = entry.note.replaceFirst("Sending", "Replied"))
                replied = done
                val now = System.currentTimeMillis()
                val today = dayKey(now)
                // A success records the cooldown time under replyKey, which decide checks, and
                // bumps the daily count. The count restarts at 1 when repliesDay holds an earlier
                // day.
                s.copy(
                    activity = s.activity.map { if (it.id == id) done else it },
                    lastReplied = s.lastReplied + (replyKey(entry.trigger, entry.number) to now),
                    repliesDay = today,
                    repliesToday = if (s.repliesDay == today) s.repliesToday + 1 else 1
                )
            } else {
                val done = entry.copy(status = ReplyStatus.FAILED, note = "Not sent · ${error ?: "phone refused to send"}")
                s.copy(activity = s.activity.map { if (it.id == id) done else it })
            }
        }
        // replied is filled inside the update lambda; the notification is raised after the update
        // has finished.
        val entry = replied ?: return
        if (store.state.first().settings.notifyReplies) {
            Notifier.replied(context, entry.name ?: Phone.pretty(entry.number), entry.trigger)
        }
    }

    /**
     * Handles an SMS that may come from the relay. Returns true when the
     * message belongs to the relay and must not be treated as a customer text.
     */
    suspend fun relayReply(context: Context, from: String, body: String): Boolean {
        val store = GalderelStore.get(context)
        val state = store.state.first()
        val settings = state.settings
        val sender = Phone.normalize(from)
        // A sender is a relay when its normalized number matches a configured relay number.
        val fromRelay = settings.relayNumbers.any { Phone.normalize(it.number) == sender }
        // A body that doesn't parse is still claimed when it came from a relay number or matches
        // RELAY_TEXT, so it never reaches the customer-message path.
        val parsed = parseRelay(settings, body)
            ?: return fromRelay || RELAY_TEXT.containsMatchIn(body)
        val (customer, reply, sentAt) = parsed
        val phone = Phone.normalize(customer)
        // only a reply we are still waiting for goes out
        val waitingId = settings.relayWaiting[phone] ?: return true
        // Row ids are the time in ms times 1000 plus 0–999, so dividing by 1000 recovers when the
        // wait started.
        val startedAt = waitingId / 1000
        // Answers arriving more than 2 hours (7,200,000 ms) after the wait began are dropped.
        if (System.currentTimeMillis() - startedAt > 7_200_000L) return true
        // A sealed answer stamped more than 10 minutes before the wait began is dropped; for
        // example, a wait started at T with sentAt at T minus 700,000 ms. Signed FLR answers carry
        // no time and skip this check.
        if (sentAt != null && sentAt < startedAt - 600_000L) return true
        // The wait is cleared before the automation and block checks, so an answer dropped by them
        // still ends the wait.
        store.update { it.copy(settings = it.settings.copy(relayWaiting = it.settings.relayWaiting - phone)) }
        if (!settings.automationOn) return true
        if (phone in settings.blocked.map { Phone.normalize(it) }) return true

        // send from the SIM named in the waiting row's note
        val entry = state.activity.firstOrNull { it.id == waitingId }
        // Reads the single character after the first "SIM " as a 1-based slot: "Waiting · SIM 2 ·
        // …" gives slot 1. With no row or no digit, the business slot is used.
        val slot = entry?.note?.substringAfter("SIM ", "")?.take(1)?.toIntOrNull()?.minus(1)
            ?: settings.simSlot
        // Passing waitingId lets onSent settle the same row once the SMS is delivered.
        val error = sendSms(context, phone, reply, slot, waitingId)
        store.update { s ->
            s.copy(activity = s.activity.map {
                // The row returns to SENDING with a new note on a successful send, or becomes
                // FAILED.
                if (it.id != waitingId) it
                else if (error == null) it.copy(status = ReplyStatus.SENDING, note = "Sending · SIM ${slot + 1} · AI")
                else it.copy(status = ReplyStatus.FAILED, note = "Not sent · $error")
            })
        }
        return true
    }

    // (customer number, reply text, time sent) from a sealed FLE or signed FLR text
    private fun parseRelay(settings: Settings, body: String): Triple<String, String, Long?>? {
        // A sealed text is FLE followed by at least 30 base64 characters, possibly split by
        // whitespace, up to the end of the body.
        val sealed = Regex("^\\s*FLE\\s+([A-Za-z0-9+/=\\s]{30,})$").find(body.trim())
        if (sealed != null) {
            if (!RelayCrypto.usable(settings.relayKey)) return null
            val plain = decryptRelay(settings.relayKey, sealed.groupValues[1]) ?: return null
            // The plaintext is time, customer and reply on separate lines. limit = 3 keeps
            // newlines inside the reply.
            val parts = plain.split("\n", limit = 3)
            if (parts.size < 3) return null
            // The customer must be 7 to 15 digits with an optional plus, and the reply must not be
            // blank.
            if (!Regex("\\+?\\d{7,15}").matches(parts[1]) || parts[2].isBlank()) return null
            // A non-numeric time gives null, which skips the age check in relayReply.
            return Triple(parts[1], parts[2].trim(), parts[0].toLongOrNull())
        }
        // A signed text is FLR, 8 lowercase hex characters, the customer number, then the reply,
        // which may span lines.
        val signed = Regex("^\\s*FLR\\s+([0-9a-f]{8})\\s+(\\+?\\d{7,15})\\s+([\\s\\S]+)$")
            .find(body.trim()) ?: return null
        val sig = signed.groupValues[1]
        val customer = signed.groupValues[2]
        val reply = signed.groupValues[3].trim()
        val token = settings.relayToken
        // With no relay token there is nothing to verify against, so the text is rejected.
        if (token.isBlank()) return null
        // first 4 bytes of HMAC-SHA256(token, customer + "\n" + reply), as hex
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(token.toByteArray(), "HmacSHA256"))
        val digest = mac.doFinal("$customer\n$reply".toByteArray())
        // Four bytes give eight lowercase hex characters, which must equal the signature exactly
        // or the text is rejected.
        val expected = digest.take(4).joinToString("") { "%02x".format(it) }
        return if (expected == sig) Triple(customer, reply, null) else null
    }

    // Base64 of IV (12 bytes) + AES-GCM ciphertext, AAD "down"; null if it doesn't open
    private fun decryptRelay(key: String, data: String): String? {
        return runCatching {
            // Whitespace is stripped first because the sealed pattern lets the base64 be split.
            val bytes = Base64.getDecoder().decode(data.filterNot { it.isWhitespace() })
            // 29 bytes is the smallest possible input: 12 IV bytes, the 16-byte tag implied by the
            // 128-bit tag length, and at least one byte of text.
            if (bytes.size < 29) return null
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The IV is read from the first 12 bytes of the decoded data.
            cipher.init(Cipher.DECRYPT_MODE, RelayCrypto.key(key), GCMParameterSpec(128, bytes, 0, 12))
            // relayText seals with "up", so a text going the other way fails authentication here.
            cipher.updateAAD("down".toByteArray())
            // doFinal throws when the tag doesn't match, and runCatching turns that into null.
            String(cipher.doFinal(bytes, 12, bytes.size - 12))
        }.getOrNull()
    }

    // Seals a relay text as "FLE <relayId> <base64>" when encryption is set up, else sends it plain
    internal fun relayText(
        settings: Settings,
        plain: String,
        tag: String,
        number: String,
        rest: String,
        now: Long = System.currentTimeMillis()
    ): String {
        // Falls back to the plain text unless encryption is on, a relay id is set and the key is
        // usable.
        if (!settings.relayEncrypt || settings.relayId.isBlank() || !RelayCrypto.usable(settings.relayKey)) return plain
        // The sealed layout is tag, time, number and rest on separate lines. Callers use "C" for
        // forwarded chats and "L" for call replies.
        val text = "$tag\n$now\n$number\n$rest"
        // A fresh random IV is made for each text; GCM must never reuse one under the same key.
        val iv = ByteArray(12)
        RelayCrypto.random.nextBytes(iv)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, RelayCrypto.key(settings.relayKey), GCMParameterSpec(128, iv))
        cipher.updateAAD("up".toByteArray())
        val sealedBytes = cipher.doFinal(text.toByteArray())
        // The IV is prepended to the ciphertext, the same layout decryptRelay expects.
        return "FLE ${settings.relayId} " + Base64.getEncoder().encodeToString(iv + sealedBytes)
    }

    // Relay number for the network of the SIM in this slot, else the first one
    fun relayFor(context: Context, settings: Settings, slot: Int): String? {
        // The relay is off unless it is switched on and has a token.
        if (!settings.relayOn || settings.relayToken.isBlank()) return null
        val numbers = settings.relayNumbers
        if (numbers.isEmpty()) return null
        // The lowercased operator name of the SIM in this slot, or empty when it can't be read.
        val operator = runCatching {
            val sub = subscriptionFor(context, slot)
            val tm = context.getSystemService(TelephonyManager::class.java)
            ((if (sub != null) tm.createForSubscriptionId(sub) else tm).simOperatorName ?: "").lowercase()
        }.getOrDefault("")
        // Maps the operator name to a network key. An unmatched name gives "", and then the first
        // relay number is used unless one is stored with a blank network.
        val network = when {
            operator.contains("mtn") -> "mtn"
            operator.contains("telecel") || operator.contains("vodafone") -> "telecel"
            operator.contains("airtel") || operator.contains("tigo") || operator.startsWith("at") -> "at"
            else -> ""
        }
        val number = (numbers.firstOrNull { it.network.lowercase() == network } ?: numbers.first()).number
        // Stored numbers starting with 233 get a leading plus; all others pass through unchanged.
        return if (number.startsWith("233")) "+$number" else number
    }

    /**
     * Checks the rules in a fixed order, so the first failing rule names the skip. It returns
     * either a skip with a null message or a Decision carrying the filled template.
     */
    fun decide(
        state: AppState,
        phone: String,
        realContact: String?,
        trigger: Trigger,
        callWasAnswered: Boolean,
        now: Long
    ): Decision {
        val settings = state.settings
        // A skip is logged under the incoming trigger unless a caller passes the effective one.
        fun skip(reason: String, logged: Trigger = trigger) = Decision(null, reason, logged)

        if (!settings.autoReplyOn) return skip("Skipped · auto-reply is off")
        // team members' phones never reply automatically
        if (settings.isTeam()) return skip("Skipped · team member's phone")
        if (phone in settings.blocked.map { Phone.normalize(it) }) return skip("Skipped · blocked number")

        // calls outside opening hours use the closed-hours rule when it's on,
        // otherwise the all-calls rule when that's on
        val effectTrigger = when {
            // For example, a missed call outside opening hours with the closed-hours rule on is
            // handled as CLOSED_HOURS. During opening hours with the all-calls rule on it becomes
            // ALL_CALLS, and an SMS always stays SMS.
            trigger != Trigger.SMS && state.rule(Trigger.CLOSED_HOURS).enabled &&
                !isOpen(state, now) -> Trigger.CLOSED_HOURS
            trigger != Trigger.SMS && state.rule(Trigger.ALL_CALLS).enabled -> Trigger.ALL_CALLS
            else -> trigger
        }
        // An answered call gets a reply only under the all-calls rule.
        if (callWasAnswered && effectTrigger != Trigger.ALL_CALLS) {
            return skip("No reply · call answered")
        }

        val activity = state.activity
        // The New audience compares against every SMS row in the feed, including skipped ones.
        if (effectTrigger == Trigger.SMS) {
            val audience = state.rule(effectTrigger).audience
            if (audience == Audience.CUSTOM &&
                phone !in settings.customSmsNumbers
            ) return skip("Skipped · outside custom list", effectTrigger)
            // "New": only numbers that never texted us before
            if (audience == Audience.FIRST_TIME_UNKNOWN &&
                activity.any { it.trigger == Trigger.SMS && Phone.normalize(it.number) == phone }
            ) return skip("Skipped · returning sender", effectTrigger)
        }
        // An open lead chat (24h) gets a reply to every text, up to 50 a day.
        if (effectTrigger == Trigger.SMS) {
            // An open lead chat returns an empty message so the AI writes the reply. It bypasses
            // the enabled, audience, cooldown and daily-limit checks below.
            settings.leadChats[phone]?.let { flagged ->
                if (now - flagged < 24 * 3_600_000L) {
                    val sentToday = activity.count { a ->
                        a.number == phone && a.trigger == Trigger.SMS &&
                            now - a.at < 24 * 3_600_000L &&
                            (a.status == ReplyStatus.REPLIED || a.status == ReplyStatus.SENDING)
                    }
                    // Counts REPLIED and SENDING SMS rows for this number from the last 24 hours.
                    if (sentToday >= 50) {
                        return skip("Skipped · 50 replies to this person today", effectTrigger)
                    }
                    return Decision("", "Replied", Trigger.SMS, leadChat = true)
                }
            }
        }
        val channel = state.rule(effectTrigger)
        val s = settings
        // A disabled rule skips here, after the lead-chat shortcut has had its chance.
        if (!channel.enabled) return skip("Skipped · ${channel.trigger.label} reply is off", effectTrigger)
        // audience by ordinal: 1 = contacts only, 2 = non-contacts only
        when (channel.audience.ordinal) {
            1 -> if (realContact == null) return skip("Skipped · not a contact", effectTrigger)
            2 -> if (realContact != null) return skip("Skipped · saved contact", effectTrigger)
        }

        // AI SMS chats: at most 50 replies per person in 24 hours
        if (effectTrigger == Trigger.SMS && isAi(s.channelModes["SMS"])) {
            // AI chats use the 50-per-person count instead of the cooldown.
            val aiToday = activity.count { a ->
                a.number == phone && a.trigger == Trigger.SMS && now - a.at < 24 * 3_600_000L &&
                    (a.status == ReplyStatus.REPLIED || a.status == ReplyStatus.SENDING)
            }
            if (aiToday >= 50) return skip("Skipped · 50 replies to this person today", effectTrigger)
        } else {
            // Per-number cooldown: 2 minutes for calls when "always" is on,
            // otherwise once every 24 hours.
            val lastReplied = state.lastReplied
            // The 2-minute window depends on the incoming trigger, not the effective one. For
            // example, after a reply at 12:00:00, a call at 12:01:30 is skipped with "1 min ago".
            if (trigger != Trigger.SMS && s.callsAlways) {
                lastReplied[replyKey(effectTrigger, phone)]?.let { last ->
                    if (now - last < 2 * 60_000L) return skip("Skipped · already replied ${ago(now - last)}", effectTrigger)
                }
            } else {
                // Everything else waits 24 hours per number and per key from replyKey.
                lastReplied[replyKey(effectTrigger, phone)]?.let { last ->
                    if (now - last < 24 * 3_600_000L) return skip("Skipped · already replied ${ago(now - last)} (once every 24 hours)", effectTrigger)
                }
            }
        }
        // daily limit; a count from an earlier day counts as zero
        val limit = state.dailyLimit()
        // For example, with a limit of 20 and repliesToday at 20, a day key of today skips, while
        // yesterday's key counts as 0. A negative limit disables the check.
        val today = dayKey(now)
        val sentToday = if (state.repliesDay == today) state.repliesToday else 0
        if (limit >= 0 && sentToday >= limit) {
            return skip("Skipped · daily limit reached ($limit)", effectTrigger)
        }

        // isCall follows the incoming trigger, so calls re-labelled as closed-hours still count.
        val isCall = trigger != Trigger.SMS
        // unknown caller: ask their name instead of the template,
        // unless the reply goes out from a Sender ID
        if (isCall && realContact == null && s.askName &&
            !(s.useSenderId && s.plan.senderId)
        ) {
            // Passing a null name makes fill turn "Hi {name}" into "Hi there".
            return Decision(fill(s.askNameMessage, state, null, phone), "Replied", effectTrigger, askName = true)
        }
        val base = channel.message
        return Decision(fill(base, state, realContact, phone), "Replied", effectTrigger)
    }

    /**
     * Fills placeholders in order: business, time, opening hours, name, then link. It finishes by
     * collapsing whitespace, so empty placeholders leave no gaps.
     */
    fun fill(template: String, state: AppState, contactName: String? = "Alex", number: String? = null): String {
        val p = state.profile
        var name = realName(contactName)
            ?.split(" ")?.firstOrNull()?.ifBlank { null }
        // The current device time, for example "3:05PM", is inserted lowercase as "3:05pm".
        val now = SimpleDateFormat("h:mma", Locale.US).format(Date())
        var out = template
            .replace("{business}", p.name.ifBlank { "us" })
            .replace("{time}", now.lowercase())
            .replace("{open}", hour(p.openHour))
            .replace("{close}", hour(p.closeHour))
        // Without a usable first name, the greeting becomes "Hi there" and any other {name}
        // becomes "there".
        if (name == null) {
            out = out.replace("Hi {name}", "Hi there")
            name = "there"
        }
        out = out.replace("{name}", name)

        // {link}: the business page, with this number's own code when there is one
        var link: String? = null
        // A link is built only when the profile has a slug; otherwise {link} is removed.
        val slug = state.profile.slug
        if (slug.isNotBlank()) {
            var code: String? = null
            // Locking on LinkCodes keeps concurrent fill calls from creating two codes for one
            // number.
            synchronized(LinkCodes) {
                val prefs = LinkCodes.prefs
                if (prefs != null && number != null) {
                    // Keeps the digits and turns a 10-digit number starting with 0 into 233 plus
                    // the rest, so "0201112222" becomes "233201112222". Results outside 9 to 15
                    // digits get no code.
                    val bare = number.filter { it.isDigit() }
                        .let { if (it.startsWith("0") && it.length == 10) "233" + it.drop(1) else it }
                        .takeIf { it.length in 9..15 }
                    if (bare != null) {
                        // one code per number; new ones are queued as pending
                        code = prefs.getString("c:$bare", null) ?: run {
                            var c: String
                            do {
                                // Six characters from the 31-character alphabet, redrawn until the
                                // code has at least one digit and one letter.
                                c = List(6) { "abcdefghjkmnpqrstuvwxyz23456789"[LinkCodes.rnd.nextInt(31)] }.joinToString("")
                            } while (!c.any { it.isDigit() } || !c.any { it.isLetter() })
                            // The new code is stored under its number and the number is added to
                            // the pending set, which LinkCodes.flush pushes later.
                            prefs.edit().putString("c:$bare", c)
                                .putStringSet("pending", (prefs.getStringSet("pending", emptySet()) ?: emptySet()) + bare)
                                .apply()
                            c
                        }
                    }
                }
            }
            // The link is the fixed host followed by the number's code, or by the slug when there
            // is no code.
            link = "acme.example/" + (code ?: slug)
        }

        return out
            .replace("{link}", link ?: "")
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    // A real name has at least one letter.
    fun realName(name: String?): String? {
        // Blank or letterless input such as "  " or "+1234" gives null.
        val t = name?.trim() ?: return null
        return t.takeIf { it.any(Char::isLetter) }
    }

    /**
     * For example, 0 gives 12am, 9 gives 9am, 12 gives 12pm and 17 gives 5pm.
     */
    fun hour(h: Int): String = when {
        h == 0 -> "12am"; h < 12 -> "${h}am"; h == 12 -> "12pm"; else -> "${h - 12}pm"
    }

    fun ago(millis: Long): String {
        // Rounds down to whole minutes, with at least 1: 30 seconds gives "1 min ago", and 90
        // minutes gives "1 h ago".
        val min = (millis / 60_000).coerceAtLeast(1)
        return if (min < 60) "$min min ago" else "${min / 60} h ago"
    }

    /**
     * Uses the device's time zone, so the daily count resets at local midnight.
     */
    fun dayKey(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(time))

    /**
     * Needs a plan with more than one number, and either bothSims on, or, before the SIM question
     * was asked, replyFromCallSim on; && binds tighter than ||.
     */
    fun answersBoth(st: Settings): Boolean =
        st.plan.numbers > 1 && (st.bothSims || !st.simsAsked && st.replyFromCallSim)

    // true = answer, false = the event came on the other SIM, null = SIM unknown
    fun forBusiness(st: Settings, simSlot: Int?, simCount: Int): Boolean? =
        if (simCount >= 2 && !answersBoth(st)) simSlot?.let { it == st.simSlot } else true

    /**
     * Only these two modes count as AI; any other value, or null, means template replies.
     */
    fun isAi(mode: String?): Boolean = mode == "online" || mode == "offline"

    fun isOpen(state: AppState, now: Long): Boolean {
        val cal = Calendar.getInstance()
        cal.timeInMillis = now
        // Monday = 1 … Sunday = 7
        val day = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7
        val hourNow = cal.get(Calendar.HOUR_OF_DAY)
        val profile = state.profile
        return profile.openDays.contains(day + 1) && hourNow >= profile.openHour && hourNow < profile.closeHour
    }

    // Validated internet connection; true when it can't be checked
    fun online(ctx: Context): Boolean {
        // Requires an active network that has internet and is validated; having no capabilities
        // means offline.
        return runCatching {
            val cm = ctx.getSystemService(ConnectivityManager::class.java)
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }.getOrDefault(true)
    }

    /**
     * Every call trigger shares the "call:" key, so the cooldown covers missed, closed-hours and
     * all-calls replies alike.
     */
    fun replyKey(trigger: Trigger, number: String): String =
        (if (trigger == Trigger.SMS) "sms:" else "call:") + number

    // Subscription for the SIM slot; else the default SMS SIM; else the first active one.
    fun subscriptionFor(context: Context, slot: Int): Int? {
        // Without the phone-state permission there is no subscription, and sendSms falls back to
        // the default SmsManager.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) return null
        return try {
            val sm = context.getSystemService(SubscriptionManager::class.java)
            val subs = sm.activeSubscriptionInfoList ?: emptyList()
            // Tries the SIM in the slot first, then the default SMS subscription if it is active,
            // then the first active subscription.
            subs.firstOrNull { it.simSlotIndex == slot }?.subscriptionId
                ?: SubscriptionManager.getDefaultSmsSubscriptionId()
                    .takeIf { id -> subs.any { it.subscriptionId == id } }
                ?: subs.firstOrNull()?.subscriptionId
        } catch (t: Throwable) { null }
    }

    // Sends the SMS from the SIM in this slot. Null on success, reason otherwise.
    fun sendSms(ctx: Context, number: String, message: String, slot: Int, id: Long): String? {
        // Returns a reason instead of throwing, so handle and relayReply can put it straight into
        // the row's note.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.SEND_SMS)
            != PackageManager.PERMISSION_GRANTED) return "SMS permission is off"
        val sub = subscriptionFor(ctx, slot)
        return try {
            val manager = when {
                // API 31 and later get the per-subscription manager from the system service; older
                // versions use the static factory.
                sub == null -> SmsManager.getDefault()
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                    ctx.getSystemService(SmsManager::class.java).createForSubscriptionId(sub)
                else -> SmsManager.getSmsManagerForSubscriptionId(sub)
            }
            // divideMessage splits long texts, and each part gets a sent intent carrying the id,
            // its index and the count; onSent receives these.
            val parts = manager.divideMessage(message)
            val intents = ArrayList(parts.indices.map { SmsSentReceiver.intent(ctx, id, it, parts.size) })
            if (parts.size > 1) {
                manager.sendMultipartTextMessage(number, null, parts, intents, null)
            } else {
                // A single part uses the plain send with the one intent.
                manager.sendTextMessage(number, null, message, intents[0], null)
            }
            null
        } catch (e: SecurityException) {
            "phone blocked sending (allow SMS for Acme in phone settings)"
        } catch (e: Exception) {
            e.message ?: "phone refused to send"
        }
    }
}
