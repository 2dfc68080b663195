/*
 * Merges two mailbox sources into one list and downloads files into the app cache. boxes runs imap
 * and fl concurrently and fails only when both fail; a source that fails on its own adds no boxes.
 * Before mapping, it stores the fl group's org as a side effect. get picks a bearer token from the
 * box id, streams the response body into cacheDir/mail, and after a 401 removes the token stored
 * under tokId(box).
 */
package com.galderel.app.data

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object MailApi {
    suspend fun boxes(): Result<List<Box>> = coroutineScope {
        // Each call is wrapped in runCatching inside its own async, so a throw from one is kept as
        // a Result and does not cancel its sibling or the scope.
        val imapDeferred = async { runCatching { imap() } }
        val flDeferred = async { runCatching { fl() } }

        val imapResult = imapDeferred.await()
        val flResult = flDeferred.await()

        // An error is returned only when both sources fail, and it carries the imap exception. For
        // example, if imap fails and fl succeeds, the result is just the fl boxes.
        if (
            imapResult.isFailure &&
            flResult.isFailure
        ) {
            val error =
                imapResult
                    .exceptionOrNull()!!

            return@coroutineScope Result.failure(error)
        }

        val flGroup =
            flResult.getOrElse {
                // The cast gives getOrElse a nullable type, so a failed fl call leaves flGroup
                // null instead of throwing.
                null as FlList?
            }

        flGroup?.let { group ->
            org = group.org
        }

        // These boxes are sorted with addressComparator, always pinned, and get ids prefixed
        // "fl:", which get relies on to choose the mailbox token.
        val fastMailBoxes = flGroup
            ?.addresses
            .orEmpty()
            .sortedWith(
                addressComparator()
            )
            .map { address ->
                Box(
                    id = "fl:" +
                        address.id,
                    address = address
                        .address,
                    displayName = address
                        .name
                        .orEmpty(),
                    unread = address
                        .unread,

                    pinned = true,
                    mine = address
                        .mine,
                    main = address
                        .main,
                    owner = address
                        .owner,
                    personal = address
                        .personal,

                    memberId = address
                        .memberId
                )
            }

        // IMAP boxes keep their own ids and are never pinned. An error message is set only when
        // status is "error", and a missing last_checked becomes 0.
        val imapBoxes = imapResult
            .getOrElse {
                emptyList()
            }
            .map { box ->
                Box(
                    id = box.id,
                    address = box.address,
                    displayName = box
                        .display_name
                        .orEmpty(),
                    unread = box.unread,

                    pinned = false,

                    error = if (
                        box
                            .status == "error"
                    ) {
                        box
                            .last_error
                            ?: "Can't connect"
                    } else {
                        null
                    },

                    lastChecked = box
                        .last_checked
                        ?: 0L
                )
            }

        // The fl boxes always come before the IMAP boxes.
        Result.success(
            fastMailBoxes + imapBoxes
        )
    }

    suspend fun get(box: String, path: String, ctx: Context, name: String): Result<File> =
        withContext(Dispatchers.IO) {
            val result = runCatching {
                // Mailbox-scoped boxes use their own token; everything else uses the account token
                val authToken =
                    if (box.startsWith("fl:") || box == "space:me") {
                        // getOrThrow turns a token failure into this call's failure result.
                        token(tokId(box)).getOrThrow()
                    } else {
                        GalderelApi.authToken
                    }

                val connection =
                    URL(GalderelApi.base + path)
                        .openConnection() as HttpURLConnection
                // The connect timeout is 15 s and the read timeout is 120 s.
                connection.connectTimeout = 15000
                connection.readTimeout = 120000
                connection.setRequestProperty("Authorization", "Bearer $authToken")

                try {
                    val code = connection.responseCode
                    // Any status outside 200..299 throws ApiError carrying the code, which the 401
                    // check below matches.
                    if (code < 200 || code >= 300) {
                        throw ApiError(
                            if (connection.responseCode == 401) "Please try again."
                            else "Couldn't download the file.",
                            connection.responseCode
                        )
                    }

                    val dir = File(ctx.cacheDir, "mail")
                    dir.mkdirs()

                    // Any character other than a letter, digit, dot, underscore, space or hyphen
                    // becomes "_", and the name is cut to 100 characters, so "a/b.pdf" becomes
                    // "a_b.pdf". A download with the same cleaned name overwrites the earlier
                    // file.
                    val safeName = Regex("[^A-Za-z0-9._ -]")
                        .replace(name, "_")
                        .take(100)
                    val file = File(dir, if (safeName.isBlank()) "file" else safeName)

                    // use closes both streams even when the copy throws.
                    connection.inputStream.use { input ->
                        FileOutputStream(file).use { output ->
                            input.copyTo(output)
                        }
                    }

                    file
                } finally {
                    // The connection is disconnected on both success and failure.
                    connection.disconnect()
                }
            }

            // Drop a rejected token so the next call fetches a fresh one
            val error = result.exceptionOrNull()
            // This runs on any 401, whichever token the box used.
            if (error is ApiError && error.code == 401) {
                tokens.remove(tokId(box))
            }

            result
        }
}
