package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.SpaceDoc
import com.galderel.app.data.MailApi.SpaceForm
import com.galderel.app.data.MailApi.SpaceLinkPage
import kotlinx.coroutines.coroutineScope

/** Re-reads the library. */
private suspend fun reloadSpace(
    err: MutableState<String?>,
    hasEmail: MutableState<Boolean>,
    box: MutableState<String?>,
    asked: MutableState<Boolean>,
    connect: MutableState<Boolean>,
    docs: MutableState<List<SpaceDoc>?>,
    forms: MutableState<List<SpaceForm>?>,
    links: MutableState<List<SpaceLinkPage>?>,
): Unit = coroutineScope { spaceScreenLoad(err, hasEmail, box, asked, connect, docs, forms, links) }
