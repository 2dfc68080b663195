/*
 * Turns snapshots of chats and mail threads into grouped system notifications. Both chats and mail
 * first withdraw bars that are no longer unread through clearRead, then advance a persisted
 * high-water mark, then post capped per-thread bars through postMessages or postMail, then post
 * one summary. Every bar uses id 0 and is told apart by a tag of the form chat:<id> or
 * mail:<box>:<key>, which clearRead, seen and tidy match by prefix. Summaries are tagged with the
 * group key itself, so they never match those prefixes. Failures from notify and cancel are caught
 * and dropped.
 */
package com.galderel.app.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import biz.galderel.app.R
import com.galderel.app.MainActivity
import com.galderel.app.data.ChatCache
import com.galderel.app.data.ChatSummary
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.MailApi
import com.galderel.app.data.isTeam
import kotlinx.coroutines.flow.first

/**
 * Alerts for server state: new chat messages and new emails.
 *
 * Two feeds are watched:
 *
 *  - chats: a chat whose `updated` moved forward and which still has unread
 *    customer messages
 *  - mail: an inbox thread whose `at` moved forward
 *
 * The "what did I last see" high-water marks live in SharedPreferences
 * ("server_alerts" -> chat_mark + mail_mark), beside mail_run, the time of the last mail run.
 *
 * Seeded on first sight: ticks that happen before a mark exists only record
 * it. Otherwise enabling the alerts would immediately dump a notification
 * for every chat and email that was already there.
 *
 * Chat bars carry Reply and Mark-as-read actions; mail bars carry Mark-as-read
 * and, except for "fl:" mailboxes, Archive. All of them are broadcast to
 * AlertActions.
 *
 * Suppression: nothing is posted while the UI is in front.
 *
 * Grouping: the per-thread bars share a group key and stack under one group
 * summary, which stays silent while the bars under it carry the sound.
 */
object ServerAlerts {

  /** Up to this many fresh messages per conversation, newest last. */
  private const val MAX_MESSAGES = 5
  /** Most per-thread bars posted in one run. */
  private const val MAX_BARS = 6
  /** Shared by the group summary and every bar under it, so they stay together. */
  private const val GROUP = "com.galderel.app.CHATS"
  private const val MAIL_GROUP = "com.galderel.app.MAIL"
  private const val CHANNEL_CHATS = "customer_messages"
  private const val CHANNEL_MAIL = "customer_emails"

  /** True while the UI is at least STARTED; false when the lifecycle cannot be read. */
  private fun inFront(): Boolean = try {
    // STARTED rather than RESUMED, so a visible but partly covered UI still counts as in front.
    ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
  } catch (e: Throwable) {
    // Reporting false means an unreadable lifecycle lets alerts through instead of silencing them.
    false
  }

