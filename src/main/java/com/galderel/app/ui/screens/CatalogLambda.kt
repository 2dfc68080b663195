/*
 * One callable object plays one of three roles, and the constructor that built it fixes which. It
 * can add the catalog screen's items to a LazyListScope, act on a chosen attachment kind, or copy
 * a MailHost's server settings into form state. Each constructor puts its arguments into the
 * shared captured0 to captured9 slots in its own order. invoke casts those slots back according to
 * classId, so what a slot holds depends on which constructor ran.
 */
package com.galderel.app.ui.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider

import com.galderel.app.Ctx
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning

import java.io.File

/**
 * Shared callback for the catalog screen: builds the catalog list (classId 0),
 * handles a picked attachment kind (classId 1) and prefills the mail form from a host (classId 2).
 */
@Suppress("UNCHECKED_CAST")
class CatalogLambda : (Any?) -> Unit {
    /**
     * Set once by a constructor: 0 selects the catalog branch, 1 the attachment branch, and any
     * other value the host prefill branch.
     */
    val classId: Int
    /**
     * The slots are untyped so that three different sets of captured values fit one class. invoke
     * must cast each slot to the type its constructor stored, or a ClassCastException follows.
     */
    val captured0: Any?
    val captured1: Any?
    val captured2: Any?
    val captured3: MutableState<Any?>
    val captured4: Any?
    val captured5: MutableState<Any?>
    val captured6: MutableState<Any?>
    val captured7: MutableState<Any?>
    val captured8: Any?
    val captured9: Any?

    constructor(
        pickImage: ManagedActivityResultLauncher<String, *>,
        pickMedia: ManagedActivityResultLauncher<String, *>,
        pickAndroidFile: ManagedActivityResultLauncher<String, *>,
        menuOpen: MutableState<Any?>,
        context: Context,
        takePicture: ManagedActivityResultLauncher<Uri, *>,
        pendingCameraUri: MutableState<Any?>,
        message: MutableState<Any?>,
        showSpace: MutableState<Any?>,
        scanDocument: ManagedActivityResultLauncher<IntentSenderRequest, *>
    ) {
        // The slot order differs from the parameter order: pickAndroidFile goes to captured4 and
        // context to captured2, matching the casts in branch 1.
        classId = 1
        captured0 = pickImage
        captured1 = pickMedia
        captured4 = pickAndroidFile
        captured3 = menuOpen
        captured2 = context
        captured8 = takePicture
        captured5 = pendingCameraUri
        captured6 = message
        captured7 = showSpace
        captured9 = scanDocument
    }

    /**
     * Fills the slots for the host prefill branch. Every slot holds a MutableState that the else
     * branch overwrites.
     */
    constructor(
        pickedHost: MutableState<Any?>,
        pickerOpen: MutableState<Any?>,
        providerKind: MutableState<Any?>,
        advancedOpen: MutableState<Any?>,
        imapHost: MutableState<Any?>,
        imapPort: MutableState<Any?>,
        imapTls: MutableState<Any?>,
        smtpHost: MutableState<Any?>,
        smtpPort: MutableState<Any?>,
        smtpTls: MutableState<Any?>
    ) {
        classId = 2
        captured3 = pickedHost
        captured5 = pickerOpen
        captured6 = providerKind
        captured7 = advancedOpen
        captured8 = imapHost
        captured9 = imapPort
        captured0 = imapTls
        captured1 = smtpHost
        captured4 = smtpPort
        captured2 = smtpTls
    }

    /**
     * Fills the slots for the catalog branch, which reads them back as the list, the tiles, the
     * Ctx and the states passed on to rows.
     */
    constructor(
        find: List<MailAccount>,
        categories: ArrayList<CatalogEntry>,
        ctx: Ctx,
        showSettings: MutableState<Any?>,
        categoryNames: ArrayList<Email>,
        range: MutableState<Any?>,
        account: MutableState<Any?>,
        op: MutableState<Any?>,
        firstRunT: MutableState<Any?>,
        picked: MutableState<Any?>
    ) {
        classId = 0
        captured0 = find
        captured1 = categories
        captured2 = ctx
        captured3 = showSettings
        captured4 = categoryNames
        captured5 = range
        captured6 = account
        captured7 = op
        captured8 = firstRunT
        captured9 = picked
    }

