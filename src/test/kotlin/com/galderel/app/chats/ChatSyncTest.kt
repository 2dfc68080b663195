/*
 * Checks that launching MainActivity, and nothing more, enqueues the unique ChatSync work, and
 * that running that work caches a message which arrived after the app closed.
 */
package com.galderel.app.chats

import androidx.test.core.app.ActivityScenario
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.ChatCache
import com.galderel.app.data.ChatSync
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Settings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The background chat sync: enqueued when the app starts, run by WorkManager. */
@RunWith(RobolectricTestRunner::class)
class ChatSyncTest {
    @Test fun theAppsStartEnqueuesTheBackgroundSyncWhichCachesWhatCameIn() {
        val email = "chat-sync@example.com"
        Host.fresh()
        val token = Host.signUp(email)
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        // A test WorkManager with a synchronous executor must be in place before launch, so that
        // the app's enqueue lands there and the worker runs on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(Host.app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        ActivityScenario.launch(MainActivity::class.java).close()
        // The message is written only after the activity has closed, so only the worker can fetch
        // it.
        val chat = Host.backend.customerWrites(email, "Kofi", "+233201234567", "Is the shop open today?", "whatsapp")
        // the worker may run in a process of its own, where the token comes from the store
        GalderelApi.authToken = ""
        val work = WorkManager.getInstance(Host.app).getWorkInfosForUniqueWork(ChatSync.WORK).get().single()
        // Marks the periodic delay as met, which makes the work run now.
        WorkManagerTestInitHelper.getTestDriver(Host.app)!!.setPeriodDelayMet(work.id)
        val cached = runBlocking { Host.await { ChatCache.chat(chat) } }
        // The cached chat's last message must be the one written above.
        assertEquals("Is the shop open today?", cached.messages.last().text)
    }
}