  /**
   * Below API 33 there is no runtime notification permission, so posting is always allowed there.
   */
  private fun allowed(context: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
      ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
      PackageManager.PERMISSION_GRANTED

  /** Broadcast to AlertActions carrying the bar's tag plus whatever [extras] adds. */
  private fun action(
    context: Context,
    name: String,
    tag: String,
    extras: (Intent) -> Unit,
    mutable: Boolean,
  ): PendingIntent {
    // The tag travels with every action so the receiver can withdraw the exact bar it came from.
    val intent = Intent(context, AlertActions::class.java).setAction(name).putExtra("tag", tag)
    extras(intent)
    // A reply needs a mutable intent so the system can fill in the typed text.
    val flags = if (mutable) {
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    } else {
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    }
    // The request code mixes action name and tag so that each bar's Reply, Read and Archive get
    // their own PendingIntent. Intents that differ only in extras would otherwise match, and
    // FLAG_UPDATE_CURRENT would overwrite one bar's extras with another's.
    return PendingIntent.getBroadcast(context, (name + tag).hashCode(), intent, flags)
  }

  /** Opens [link] in MainActivity. */
  private fun open(requestCode: Int, context: Context, link: String): PendingIntent =
    PendingIntent.getActivity(
      context,
      requestCode,
      Intent(context, MainActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )

  /** Created on demand. Cheap and idempotent. */
  fun channels(context: Context) {
    val m = context.getSystemService(NotificationManager::class.java)
    val attrs = AudioAttributes.Builder()
      .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
      .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
      .build()
    // The platform keeps a channel's sound and importance once it exists, so these settings only
    // take effect on the first creation.
    if (m.getNotificationChannel(CHANNEL_CHATS) == null) {
      val ch = NotificationChannel(
        CHANNEL_CHATS,
        "Customer messages",
        NotificationManager.IMPORTANCE_HIGH,
      )
      ch.description = "WhatsApp, Messenger, Instagram and chat-page messages"
      ch.setSound(
        Uri.parse("android.resource://${context.packageName}/${R.raw.galderel_notify}"),
        attrs,
      )
      ch.enableVibration(true)
      // Waits 0 ms, then buzzes 120, pauses 80 and buzzes 120 again, which gives a double pulse.
      ch.vibrationPattern = longArrayOf(0, 120, 80, 120)
      ch.enableLights(true)
      ch.lightColor = 0xFFFF8A00.toInt()
      m.createNotificationChannel(ch)
    }
    if (m.getNotificationChannel(CHANNEL_MAIL) == null) {
      val ch = NotificationChannel(
        CHANNEL_MAIL,
        "Emails",
        NotificationManager.IMPORTANCE_HIGH,
      )
      ch.description = "New emails in your Galderel mailboxes"
      ch.setSound(
        Uri.parse("android.resource://${context.packageName}/${R.raw.galderel_email}"),
        attrs,
      )
      ch.enableVibration(true)
      // A single 180 ms buzz, so mail feels different from chat.
      ch.vibrationPattern = longArrayOf(0, 180)
      m.createNotificationChannel(ch)
    }
  }

  /**
   * Several backend channel strings collapse to one label. Unknown ones are only capitalised, so
   * "email" becomes "Email".
   */
  internal fun channelName(ch: String): String = when (ch) {
    "whatsapp" -> "WhatsApp"
    "web", "chat", "page" -> "Chat page"
    "messenger", "facebook" -> "Messenger"
    "instagram" -> "Instagram"
    "telegram" -> "Telegram"
    "tiktok" -> "TikTok"
    else -> ch.replaceFirstChar { it.uppercase() }
  }

  /**
   * A contact avatar: the person's initial on a stable hued circle, with the
   * channel's glyph pinned bottom-right on a white disc. A null [logo] degrades
   * to the plain initial.
   */
  internal fun letterAvatar(name: String, logo: Drawable?): Bitmap {
    val size = 128
    val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    val palette = intArrayOf(
      0xFF1E88E5.toInt(), 0xFF43A047.toInt(), 0xFFE53935.toInt(),
      0xFF8E24AA.toInt(), 0xFFF4511E.toInt(), 0xFF00897B.toInt(),
      0xFF3949AB.toInt(), 0xFFD81B60.toInt(), 0xFF6D4C41.toInt(),
      0xFF546E7A.toInt(),
    )
    // floorMod keeps the index in 0..9 even for a negative hash, and lowercasing gives "anna" and
    // "Anna" the same colour.
    paint.color = palette[java.lang.Math.floorMod(name.lowercase().hashCode(), palette.size)]
    canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)

    // Leading punctuation or emoji is skipped, and a name with no letter or digit falls back to
    // "?".
    val initial = name.trim().firstOrNull { it.isLetterOrDigit() }
    val letter = initial?.uppercase() ?: "?"
    paint.color = 0xFFFFFFFF.toInt()
    paint.textSize = size * 0.46f
    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    paint.textAlign = Paint.Align.CENTER
    // Ascent is negative and descent positive, so this shifts the baseline down by half the glyph
    // height and centres the letter vertically. The text size is 128 × 0.46 = 58.88 px.
    val baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f
    canvas.drawText(letter, size / 2f, baseline, paint)

    if (logo != null) {
      // Bottom-right, about two fifths across, on a white disc slightly larger
      // than the glyph.
      val d = (size * 0.42f).toInt()
      // With size 128, d = 53 and r = 75. The disc is centred at 101.5 and has a radius of 26.5 +
      // 3.84 ≈ 30.3, so it sits about 4 px wider than the 53 px glyph square.
      val r = size - d
      paint.style = Paint.Style.FILL
      paint.color = 0xFFFFFFFF.toInt()
      canvas.drawCircle(r + d / 2f, r + d / 2f, d / 2f + size * 0.03f, paint)
      logo.setBounds(r, r, r + d, r + d)
      logo.draw(canvas)
    }
    return bmp
  }

  /** An envelope on an orange disc, the channel glyph for mail avatars. */
  private fun mailBadge(): Drawable = object : Drawable() {
    override fun draw(c: Canvas) {
      val b = bounds
      val paint = Paint(Paint.ANTI_ALIAS_FLAG)
      paint.color = 0xFFFF8A00.toInt()
      // The disc fills the width of the bounds, and the corners outside it stay transparent.
      c.drawCircle(b.exactCenterX(), b.exactCenterY(), b.width() / 2f, paint)
      paint.color = 0xFFFFFFFF.toInt()
      paint.style = Paint.Style.STROKE
      paint.strokeWidth = b.width() * 0.07f
      paint.strokeJoin = Paint.Join.ROUND
      // The envelope spans the middle 48% of the width and the middle 34% of the height.
      val left = b.left + b.width() * 0.26f
      val right = b.right - b.width() * 0.26f
      val top = b.top + b.height() * 0.33f
      val bottom = b.bottom - b.height() * 0.33f
      c.drawRect(left, top, right, bottom, paint)
      // The flap: from both top corners down to just below the middle.
      val path = Path()
      path.moveTo(left, top)
      path.lineTo(b.exactCenterX(), (bottom + top) / 2f + b.height() * 0.02f)
      path.lineTo(right, top)
      c.drawPath(path, paint)
    }

    // The corners outside the disc are transparent, so the drawable reports itself as translucent.
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    // Alpha and colour filters are ignored; the badge always draws in its fixed colours.
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}
  }

