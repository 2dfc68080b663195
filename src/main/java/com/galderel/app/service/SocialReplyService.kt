/*
 * Listens to posted notifications, picks out the newest message of a one-on-one chat and, if that
 * chat has not yet been seen at that timestamp, hands it to a coroutine that decides whether to
 * answer. When it answers, it fires the notification's free-form reply action with the generated
 * text. Notification parsing in latest feeds both the connect-time seeding and the per-post path.
 * A per-chat SharedPreferences timestamp keeps replayed notifications out, while a per-sender
 * Mutex and an early lastReplied mark in the store keep two posts from answering the same person
 * at once. Each outcome is written to the store as an activity entry.
 */
package com.galderel.app.service

import android.app.Notification
import android.app.Person
import android.app.RemoteInput
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

import com.galderel.app.data.ActivityEntry
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.LinkCodes
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Trigger
import com.galderel.app.data.AppState
import com.galderel.app.data.automationOn

import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Replies to incoming one-on-one messages in the social apps the user picked, through the
 * notification's own inline-reply action, and records each reply, skip or failure.
 */
class SocialReplyService : NotificationListenerService() {

    /**
     * SupervisorJob keeps one failing reply coroutine from cancelling the others launched by
     * onNotificationPosted.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /** "app:sender" → the last text we sent in that chat. */
    private val lastSent = HashMap<String, String>()
    /** One reply in flight per chat. */
    private val chatLocks = HashMap<String, Mutex>()
    /** chat id ("package|chat") → timestamp of the newest message seen. */
    private val seenPrefs: SharedPreferences by lazy {
        // Values are message timestamps in milliseconds, with 0 meaning no message seen; the
        // connect-time seeding and onNotificationPosted both read and write them.
        getSharedPreferences("social_seen", Context.MODE_PRIVATE)
    }
    /**
     * Wall-clock time of the last bind. Until the first connect it stays 0, so the one-minute
     * cutoff in onNotificationPosted lets every message through.
     */
    private var connectedAt = 0L

    override fun onListenerConnected() {
        super.onListenerConnected()
        connectedAt = System.currentTimeMillis()
        // Mark everything currently in the shade as seen, so a notification the system
        // replays while the service (re)binds is never treated as a fresh incoming message.
        try {
            activeNotifications?.forEach { sbn ->
                val inc = latest(sbn) ?: return@forEach
                val id = "${sbn.packageName}|${inc.chat}"
                // Only moves the stored timestamp forward, so an older notification never lowers
                // it.
                if (inc.time > seenPrefs.getLong(id, 0L)) seenPrefs.edit().putLong(id, inc.time).apply()
            }
        } catch (_: Throwable) { /* treat as no history */ }
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        // Ask to be rebound so the listener comes back on its own.
        try {
            requestRebind(ComponentName(this, SocialReplyService::class.java))
        } catch (_: Throwable) { /* best effort */ }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val pkg = sbn.packageName
        // Skips this app's own notifications.
        if (pkg == packageName) return

        val incoming = latest(sbn) ?: return
        // Never reply in group chats — only one-on-one conversations.
        if (incoming.group) return
        // The first action with a free-form RemoteInput is the one handleLocked later fills and
        // sends; a notification without one cannot be answered and is dropped here.
        val reply = sbn.notification?.actions?.firstOrNull { a ->
            a.remoteInputs?.any { it.allowFreeFormInput } == true
        } ?: return
        // Only the newest message in a chat counts, and never anything from more than a
        // minute before this service connected.
        val id = "$pkg|${incoming.chat}"
        // Locking on the service makes the read-then-write of the seen timestamp one step, so two
        // posts carrying the same message cannot both pass. Example: connectedAt 100_000 rejects
        // any message timed before 40_000; a stored 50_000 rejects time 50_000 but lets 50_001
        // through and stores it.
        synchronized(this) {
            if (incoming.time < connectedAt - 60_000) return
            if (incoming.time <= seenPrefs.getLong(id, 0L)) return
            if (incoming.time > seenPrefs.getLong(id, 0L)) {
                seenPrefs.edit().putLong(id, incoming.time).apply()
            }
        }
        // Only react to a message that arrived within the last 10 minutes.
        if (System.currentTimeMillis() - incoming.time > 10 * 60_000) return

        // Runs the reply work on the background scope so the listener callback returns at once;
        // from here on the work is keyed by sender, not by the chat id used above.
        scope.launch { handle(pkg, incoming.sender, incoming.text, reply) }
    }

