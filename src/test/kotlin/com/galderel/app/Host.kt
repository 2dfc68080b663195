package com.galderel.app

import androidx.core.content.FileProvider
import android.app.Application
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import androidx.test.core.app.ApplicationProvider
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.MailApi
import com.galderel.app.ui.screens.MailState
import com.galderel.app.ui.screens.Outbox
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import android.app.PendingIntent
import android.content.Context
import android.content.pm.ServiceInfo
import org.robolectric.shadows.ShadowServiceManager
import android.os.Bundle
import org.robolectric.Shadows.shadowOf
import stub.google.GoogleSignInStandIn
import android.telephony.SmsManager
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSmsManager
import stub.backend.Backend

/** The backend stand-in on a loopback port, with the app pointed at it and its state fresh. */
object Host {
    val backend: Backend by lazy { Backend.start().also { System.setProperty("galderel.api", it.url) } }
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun fresh(state: AppState = AppState()): GalderelStore {
        backend
        googleOnThePhone()
        GalderelApi.authToken = ""
        MailApi.tokens.clear() // session tokens of the last test's account (signing out drops them)
        HostSmsManager.texts.clear()
        // FileProvider keeps an authority's roots (the cache dir of the test that first shared a
        // file) for the process, but each test has a cache dir of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The JVM outlives a test: the mail caches and selection go back to a new process's (those
        // of the last test's account would show before the reload and send from its box).
        runBlocking { loadMailBoxes(AppState()) }
        MailState.box = ""; MailState.folder = "inbox"; Outbox.list.clear(); Outbox.note = null
        return GalderelStore.get(app).also { runBlocking { it.update { state } } }
    }

    /**
     * Between tests Robolectric drops what waits on the main looper. A dispatch that compose's main
     * dispatcher had posted there (a state written by the app's work as the last test ended) goes
     * with it, and the dispatcher, still marking it posted, would never run its queue again: no
     * state change would reach the screen and compose would never be idle. Its queue and frame
     * callbacks run here (HostApp, before each test), which clears those marks.
     */
    fun unstickComposeDispatcher() {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }
        (callback.get(main) as Choreographer.FrameCallback).doFrame(System.nanoTime())
    }

    /**
     * The phone's Google sign-in, as Play services provides it on a phone: a service whose meta-data
     * names the credential provider that Credential Manager loads (here the stand-in). The host's
     * Android has no system credential service behind its CredentialManager (a call to it never
     * answers), so it is taken away, and Credential Manager goes to the app's providers, as it
     * does on a phone without one.
     */
    private fun googleOnThePhone() {
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = app.packageName
            name = GoogleSignInStandIn::class.java.name
            metaData = Bundle().apply { putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", GoogleSignInStandIn::class.java.name) }
        })
    }

    /** The state as the store holds it, once the writes the main looper waits to hand on are made. */
    fun stored(): AppState {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return runBlocking { GalderelStore.get(app).state.first() }
    }

    /** What [read] gives once it gives something: the app's work runs on its own threads. Fails after 5 s. */
    suspend fun <T : Any> await(read: suspend () -> T?): T {
        repeat(100) { read()?.let { return it }; delay(50) }
        return read() ?: throw AssertionError("nothing came within 5 s")
    }

    /**
     * The compose rule for a test of MainActivity. The app's effects (rememberCoroutineScope,
     * LaunchedEffect) run on Android's main dispatcher, so after a network call they go on on the
     * main thread; the plain rule's dispatcher goes on on whichever thread ended the wait (an IO
     * thread), where navigating throws. This one's goes on on the main thread, as the app's does.
     */
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    fun composeRule(): ComposeTestRule = createEmptyComposeRule(MainTestDispatcher())

    /** Signs up an email account on the stand-in; returns its token. */
    fun signUp(email: String): String = runBlocking {
        GalderelApi.register("Ama Owusu", email, "password1").getOrThrow().token
    }
}

/**
 * The host phone's SMS: its default subscription is 1, since Robolectric's SmsManager has no SMS
 * service to ask (robolectric.properties applies it to every test).
 */
@Implements(SmsManager::class)
class HostSmsManager : ShadowSmsManager() {
    @Implementation protected fun getSubscriptionId(): Int = 1

    /** Keeps every single-part text (ShadowSmsManager keeps only the last one). */
    @Implementation
    override fun sendTextMessage(destinationAddress: String?, scAddress: String?, text: String?, sentIntent: PendingIntent?, deliveryIntent: PendingIntent?) {
        super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent)
        texts += destinationAddress.orEmpty() to text.orEmpty()
    }

    companion object {
        /** (number, text) of each SMS sent since Host.fresh, oldest first. */
        val texts: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(mutableListOf())
    }
}
