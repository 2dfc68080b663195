/*
 * Turns one object into many different click actions. A constructor fills four untyped slots, and
 * invoke casts them back to the types that the branch for classId expects. Most branches first
 * change some Compose state, such as a busy flag, an error or an open flag. They then call a
 * captured callback, launch a task in a captured scope, or navigate through Ctx. Because the slots
 * are untyped, a constructor and its branch must agree on slot order, or the cast throws
 * ClassCastException at click time.
 */
package com.galderel.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PersistableBundle

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextRange
import androidx.core.content.FileProvider

import com.galderel.app.Ctx
import com.galderel.app.Tab
import com.galderel.app.data.AppState
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MailApi
import com.galderel.app.data.Plan
import com.galderel.app.data.Service
import com.galderel.app.data.Settings
import com.galderel.app.ui.components.ConnectFlow

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Click handlers shared by several screens; classId picks the handler and the
// four slots hold what it captured.
class CrmLambda0(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val classId: Int
) : () -> Unit {
    /**
     * Puts the arguments where branch 3 reads them: list in first, the input state in second,
     * state1 in third and the scope in fourth.
     */
    constructor(
        state: MutableState<*>, list: SnapshotStateList<*>, scope: CoroutineScope,
        state1: MutableState<*>
    ) : this(list, state, state1, scope, 3)

    /**
     * Feeds branch 7: flow in first, the error state in second, the scope in third and the context
     * in fourth.
     */
    constructor(
        flow: ConnectFlow, scope: CoroutineScope, state: MutableState<*>,
        context: Context
    ) : this(flow, state, scope, context, 7)

    /**
     * Both states land in second and third and o1 moves to fourth, so callers pass the states last
     * whatever classId they choose.
     */
    constructor(
        o: Any?, o1: Any?, state: MutableState<*>, state1: MutableState<*>, classId: Int
    ) : this(o, state, state1, o1, classId)

    constructor(
        o: Any?, o1: Any?, o2: Any?, state: MutableState<*>, classId: Int
    ) : this(o, state, o1, o2, classId)

    constructor(
        scope: CoroutineScope, state: MutableState<*>, appState: AppState,
        state2: MutableState<*>
    ) : this(scope, state, state2, appState, 4)

    /**
     * Any classId without its own branch falls to else, which reads the slots as a tab, a Ctx, a
     * page name and a set of open routes.
     */
    override fun invoke() {
        when (classId) {
        0 -> {
          val state = second as MutableState<*>
          val state1 = third as MutableState<*>
          val state2 = fourth as MutableState<*>
          (first as CoroutineScope).launch(block = crmReload(state as MutableState<Boolean>, state1 as MutableState<GalderelApi.Crm?>, state2 as MutableState<String?>))
        }
        1 -> {
          // first is the clip label and third the copied text; second becomes true only after
          // setPrimaryClip returns.
          val clip = ClipData.newPlainText(first as String, third as String)
          val description = clip.description
          // Keeps the copied value out of clipboard previews.
          val extras = PersistableBundle()
          extras.putBoolean("android.content.extra.IS_SENSITIVE", true)
          description.extras = extras
          (fourth as Context).getSystemService(ClipboardManager::class.java).setPrimaryClip(clip)
          (second as MutableState<Boolean>).value = true
        }
        2 -> {
          val busy = second as MutableState<Boolean>
          // Busy is set and the old error cleared before the callback runs, and loginResult builds
          // the result handler over those same two states.
          busy.value = true
          val error = third as MutableState<Any?>
          error.value = null
          val value = (fourth as MutableState<String>).value
          (first as (String, Any?) -> Unit)(value, loginResult(busy, error))
        }
        3 -> {
          val input = second as MutableState<String>
          // The text is read once here and passed beside the state, so askAiTrainer gets what was
          // typed at the moment of the click.
          val value = input.value
          val list = first as SnapshotStateList<*>
          val scope = fourth as CoroutineScope
          askAiTrainer(third as MutableState<*>, input, list, value, scope)
        }
        4 -> {
          val status = second as MutableState<String?>
          status.value = "Writing with AI…"
          val appState = fourth as AppState
          val state2 = third as MutableState<*>
          (first as CoroutineScope).launch(block = bulkComposeTask(appState, state2, status))
        }
        // Only the exact string "image" calls the callback in second; any other value launches the
        // launcher in third with the array in fourth as input.
        5 -> if ((first as String) == "image") {
          (second as () -> Unit)()
        } else {
          (fourth as Array<String>).let { (third as ManagedActivityResultLauncher<Array<String>, Uri?>).launch(it) }
        }
        6 -> {
          val open = second as MutableState<Boolean>
          // The flag closes first, then the callback gets a copy of the service whose kind is
          // replaced by fourth.
          open.value = false
          val service = (third as Service).copy(kind = fourth as String)
          (first as (Service) -> Unit)(service)
        }
        7 -> {
          val flow = first as ConnectFlow
          flow.opening = true
          val error = second as MutableState<Any?>
          error.value = null
          val context = fourth as Context
          (third as CoroutineScope).launch(block = officialWhatsAppTask(context, flow, error))
        }
        8 -> {
          (second as MutableIntState).intValue = 1
          if ((first as AppState).settings.plan.ai) {
            val ctx = third as Ctx
            val id = fourth as String
            ctx.vm.update(presenceUpdate(id, "online"))
          }
        }
        9 -> {
          val info = third as ChatInfo
          val state = fourth as MutableIntState
          val id = second as String
          (first as CoroutineScope).launch(block = threadScreenTask(id, info, state))
        }
        10 -> {
          // OpenChat is filled before ctx.go, so the thread route can read this chat's id and name
          // when it opens.
          OpenChat.id = first as String
          OpenChat.name = third as String
          (second as MutableState<Any?>).value = null
          (fourth as Ctx).go("thread")
        }
        11 -> {
          val url = second as MutableState<String>
          // A blank URL adds nothing, but the fourth callback below still runs.
          if (url.value.isNotBlank()) {
            val value = url.value
            var label = (third as MutableState<String>).value
            val mail = first as RichMail
            var href = value.trim()
            // A bare address becomes a mailto: link, anything else without a scheme gets https://
            if (!Regex("^(https?://|mailto:)", RegexOption.IGNORE_CASE).containsMatchIn(href)) {
              href = (if ('@' in href && '/' !in href) "mailto:" else "https://") + href
            }
            // With a selection, the selected text becomes the link and the label is ignored;
            // without one, the label, or the trimmed URL if the label is blank, is inserted.
            val range = mail.range()
            if (range != null) {
              mail.push(true)
              val spans = mail.spans
              // The range is inclusive, so last plus one gives the exclusive end: a selection over
              // 4..8 yields a link span from 4 to 9.
              val end = range.last + 1
              val start = range.first
              mail.spans = RichMail.merge(RichMail.cut(start, end, "link", spans) + RichMail.Sp(start, end, "link", href))
            } else {
              if (label.isBlank()) {
                label = value.trim()
              }
              val at = mail.value.selection.min
              mail.push(true)
              // Example: at 5 with label "docs" puts both caret and span end at 9, so the span
              // covers exactly the inserted text.
              val caret = label.length + at
              mail.apply(at, at, label, TextRange(caret, caret), null)
              val spans = mail.spans
              val end = label.length + at
              mail.spans = RichMail.merge(spans + RichMail.Sp(at, end, "link", href))
            }
          }
          (fourth as () -> Unit)()
        }
        12 -> {
          val org = second as MailApi.Org
          val function = third as (Any?) -> Any?
          val function1 = fourth as (Any?) -> Any?
          (first as CoroutineScope).launch(block = accountsScreenTask(org, function, function1))
        }
        13 -> {
          // first() throws on an empty list, so this needs at least one email; the subject comes
          // from the list's first email, not from email.
          val subject = (first as List<MailApi.Email>).first().subject ?: ""
          val thread = third as MailApi.Thread
          val email = fourth as MailApi.Email
          val to = email.from_addr ?: ""
          // The check ignores case: "RE: Hi" is kept, "Hi" becomes "Re: Hi".
          val replySubject = if (!subject.startsWith("re:", ignoreCase = true)) "Re: $subject" else subject
          val body = (email.ai_draft ?: "") + quote(email)
          val quoted = quote(email)
          val draft = Draft(
            thread.mailbox_id, to,
            subject = replySubject, body = body, inReplyTo = email.id, title = "Reply",
            threadKey = thread.thread_key, sourceId = email.id, quoted = quoted,
          )
          (second as (Draft) -> Unit)(draft)
        }
        14 -> {
          (second as MutableState<Boolean>).value = true
          val thread = third as MailApi.Thread
          val email = fourth as MailApi.Email
          (first as CoroutineScope).launch(block = threadViewTask(thread, email))
        }
        15 -> {
          val subject = first as String
          val fwdSubject = if (!subject.startsWith("fwd:", ignoreCase = true)) "Fwd: $subject" else subject
          val thread = third as MailApi.Thread
          val email = fourth as MailApi.Email
          val from = who(email.from_name, email.from_addr)
          val addr = email.from_addr ?: ""
          val date = mailWhen(email.at, true)
          val originalSubject = email.subject ?: ""
          val text = plain(email)
          // Two blank lines lead the body, followed by a header built from the email and its plain
          // text; no recipient is passed to the draft.
          val body = "\n\n---------- Forwarded message ----------\nFrom: $from <$addr>\nDate: $date\nSubject: $originalSubject\n\n$text"
          val draft = Draft(thread.mailbox_id, subject = fwdSubject, body = body, title = "Forward")
          (second as (Draft) -> Unit)(draft)
        }
        16 -> recommendedAiSettings(
          second as MutableState<*>, third as MutableState<*>, fourth as MutableState<*>,
          first as MailApi.AiCfg
        )
        17 -> {
          val context = first as Context
          val title = fourth as String
          val pdf = second as MutableState<File?>
          // Any exception here, including the one from !! when no PDF exists, sets the error
          // message instead of crashing.
          runCatching {
            // getUriForFile throws unless this authority matches a declared FileProvider whose
            // paths cover the file.
            val authority = context.packageName + ".files"
            val uri = FileProvider.getUriForFile(context, authority, pdf.value!!)
            context.startActivity(Intent.createChooser(
              Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
              title,
            ))
          }.onFailure {
            (third as MutableState<String?>).value = "Couldn't share the PDF."
          }
        }
        18 -> {
          (second as MutableState<Boolean>).value = false
          // The flag always closes; sender_id opens only when the plan needs a sender ID and the
          // saved one is blank.
          if ((first as Plan).senderId && (third as Settings).senderId.isBlank()) {
            (fourth as Ctx).go("sender_id")
          }
        }
        else -> {
          val tab = first as Tab?
          val ctx = second as Ctx
          val route: String
          if (tab == null) {
            route = "web/" + (third as String)
          } else {
            val open = fourth as Set<*>
            route = tab.route
            // A route already in the open set is switched to with ctx.tab and the method returns,
            // so ctx.go runs only for other routes.
            if (open.contains(route)) {
              ctx.tab(route)
              return
            }
          }
          ctx.go(route)
        }
      }
    }
}