    /**
     * Parsed form of one message. For single-message notifications, chat and sender both hold the
     * title.
     */
    private data class Incoming(
        val chat: String,       // conversation title
        val sender: String,     // who sent this particular message
        val text: String,
        val time: Long,
        val group: Boolean,
    )

    private suspend fun handle(
        pkg: String,
        sender: String,
        text: String,
        reply: Notification.Action,
    ) {
        val key = "$pkg:$sender"
        /**
         * Mutexes are created lazily under a monitor and never removed. tryLock drops a second
         * message from the same sender while one is still being handled, instead of queuing it.
         */
        val lock = synchronized(chatLocks) { chatLocks.getOrPut(key) { Mutex() } }
        if (!lock.tryLock()) return
        try {
            handleLocked(pkg, sender, text, reply)
        } finally {
            lock.unlock()
        }
    }

    private suspend fun handleLocked(
        pkg: String,
        sender: String,
        text: String,
        reply: Notification.Action,
    ) {
        val ctx = applicationContext
        val store = GalderelStore.get(ctx)
        val s = store.state.first()
        val settings = s.settings
        // Seeds the shared API token from saved settings only when none is set yet.
        if (GalderelApi.authToken.isBlank()) GalderelApi.authToken = settings.authToken

        // Already replying via the cloud integration → don't double up.
        if (settings.waConnected && pkg in setOf("com.whatsapp", "com.whatsapp.w4b")) return
        if (settings.fbConnected &&
            pkg in setOf("com.facebook.orca", "com.facebook.katana", "com.facebook.pages.app")
        ) return
        if (settings.igConnected && pkg == "com.instagram.android") return

        // Phone-side automation switched off.
        if (!settings.automationOn) return
        // Only the social apps the user picked.
        val pickedPackages = settings.socialApps.flatMap { label ->
            SocialApps.all.firstOrNull { it.label == label }?.packages.orEmpty()
        }
        // Labels in settings.socialApps map to package lists through SocialApps.all. An unknown
        // label contributes nothing, so an empty pick list rejects every package.
        if (pkg !in pickedPackages) return
        val rule = s.rule(Trigger.SOCIAL)
        // Our own message in the chat — not an incoming one to answer.
        if (text.startsWith("You:")) return
        // A summary notification, not a real message.
        if (Pattern.compile("^\\d+ new messages?$").matcher(text).matches()) return

        // Falls back to the package name when no SocialApps entry lists it. The resulting channel
        // keys both lastReplied and lastSent.
        val appLabel = SocialApps.all.firstOrNull { pkg in it.packages }?.label ?: pkg
        val channel = "$appLabel:$sender"
        val now = System.currentTimeMillis()
        val lastAny = s.lastReplied[channel]
        // Millisecond time times 1000 plus a random 0..999, so entries made in the same
        // millisecond rarely collide; now 5_000 gives an id from 5_000_000 to 5_000_999.
        val entryId = 1000 * now + (0..999).random()

        // Already replied in this chat just now and this text is our own reply? Stay quiet.
        if (s.activity.takeLast(30).any {
                // Scans only the newest 30 activity entries for a "Replied" entry to this sender
                // that is under two minutes old. If the text also equals what was last sent on
                // this channel, the notification is taken as an echo of our own reply.
                it.trigger == Trigger.SOCIAL && it.name == "$sender · $appLabel" && now - it.at < 120_000 &&
                    it.note.startsWith("Replied")
            } && text == synchronized(lastSent) { lastSent[channel] }
        ) return
        // AI mode counts replies over a rolling 24 hours; any other mode allows one reply per
        // channel per 24 hours, measured from lastReplied.
        if (AutoReplyEngine.isAi(settings.channelModes[appLabel])) {
            // AI replies are capped at 50 per person per day.
            val replies24h = s.activity.count {
                it.trigger == Trigger.SOCIAL && it.name == "$sender · $appLabel" &&
                    it.status == ReplyStatus.REPLIED && now - it.at < 24 * 60 * 60_000
            }
            // The cap is reached once there are 50 REPLIED entries. The skip entry is committed
            // with no channel.
            if (replies24h >= 50) {
                val skip = ActivityEntry(entryId, sender, "$sender · $appLabel", Trigger.SOCIAL,
                    ReplyStatus.SKIPPED, "Skipped · 50 replies to this person today", now)
                store.update { it.commitPhoneReply(skip, null) }
                return
            }
        } else if (lastAny != null && now - lastAny < 86_400_000L) {
            // Example: a lastAny one hour ago (3_600_000 ms) is under 86_400_000, so the template
            // is skipped and the note shows the gap through AutoReplyEngine.ago.
            val skip = ActivityEntry(entryId, sender, "$sender · $appLabel", Trigger.SOCIAL,
                ReplyStatus.SKIPPED,
                "Skipped · template already sent ${AutoReplyEngine.ago(now - lastAny)} (once every 24 hours)", now)
            store.update { it.commitPhoneReply(skip, null) }
            return
        }

        // The person's real name — null when the chat only has a number.
        val personName = AutoReplyEngine.realName(sender)
        // First word of the real name, so "Ann Lee" gives "Ann"; null when realName finds none.
        val firstName = personName?.substringBefore(' ')
        // Keeps digits only when there is no real name, so a sender "+1 (555) 010" becomes
        // "1555010".
        val phoneDigits = if (AutoReplyEngine.realName(sender) == null) sender.filter { it.isDigit() } else null
        // Mark the chat as replied up front so concurrent notifications don't send twice.
        store.update { it.copy(lastReplied = it.lastReplied + (channel to now)) }
        // The channel's own message, else the rule's.
        val message = settings.channelMessages[appLabel] ?: rule.message
        // The filled template is passed to AiWriter as its base text, together with the channel
        // mode and the incoming text.
        val base = AutoReplyEngine.fill(message, s, firstName, phoneDigits)
        val (finalText, source) = AiWriter.writeFor(s, Trigger.SOCIAL, firstName, base,
            settings.channelModes[appLabel], text)
        // A null text rolls back the early lastReplied mark, so the next message from this person
        // is not held back by the 24-hour rule.
        if (finalText == null) {
            // No reply text — undo the mark and log the failure.
            store.update { it.copy(lastReplied = it.lastReplied - channel) }
            val fail = ActivityEntry(entryId, sender, "$sender · $appLabel", Trigger.SOCIAL,
                ReplyStatus.FAILED, "Not sent · AI couldn't answer (check internet and AI credits)", now)
            store.update { it.commitPhoneReply(fail, null) }
            return
        }

        // Send the reply through the app's own inline-reply action (no keyboard needed).
        val sent = runCatching {
            val intent = Intent()
            val results = Bundle()
            // Every free-form input gets the same text under its own result key.
            // addResultsToIntent then packs these into the fill-in intent that the app's
            // PendingIntent receives.
            reply.remoteInputs.filter { it.allowFreeFormInput }.forEach {
                results.putCharSequence(it.resultKey, finalText)
            }
            RemoteInput.addResultsToIntent(reply.remoteInputs, intent, results)
            // Any exception here, such as a cancelled PendingIntent, becomes sent = false instead
            // of ending the coroutine.
            reply.actionIntent.send(ctx, 0, intent)
        }.isSuccess
        // Remembered so that the echo check above can recognise this text if the app reposts it.
        if (sent) synchronized(lastSent) { lastSent[channel] = finalText }
        // The reply carries a galderel link — push the link codes right away.
        if (sent && finalText.contains("galderel.biz/")) {
            // A failing flush is swallowed, so it does not change the logged outcome.
            runCatching { LinkCodes.flush() }
        }

        val aiTag = if (source == AiWriter.Source.SERVER) " · AI" else ""
        val entry = ActivityEntry(entryId, sender, "$sender · $appLabel", Trigger.SOCIAL,
            if (sent) ReplyStatus.REPLIED else ReplyStatus.FAILED,
            if (sent) "Replied on $appLabel$aiTag"
            else "Not sent · $appLabel didn't accept the reply", now)
        // On a failed send the earlier lastReplied mark is rolled back here, as on the
        // null-text path.
        if (!sent) store.update { it.copy(lastReplied = it.lastReplied - channel) }
        store.update { it.commitPhoneReply(entry, if (sent) channel else null) }
    }