  /**
   * Cancel a group summary once no bar of its group is left on the phone.
   */
  fun tidy(context: Context) {
    // null means we could not look, not that the phone is empty. Leave the
    // summaries standing instead.
    val tags = activeTags(context) ?: return
    // Each group's summary was posted with the group key as its tag and id 0, which is what these
    // cancels address.
    val m = NotificationManagerCompat.from(context)
    // Only per-thread tags count. The summary's own tag does not start with "chat:", so a lone
    // summary is cancelled.
    if (tags.none { it.startsWith("chat:") }) {
      try {
        m.cancel(GROUP, 0)
      } catch (e: Throwable) {
      }
    }
    if (tags.none { it.startsWith("mail:") }) {
      try {
        m.cancel(MAIL_GROUP, 0)
      } catch (e: Throwable) {
      }
    }
  }

  /** Every tag this app has on the phone. Null when the phone will not say. */
  @Suppress("NewApi")
  fun activeTags(context: Context): List<String>? = try {
    // Only tagged notifications are kept; an untagged one is dropped and cannot keep a summary
    // alive.
    context.getSystemService(NotificationManager::class.java)
      ?.activeNotifications
      ?.mapNotNull { it.tag }
  } catch (e: Throwable) {
    null
  }

  /** Withdraw the bar with [tag], then tidy up the group summaries. */
  fun seen(ctx: Context, tag: String) {
    try {
      // Id 0 matches the id every bar is posted with.
      NotificationManagerCompat.from(ctx).cancel(tag, 0)
    } catch (e: Throwable) {
    }
    // Withdrawing the last bar of a group would otherwise leave its summary alone on the phone.
    tidy(ctx)
  }

