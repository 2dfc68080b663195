/*
 * Fetches the mailbox list by forwarding its three state holders to loadBoxes.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.Box as MailBox

private suspend fun loadBoxesOnce(boxes: MutableState<List<MailBox>>, box: MutableState<String>, error: MutableState<String?>) = loadBoxes(boxes, box, error)