    /** The chat, sender, text, time and group-ness of the newest message in a chat notification, when readable. */
    private fun latest(sbn: StatusBarNotification): Incoming? {
        val n = sbn.notification ?: return null
        // Group summaries and ongoing notifications are never parsed, so they reach neither the
        // seeding nor the reply path.
        if (n.flags and Notification.FLAG_GROUP_SUMMARY != 0) return null // group summaries
        if (n.flags and Notification.FLAG_ONGOING_EVENT != 0) return null  // music & call bars
        val extras = n.extras ?: return null
        val chat = (extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE)
            ?: extras.getCharSequence(Notification.EXTRA_TITLE))?.toString()?.trim().orEmpty()
        // Any conversation title counts as a group, even without the group flag.
        val group = extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION, false) ||
            extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE) != null
        // runCatching turns a failing read into null, which sends parsing to the single-message
        // branch.
        val msgs = runCatching { extras.getParcelableArray(Notification.EXTRA_MESSAGES) }.getOrNull()
        if (!msgs.isNullOrEmpty()) {
            // A last element that is not a Bundle makes the whole notification unreadable, with no
            // fallback to the single-message branch.
            val last = msgs.last() as? Bundle ?: return null
            val text = last.getCharSequence("text")?.toString().orEmpty()
            // Without a per-message time, the notification's when is used.
            val time = last.getLong("time", n.`when`)
            // The sender's name, from the message or its Person.
            val sender = last.getCharSequence("sender")?.toString()
                ?: (if (Build.VERSION.SDK_INT >= 28)
                    (last.getParcelable<Parcelable>("sender_person") as? Person)?.name?.toString()
                else null)
                ?: return null // no identity → no reply (never reply to the wrong person)
            return if (text.isNotBlank() && chat.isNotBlank())
                Incoming(chat, sender, text, time, group) else null
        }
        // Single message: the title stands for both the chat and the sender.
        val title = chat
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString().orEmpty()
        // A when of 0 or less is refused, because this time drives the seen and age checks.
        return if (title.isNotBlank() && text.isNotBlank() && n.`when` > 0)
            Incoming(title, title, text, n.`when`, group) else null
    }
}

/**
 * Logs [entry] in Activity. A reply that went out ([channel] non-null) also marks that chat as
 * replied and counts toward today's replies.
 */
private fun AppState.commitPhoneReply(entry: ActivityEntry, channel: String?): AppState {
    if (channel == null) return copy(activity = activity + entry)
    val today = AutoReplyEngine.dayKey(entry.at)
    return copy(
        activity = activity + entry,
        lastReplied = lastReplied + (channel to entry.at),
        repliesDay = today,
        repliesToday = if (repliesDay == today) repliesToday + 1 else 1,
    )
}
