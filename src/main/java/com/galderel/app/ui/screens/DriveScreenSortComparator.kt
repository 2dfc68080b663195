/*
 * Compares two list elements by a key chosen through `$id`, casting both to the element type of
 * that list.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.ChatSummary
import com.galderel.app.data.MailApi

/** Orders drive, chat and mail lists by the field chosen through `$id`; the last kind sorts ascending. */
class DriveScreenSortComparator(
  val `$id`: Int,
) : Comparator<Any?> {
  override fun compare(first: Any?, second: Any?): Int {
    return when(`$id`) {
      // Ids 0 to 4 pass second before first, which gives descending order, so newer or larger keys
      // come first; compareValues treats null as smallest, so null keys sort last in these cases.
      0 -> compareValues((second as MailApi.SpaceDoc).updated, (first as MailApi.SpaceDoc).updated)
      1 -> compareValues((second as SpaceItem).at, (first as SpaceItem).at)
      2 -> compareValues((second as ChatSummary).pinned, (first as ChatSummary).pinned)
      3 -> compareValues((second as MailApi.Thread).at, (first as MailApi.Thread).at)
      4 -> compareValues((second as Pair<*, *>).second as Int?, (first as Pair<*, *>).second as Int?)
      else -> compareValues((first as RichMail.Sp).start, (second as RichMail.Sp).start)
    }
  }
}
