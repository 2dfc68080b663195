/*
 * Builds one page of thread summaries for a folder and search, either from one selected box or by
 * merging several sources. fetch builds a shared query string and then picks a path. A box
 * starting with "fl:" goes to fetchFlagged, and any other named box goes to fetchImap. With no box
 * set, both kinds run as parallel coroutines on the caller's scope. Each source yields a
 * Result<Page>, and the merge keeps every page that succeeded.
 */
package com.galderel.app.data

import com.galderel.app.data.MailApi.Box
import com.galderel.app.data.MailApi.Page
import com.galderel.app.data.MailApi.ThreadsRes
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Fetches one page of thread summaries for ([folder], search [q]). The backend call is
 * chosen by the selected box.
 */
internal class ThreadsFetch(private val folder: String, private val q: String, private val before: Long, private val box: String, private val all: List<Box>) {

  /** Fetch jobs run in parallel; each returns a Result so one source's failure doesn't
   *  drop the other sources' pages. */
  suspend fun fetch(scope: CoroutineScope): Result<Page> {
    // A blank query adds nothing; otherwise the trimmed text is URL-encoded in UTF-8.
    val qParam = if (q.isBlank()) "" else "&q=${URLEncoder.encode(q.trim(), "UTF-8")}"
    // Paging cursor, only sent when set. Used by every path.
    val pageParam = if (before > 0) "&before=$before" else ""
    // Query shared by every source.
    val q0 = "folder=$folder$qParam$pageParam"
    when {
      // Flagged box: fetch from that source only.
      box.startsWith("fl:") -> return fetchFlagged(q0, box)
      // Any other named box: fetch that box alone.
      box.isNotBlank() -> return fetchImap(q0, box)
    }
    // No box selected: fetch the flagged sources and the backend in parallel, then merge.
    val jobs = buildList {
      // Flagged sources are skipped in the archive and on later pages.
      if (folder != "archive" && before <= 0) for (f in all.filter { it.fl }) add(scope.async { fetchJobFlagged(f, q0) })
      // The backend job is added only when at least one box is not flagged and the folder is not
      // trash.
      if (all.isNotEmpty() && all.any { !it.fl } && folder != "trash") add(scope.async { fetchJobAll(q0) })
    }
    val parts = jobs.awaitAll()
    // The result fails only if every job failed, and then it carries the first error. With no jobs
    // at all, the result is an empty successful page.
    if (parts.isNotEmpty() && parts.all { it.isFailure }) return Result.failure(parts.first().exceptionOrNull()!!)
    val oks = parts.mapNotNull { it.getOrNull() }
    // Negating date sorts newest first. needs and drafts stay null unless some page reported them;
    // for example, 2 and null merge to 2.
    return Result.success(Page(
      threads = oks.flatMap { it.threads }.sortedBy { -it.date },
      unread = oks.sumOf { it.unread },
      needs = oks.mapNotNull { it.needs }.takeIf { it.isNotEmpty() }?.sum(),
      drafts = oks.mapNotNull { it.drafts }.takeIf { it.isNotEmpty() }?.sum()))
  }

  /** A flagged source: that box's `/mail` through [MailApi.fl]. */
  private suspend fun fetchFlagged(q0: String, flaggedBox: String): Result<Page> =
    MailApi.fl(flaggedBox, "GET", "/mail?$q0").mapCatching { s ->
      val body = GalderelApi.json.decodeFromString(ThreadsRes.serializer(), s)
      // Flagged threads are stamped with their box. Their seen value is inverted, so 0 becomes 1
      // and anything else becomes 0.
      Page(body.draftList?.map { MailApi.draftRow(it, flaggedBox) }
        ?: body.threads.map { it.copy(mailbox_id = flaggedBox, seen = if (it.seen == 0) 1 else 0) }, body.unread, body.needs, body.drafts)
    }

  /** The backend's `/v1/mail`, limited to [imapBox] when one is given. */
  private suspend fun fetchImap(q0: String, imapBox: String?): Result<Page> =
    GalderelApi.call("GET", "/v1/mail?$q0${imapBox?.let { "&box=${URLEncoder.encode(it, "UTF-8")}" } ?: ""}").mapCatching { s ->
      val body = GalderelApi.json.decodeFromString(ThreadsRes.serializer(), s)
      // Each draft row takes its own box, or an empty string when that box is null.
      Page(body.draftList?.map { MailApi.draftRow(it, it.box ?: "") } ?: body.threads, body.unread, body.needs, body.drafts)
    }

  // Jobs of the merged fetch: one per flagged source, one for the backend.
  private suspend fun fetchJobFlagged(flaggedBox: Box, q0: String) = fetchFlagged(q0, flaggedBox.id)
  /**
   * A null box leaves the box parameter out of the request.
   */
  private suspend fun fetchJobAll(q0: String) = fetchImap(q0, null)
}