  /**
   * Withdraw whatever the seller has already read elsewhere: every bar under
   * [prefix] whose tag is not in [keep] is cancelled.
   */
  private fun clearRead(context: Context, prefix: String, keep: HashSet<String>) {
    val tags = activeTags(context) ?: return
    val m = NotificationManagerCompat.from(context)
    // Summary tags never carry the prefix, so they are left alone here and handled by tidy.
    for (tag in tags.filter { it.startsWith(prefix) && it !in keep }) {
      try {
        m.cancel(tag, 0)
      } catch (e: Throwable) {
      }
    }
    // This runs even when nothing was cancelled, so a summary orphaned earlier is also removed.
    tidy(context)
  }

  /**
   * One roll-up bar that the per-thread bars of [group] stack under.
   */
  private fun summary(
    context: Context,
    group: String,
    channel: String,
    title: String,
    lines: List<String>,
    tapLink: String,
  ) {
    if (!allowed(context)) return
    val style = NotificationCompat.InboxStyle()
    // Each line is cut to 120 characters.
    for (ln in lines) style.addLine(ln.take(120))
    style.setSummaryText(title)

    val rowBuilder = NotificationCompat.Builder(context, channel)
      .setSmallIcon(R.drawable.ic_stat_galderel)
      .setColor(0xFF0B2A8F.toInt())
      .setContentTitle("Galderel")
      .setContentText(title)
      .setStyle(style)
      .setGroup(group)
      .setGroupSummary(true)
      // The children carry the sound; the summary stays silent.
      .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
      .setContentIntent(open(group.hashCode(), context, tapLink))
      .setAutoCancel(true)
    // The summary is reposted under the same tag on every run, so it replaces the previous one
    // instead of stacking.
    val row = rowBuilder.build()

    try {
      NotificationManagerCompat.from(context).notify(group, 0, row)
    } catch (e: Throwable) {
    }
  }

  /** One bar per chat, with the fresh customer lines as a conversation. */
  private fun postMessages(
    context: Context,
    id: String,
    channel: String,
    who: String,
    handedOver: Boolean,
    messages: List<Pair<String, Long>>,
    quiet: Boolean,
  ) {
    if (!allowed(context)) return
    // Channels are made here too, so posting works even if nothing created them earlier.
    channels(context)
    val tag = "chat:$id"
    val logoRes = when (channel) {
      "whatsapp" -> R.drawable.ic_logo_whatsapp
      "messenger", "facebook" -> R.drawable.ic_logo_messenger
      "instagram" -> R.drawable.ic_logo_instagram
      "telegram" -> R.drawable.ic_logo_telegram
      else -> R.drawable.ic_logo_web
    }
    // A missing or failing resource gives a null logo, and letterAvatar then draws the plain
    // initial.
    val logo = try {
      context.getDrawable(logoRes)
    } catch (e: Throwable) {
      null
    }
    val avatar = letterAvatar(who, logo)
    // The chat id is the person key, so repeated posts for one chat are attributed to the same
    // sender. A handed-over chat marks the customer as important.
    val customer = Person.Builder()
      .setName(who)
      .setIcon(IconCompat.createWithBitmap(avatar))
      .setKey(id)
      .setImportant(handedOver)
      .build()
    val me = Person.Builder().setName("You").build()
    val style = NotificationCompat.MessagingStyle(me)
    // Each message body is capped at 500 characters, and the times come from the chat's own
    // timestamps.
    for ((text, at) in messages) style.addMessage(text.take(500), at, customer)

    // The RemoteInput key "reply" is the key the typed text is stored under in the broadcast.
    val reply = NotificationCompat.Action.Builder(
      0,
      "Reply",
      action(context, "com.galderel.app.alert.REPLY", tag, { it.putExtra("chat", id).putExtra("who", who) }, true),
    )
      .addRemoteInput(RemoteInput.Builder("reply").setLabel("Reply to $who").build())
      .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
      .setShowsUserInterface(false)
      .build()
    val read = NotificationCompat.Action.Builder(
      0,
      "Mark as read",
      action(context, "com.galderel.app.alert.READ_CHAT", tag, { it.putExtra("chat", id) }, false),
    )
      .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_MARK_AS_READ)
      .setShowsUserInterface(false)
      .build()

