/*
 * Builds three unrelated one-argument callbacks that share eight generic slots, with each
 * constructor fixing `$id` and deciding what each slot holds. Variant 0 runs on resume: it
 * launches SpaceScreenJ1 on the stored scope with eight states and hands the job to
 * SpaceScreenOnPauseOrDispose. Variant 1 handles a picked image Uri, updating the service form
 * states at once and then starting CatalogItemFormPick. Variant 2 is a view factory that creates,
 * configures and loads a WebView for a file. Each field name lists the meanings its slot can
 * carry.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import android.webkit.WebView

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.galderel.app.Ctx
import com.galderel.app.data.Service

import java.io.File

/**
 * One-argument callbacks selected by `$id`: 0 starts the Space screen job on resume,
 * 1 adds a picked image to a service form, 2 builds the file viewer WebView.
 */
class SpaceLambda8 : Function1<Any?, Any?> {
  val `$id`: Int
  val owner: Any?
  val state: MutableState<*>
  val counterOrBaseUrl: Any?
  val pendingOrHtml: Any?
  val labelOrBridgeArg: Any?
  val indexOrFile: Any?
  val contextOrSharedArg: Any?
  val mapOrBridgeExtra: Any?
  val callbackOrClientArg: Any?

  constructor(
    state: MutableState<*>,
    file: File,
    baseUrl: String,
    html: String,
    bridgeArg: String,
    sharedArg: String,
    bridgeExtra: String,
    clientArg: String,
    scope: CoroutineScope,
  ) {
    // Variant 2 keeps the coroutine scope in owner and the Boolean shown state in state, and the
    // else branch of invoke reads the file and the strings back.
    this.`$id` = 2
    this.counterOrBaseUrl = baseUrl
    this.pendingOrHtml = html
    this.state = state
    this.owner = scope
    this.labelOrBridgeArg = bridgeArg
    this.indexOrFile = file
    this.contextOrSharedArg = sharedArg
    this.mapOrBridgeExtra = bridgeExtra
    this.callbackOrClientArg = clientArg
  }

  constructor(
    ctx: Ctx,
    services: MutableState<*>,
    counter: MutableState<*>,
    pending: MutableState<*>,
    context: Context,
    map: SnapshotStateMap<*, *>,
    label: MutableState<*>,
    callback: Function1<String, Unit>,
    index: MutableState<*>,
  ) {
    this.`$id` = 1
    this.owner = ctx
    this.state = services
    this.counterOrBaseUrl = counter
    this.pendingOrHtml = pending
    this.contextOrSharedArg = context
    this.mapOrBridgeExtra = map
    this.labelOrBridgeArg = label
    this.callbackOrClientArg = callback
    this.indexOrFile = index
  }

  constructor(
    scope: CoroutineScope,
    first: MutableState<*>,
    second: MutableState<*>,
    third: MutableState<*>,
    fourth: MutableState<*>,
    fifth: MutableState<*>,
    sixth: MutableState<*>,
    seventh: MutableState<*>,
    eighth: MutableState<*>,
  ) {
    this.`$id` = 0
    this.owner = scope
    this.state = first
    this.counterOrBaseUrl = second
    this.pendingOrHtml = third
    this.labelOrBridgeArg = fourth
    this.indexOrFile = fifth
    this.contextOrSharedArg = sixth
    this.mapOrBridgeExtra = seventh
    this.callbackOrClientArg = eighth
  }

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(arg: Any?): Any? {
    return when(`$id`) {
      0 -> {
        // The effect scope is only passed on, together with the launched job, to
        // SpaceScreenOnPauseOrDispose.
        val effectScope = arg as LifecycleResumePauseEffectScope
        val block = SpaceScreenJ1(
            state as MutableState<Pair<String, ByteArray>?>,
            counterOrBaseUrl as MutableState<ByteArray?>,
            pendingOrHtml as MutableState<String>,
            labelOrBridgeArg as MutableState<ServicesResponse?>,
            indexOrFile as MutableState<Int?>,
            contextOrSharedArg as MutableState<String?>,
            mapOrBridgeExtra as MutableState<String>,
            callbackOrClientArg as MutableState<Int?>,
            null,
        )
        val job = (owner as CoroutineScope).launch(block = block)
        SpaceScreenOnPauseOrDispose(effectScope, job)
      }
      1 -> {
        val uri = arg as Uri
        val url: String = uri.toString()
        val services = state as MutableState<Service>
        // Appends the image's URL string and keeps only the first six, so a pick made when six
        // images are already stored is dropped; for example, five plus one gives six, but six plus
        // one stays at the original six.
        services.value = services.value.copy(images = (services.value.images + url).take(6))
        val counter = counterOrBaseUrl as MutableState<Int>
        // The counter rises and pending is cleared before CatalogItemFormPick is launched, so
        // these states change at once rather than after the IO work.
        counter.value = counter.value + 1
        val pending = pendingOrHtml as MutableState<String?>
        pending.value = null
        val vm = (owner as Ctx).vm
        val callback = callbackOrClientArg as Function1<String, Unit>
        val index = indexOrFile as MutableState<Int?>
        val context = contextOrSharedArg as Context
        val map = mapOrBridgeExtra as SnapshotStateMap<Uri, String>
        val label = labelOrBridgeArg as MutableState<String>
        vm.launchIo(CatalogItemFormPick(context, uri, map, url, services, pending, counter, label, callback,
            index, null))
        Unit
      }
      else -> {
        val context = arg as Context
        val view = WebView(context)
        // The page needs JavaScript enabled to call the interface registered below; file access is
        // turned off and media may play without a user gesture.
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.settings.allowFileAccess = false
        view.settings.mediaPlaybackRequiresUserGesture = false
        val shown = state as MutableState<Boolean>
        val scope = owner as CoroutineScope
        val bridgeExtra = mapOrBridgeExtra as String
        val bridgeArg = labelOrBridgeArg as String
        val file = indexOrFile as File
        val sharedArg = contextOrSharedArg as String
        // FileViewerJsBridge is registered under a fixed name for page scripts and receives the
        // view, the shown state, the scope, the file, the context and three of the string
        // arguments.
        view.addJavascriptInterface(FileViewerJsBridge(view, shown, scope, bridgeArg, file, context, sharedArg,
            bridgeExtra), "GalderelFile")
        val clientArg = callbackOrClientArg as String
        view.webViewClient = FileViewerWebViewClient(context, file, clientArg, sharedArg)
        val html = pendingOrHtml as String
        // The stored base URL is the page's base for relative links, and the HTML is loaded as
        // UTF-8 with no history URL; the configured view is the factory's result.
        view.loadDataWithBaseURL(counterOrBaseUrl as String, html, "text/html", "utf-8", null)
        view
      }
    }
  }
}
