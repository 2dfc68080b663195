package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.SpaceDoc

/** The files of the box named first in the pair. */
private suspend fun spaceDocsFor(sb: Pair<String, String?>): Result<List<SpaceDoc>> =
    MailApi.spaceDocs(sb.first)