    /**
     * arg is a LazyListScope, an attachment kind string or a MailHost, matching classId 0, 1 and
     * anything else.
     */
    override fun invoke(arg: Any?) {
        when (classId) {
            0 -> {
                val x = arg as LazyListScope
                val ctx = captured2 as Ctx
                val showSettings = captured3
                val range = captured5
                val account = captured6
                val op = captured7
                val firstRunT = captured8 as MutableState<Any?>
                val picked = captured9 as MutableState<Any?>

                // The order of the item calls sets the display order. BulkCopy and SpiderWeb
                // always come first, then settings and accounts only when accounts exist, then one
                // row per catalog entry.
                x.item { BulkCopy(ctx) }
                val accounts = captured0 as List<MailAccount>
                x.item { SpiderWeb(accounts) }
                if (accounts.isNotEmpty()) x.item {
                    // Toggles the setting: true becomes false, and any other value, including
                    // null, becomes true.
                    Section("Settings") { CatalogTile(onClick = { showSettings.value = showSettings.value != true }) }
                }
                if (accounts.isNotEmpty()) {
                    val categoryNames = captured4 as ArrayList<Email>
                    x.item { Accounts(accounts, categoryNames, range) }
                }
                // A null account name skips the welcome item.
                val accountName = account.value as String?
                if (accountName != null) x.item {
                    WelcomeTwo(accountName)
                }
                if (accounts.isEmpty()) x.item { EmptyCatalog() }

                val allTiles = captured1 as ArrayList<CatalogEntry>
                // Keying by entry.key keeps each row's state tied to its entry when the list
                // changes; Compose rejects duplicate keys.
                x.items(allTiles, key = { it.key }) { entry ->
                    CatalogRow(entry, ctx, accounts, op, firstRunT, account, picked)
                }
            }
            1 -> {
                val takePicture = captured8 as ManagedActivityResultLauncher<Uri, *>
                val pick = arg as String
                // The menu is closed before dispatch, so every kind dismisses it, even a string
                // that matches no branch.
                captured3.value = false
                val pickMedia = captured1 as ManagedActivityResultLauncher<String, *>
                val context = captured2 as Context
                val pendingCameraUri = captured5
                val message = captured6
                when (pick) {
                    "camera" -> runCatching {
                        // The photo goes to a timestamped file under cache/camera and is exposed
                        // through the FileProvider authority packageName plus ".files". The Uri is
                        // stored before launching, and any exception in this block sets the error
                        // message instead of crashing.
                        val dir = File(context.cacheDir, "camera").apply { mkdirs() }
                        val file = File(dir, "Photo ${System.currentTimeMillis()}.jpg")
                        val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
                        pendingCameraUri.value = uri
                        takePicture.launch(uri)
                    }.onFailure { message.value = "Couldn't open the camera." }
                    "big" -> (captured4 as ManagedActivityResultLauncher<String, *>).launch("*/*")
                    "file" -> pickMedia.launch("*/*")
                    "scan" -> {
                        // Walk the wrapper chain to find the hosting activity.
                        var current: Context = context
                        var existing: Activity? = null
                        // The scanner needs an Activity, so the loop unwraps baseContext until it
                        // reaches one. If none turns up, the branch returns without setting any
                        // message.
                        while (current is ContextWrapper) {
                            if (current is Activity) {
                                existing = current
                                break
                            }
                            current = current.baseContext
                        }
                        if (existing == null) return
                        // Full scanner mode, at most 30 pages, with a PDF as the only result
                        // format.
                        val opts = GmsDocumentScannerOptions.Builder()
                            .setScannerMode(GmsDocumentScannerOptions.SCANNER_MODE_FULL)
                            .setPageLimit(30)
                            .setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_PDF)
                            .build()
                        val scanner = GmsDocumentScanning.getClient(opts)
                        val scanDocument = captured9 as ManagedActivityResultLauncher<IntentSenderRequest, *>
                        // Obtaining the start intent is asynchronous. On success the IntentSender
                        // is wrapped in an IntentSenderRequest for the scan launcher; on failure
                        // the message is set.
                        scanner.getStartScanIntent(existing)
                            .addOnSuccessListener { sender -> scanDocument.launch(IntentSenderRequest.Builder(sender).build()) }
                            .addOnFailureListener { message.value = "Couldn't open the document scanner." }
                    }
                    "audio" -> pickMedia.launch("audio/*")
                    "photo" -> (captured0 as ManagedActivityResultLauncher<String, *>).launch("image/*")
                    "space" -> captured7.value = true
                    "video" -> pickMedia.launch("video/*")
                }
            }
            else -> {
                // Selecting a host stores it, closes the picker, sets the provider kind to "other"
                // and collapses the advanced section.
                val host = arg as MailHost
                captured3.value = host
                captured5.value = false
                captured6.value = "other"
                // IMAP always gets port 993 with ssl, whatever the host. SMTP takes the host's
                // port, and its TLS mode is starttls only for 587: for example, 587 gives
                // "starttls" while 465 or 25 give "ssl".
                captured7.value = false
                (captured8 as MutableState<Any?>).value = host.imap
                (captured9 as MutableState<Any?>).value = "993"
                (captured0 as MutableState<Any?>).value = "ssl"
                (captured1 as MutableState<Any?>).value = host.smtp
                (captured4 as MutableState<Any?>).value = host.smtpPort.toString()
                (captured2 as MutableState<Any?>).value = if (host.smtpPort == 587) "starttls" else "ssl"
            }
        }
    }
}
