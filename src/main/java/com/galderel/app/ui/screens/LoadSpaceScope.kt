package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.SpaceDoc
import com.galderel.app.data.MailApi.SpaceForm
import com.galderel.app.data.MailApi.SpaceLinkPage
import kotlinx.coroutines.coroutineScope

/** Loads the library: which box this is, its files, its forms and its links. */
private suspend fun loadSpaceScope(
    err: MutableState<String?>,
    hasEmail: MutableState<Boolean>,
    box: MutableState<String?>,
    asked: MutableState<Boolean>,
    connect: MutableState<Boolean>,
    docs: MutableState<List<SpaceDoc>?>,
    forms: MutableState<List<SpaceForm>?>,
    links: MutableState<List<SpaceLinkPage>?>,
): Unit = coroutineScope { spaceScreenLoad(err, hasEmail, box, asked, connect, docs, forms, links) }