    val color = when (channel) {
      "whatsapp" -> 0xFF25D366.toInt()
      "messenger", "facebook" -> 0xFF0084FF.toInt()
      "instagram" -> 0xFFE1306C.toInt()
      "telegram" -> 0xFF229ED9.toInt()
      "tiktok" -> 0xFF111111.toInt()
      else -> 0xFF0B2A8F.toInt()
    }
    var sub = channelName(channel)
    // Handed-over chats get an extra marker after the channel label.
    if (handedOver) sub += " \u00b7 \uD83D\uDE4B Needs you"
    // messages is never empty when called from chats, because the fallback there always supplies
    // one line.
    val last = messages.last()
    // All chat bars post to the chat channel whatever the chat's channel is; the channel string
    // only picks the logo, colour and label.
    val n = NotificationCompat.Builder(context, CHANNEL_CHATS)
      .setSmallIcon(R.drawable.ic_stat_galderel)
      .setColor(color)
      .setColorized(false)
      .setLargeIcon(avatar)
      .setStyle(style)
      .setContentTitle(who)
      .setContentText(last.first)
      .setSubText(sub)
      .setNumber(messages.size)
      .setWhen(last.second)
      .setShowWhen(true)
      .setCategory(NotificationCompat.CATEGORY_MESSAGE)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setGroup(GROUP)
      .setContentIntent(open(tag.hashCode(), context, "galderel://open/chat/$id?name=${Uri.encode(who)}"))
      .addAction(reply)
      .addAction(read)
      .setSilent(quiet)
      .setAutoCancel(true)
      .build()
    try {
      // The same tag replaces an earlier bar for this chat instead of adding a second one.
      NotificationManagerCompat.from(context).notify(tag, 0, n)
    } catch (e: Throwable) {
    }
  }

  /** One bar per email thread: bold subject, then the snippet. */
  private fun postMail(
    ctx: Context,
    box: String,
    emailId: String,
    key: String,
    from: String,
    subject: String,
    snippet: String,
    at: Long,
    account: String,
    needs: Boolean,
    quiet: Boolean,
  ) {
    if (!allowed(ctx)) return
    channels(ctx)
    // The key includes the mailbox, so equal thread keys in two mailboxes stay separate bars,
    // while emailId goes only to the actions.
    val tag = "mail:$box:$key"
    val title = SpannableString(subject)
    // Emboldens the whole subject; the same span carries into the expanded body below.
    title.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
    val body = SpannableStringBuilder(title)
    // The snippet goes on its own line and is capped at 400 characters; a blank snippet leaves the
    // subject alone.
    if (snippet.isNotBlank()) body.append("\n").append(snippet.take(400))

    val archive = NotificationCompat.Action.Builder(
      0,
      "Archive",
      action(ctx, "com.galderel.app.alert.ARCHIVE", tag, { it.putExtra("box", box).putExtra("email", emailId) }, false),
    )
      .setShowsUserInterface(false)
      .build()
    val read = NotificationCompat.Action.Builder(
      0,
      "Mark as read",
      action(ctx, "com.galderel.app.alert.READ_MAIL", tag, { it.putExtra("box", box).putExtra("email", emailId) }, false),
    )
      .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_MARK_AS_READ)
      .setShowsUserInterface(false)
      .build()

    // In needs-only mode every mail bar carries the marker, because the thread list was fetched
    // from the "needs" view.
    val label = if (needs) account + " \u00b7 \uD83D\uDE4B Needs you" else account
    val builder = NotificationCompat.Builder(ctx, CHANNEL_MAIL)
      .setSmallIcon(R.drawable.ic_stat_galderel)
      .setColor(0xFFFF8A00.toInt())
      .setLargeIcon(letterAvatar(from, mailBadge()))
      .setContentTitle(from)
      .setContentText(title)
      .setStyle(NotificationCompat.BigTextStyle().bigText(body).setSummaryText(label))
      .setSubText(label)
      .setWhen(at)
      .setShowWhen(true)
      .setCategory(NotificationCompat.CATEGORY_EMAIL)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setGroup(MAIL_GROUP)
      .setContentIntent(open(tag.hashCode(), ctx, "galderel://open/mail"))
    // "fl:" mailboxes get no Archive action.
    if (!box.startsWith("fl:")) builder.addAction(archive)
    // Mark-as-read is always present, whatever the mailbox.
    builder.addAction(read)
    builder.setSilent(quiet)
    builder.setAutoCancel(true)
    val n = builder.build()
    try {
      NotificationManagerCompat.from(ctx).notify(tag, 0, n)
    } catch (e: Throwable) {
    }
  }

  /**
   * Runs on each snapshot of the chat list; the order of steps decides what is withdrawn, recorded
   * and posted.
   */
  suspend fun chats(context: Context, chats: List<ChatSummary>) {
    val store = GalderelStore.get(context)
    val settings = store.state.first().settings
    // Chats that are read or done lose their bar, even when nothing new is posted.
    val open = chats
      .filter { it.unread > 0 && it.status != "done" }
      .map { "chat:${it.id}" }
      .toHashSet()
    // clearRead runs before the empty check below. An empty chats list therefore leaves no tag to
    // keep, and every chat bar is withdrawn.
    clearRead(context, "chat:", open)

    val prefs = context.getSharedPreferences("server_alerts", Context.MODE_PRIVATE)
    // The mark is read before it is advanced, so the filters below compare against the previous
    // run's high-water mark.
    val mark = prefs.getLong("chat_mark", 0L)

    val newestSeen = chats.maxOfOrNull { it.updated } ?: return
    // The mark advances even when alerts are off or the app is in front, so those updates are
    // never alerted later. For example, with mark 1000 and updates at 900 and 1200, 1200 is stored
    // and only the 1200 chat can be fresh.
    if (newestSeen > mark) prefs.edit().putLong("chat_mark", newestSeen).apply()
    // The first run only seeds the mark.
    if (mark == 0L) return
    if (!settings.notifyChats) return

    // Nothing is posted while the app is in front.
    if (inFront()) return

    // In needs-only mode a chat must be in "human" mode. On a team it must also be unassigned or
    // assigned to this member.
    val fresh = chats.filter { c ->
      c.updated > mark &&
        // sms chats never get a bar.
        c.channel != "sms" &&
        c.status != "done" &&
        c.unread > 0 &&
        (!settings.notifyNeedsOnly || c.mode == "human") &&
        // In needs-only mode on a team, a chat assigned to another member is skipped.
        (!settings.notifyNeedsOnly || c.assigned_to == null || !settings.isTeam() || c.assigned_to == settings.memberId)
    }.sortedByDescending { it.updated }
    // Everything fresh was filtered out, so no summary is posted either; bars already on the phone
    // stay as they are.
    if (fresh.isEmpty()) return

    // Bounded, newest first.
    fresh.take(MAX_BARS).forEachIndexed { i, c ->
      // Fresh customer lines from the cached chat; the chat's last line when
      // the cache has none.
      val msgs = ChatCache.chat(c.id)?.messages
        .orEmpty()
        .filter { it.role == "customer" && it.at > mark && it.text.isNotBlank() }
        .takeLast(MAX_MESSAGES)
        .map { it.text to it.at }
        .ifEmpty { listOf((c.last ?: "New message") to c.updated) }

      // A blank name falls back to the phone.
      val who = c.name.ifBlank { c.phone }
      postMessages(
        context = context,
        id = c.id,
        channel = c.channel,
        who = who,
        handedOver = c.mode == "human",
        messages = msgs,
        // Only the first one of a bundle gets to be heard.
        quiet = i > 0,
      )
    }
    // The heading counts all fresh chats, not only the ones that got bars. With 8 fresh chats
    // there are 6 bars, the heading is "8 chats", and the summary has 6 lines plus "+2 more in
    // Galderel".
    val heading = "${fresh.size} ${if (fresh.size == 1) "chat" else "chats"}"
    val names = fresh.take(MAX_BARS).map { c ->
      "${c.name.ifBlank { c.phone }}: ${c.last ?: "New message"}"
    } + fresh.drop(MAX_BARS).size.let { if (it > 0) listOf("+$it more in Galderel") else emptyList() }
    // The summary goes last, after its children exist in the group.
    summary(context, GROUP, CHANNEL_CHATS, heading, names, "galderel://open/chats")
  }

  suspend fun mail(context: Context) {
    val store = GalderelStore.get(context)
    val settings = store.state.first().settings
    // Unlike chats, disabled mail alerts stop before any bar is withdrawn or the mark is moved.
    if (!settings.notifyEmail) return

    val prefs = context.getSharedPreferences("server_alerts", Context.MODE_PRIVATE)
    val mark = prefs.getLong("mail_mark", 0L)

    // A failed boxes or threads call gives up quietly; the mark stays put and is retried on the
    // next run.
    val boxes = MailApi.boxes().getOrNull() ?: return
    if (boxes.isEmpty()) return
    val page = MailApi.threads(
      boxes.map { it.id },
      if (settings.notifyNeedsOnly) "needs" else "inbox",
      "",
      "",
      0L,
    ).getOrNull() ?: return

    // Withdraw whatever the thread list no longer reports as unread, or in needs-only mode no
    // longer lists.
    val open = page
      .filter { settings.notifyNeedsOnly || it.unread > 0 }
      .map { "mail:${it.mailbox_id}:${it.thread_key}" }
      .toHashSet()
    // In needs-only mode the page comes from the "needs" view, so every thread in that view keeps
    // its bar.
    clearRead(context, "mail:", open)

    val newest = page.maxOfOrNull { it.at } ?: return
    // As with chats, the mark is saved before the guards below, so a skipped run still moves it
    // forward; so is the time of this run, which the anti-storm guard reads.
    if (newest > mark) prefs.edit().putLong("mail_mark", newest).apply()
    val lastRun = prefs.getLong("mail_run", mark)
    prefs.edit().putLong("mail_run", System.currentTimeMillis()).apply()
    // Never emit on the first tick: that would count every email already in the
    // inbox every time someone sets up a new device.
    if (mark == 0L) return
    // Anti-storm guard: a client that last ran more than a day ago must not wake
    // up to one bar per email.
    if (lastRun < System.currentTimeMillis() - 86_400_000L) return

    // Nothing is posted while the app is in front.
    if (inFront()) return

    // Sorted before the cap, newest first.
    val fresh = page
      .filter { it.at > mark && (settings.notifyNeedsOnly || it.unread > 0) }
      .sortedByDescending { it.at }
    if (fresh.isEmpty()) return

    fresh.take(MAX_BARS).forEachIndexed { i, t ->
      val account = boxes.firstOrNull { it.id == t.mailbox_id }?.address.orEmpty()
      val mailbox = t.mailbox_id
      // Sender falls back from a non-blank name to the address, then to "New email".
      val who = t.from_name?.takeIf { it.isNotBlank() } ?: t.from_addr ?: "New email"
      val subject = t.subject?.takeIf { it.isNotBlank() } ?: "(no subject)"
      postMail(
        ctx = context,
        box = mailbox,
        emailId = t.id,
        key = t.thread_key,
        from = who,
        subject = subject,
        snippet = t.snippet.orEmpty(),
        at = t.at,
        account = account,
        needs = settings.notifyNeedsOnly,
        quiet = i > 0,
      )
    }
    // Counts every fresh thread, like the chat heading, while only six get bars.
    val heading = "${fresh.size} new email${if (fresh.size == 1) "" else "s"}"
    val names = fresh.take(MAX_BARS).map {
      // A missing address leaves an empty sender before the subject.
      val n = it.from_name?.takeIf { s -> s.isNotBlank() } ?: it.from_addr.orEmpty()
      "$n  ${it.subject.orEmpty()}"
    } + fresh.drop(MAX_BARS).size.let { if (it > 0) listOf("+$it more in Mail") else emptyList() }
    // Tapping the mail summary opens the same link as tapping a mail bar.
    summary(context, MAIL_GROUP, CHANNEL_MAIL, heading, names, "galderel://open/mail")
  }
}
