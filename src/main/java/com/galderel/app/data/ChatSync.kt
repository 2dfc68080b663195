/*
 * Keeps the chat cache current in small, incremental steps. request starts run on a process-wide
 * IO scope. run lists the chat summaries, stores them, and then fetches again only the threads
 * whose update time has moved past the newest cached message. The foreground observer that start
 * installs, the live-event collector and the WorkManager Worker all call the same run, and one
 * Mutex plus the again flag keep those calls in line. appCtx is shared state that start or the
 * Worker must set, because run skips alerts while it is null.
 */
package com.galderel.app.data

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.galderel.app.service.ServerAlerts
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Keeps the phone's chat cache current.
 *
 * A sync pulls the chats[] summaries and refreshes every chat whose `updated`
 * is newer than what we hold. It is triggered three ways:
 *  - **On return** (foreground) — the process lifecycle observer requests a sync.
 *  - **In the background** — the WorkManager [Worker] syncs the same way and also
 *    refreshes the [ServerAlerts] mail notifications.
 *  - **When a live event lands** — LiveUpdates says the `chats` topic changed,
 *    so sync now.
 *
 * Only changed chats are fetched (compare the summary's `updated` to the `at` of
 * the newest cached message), with a short pause between fetches. An in-flight
 * lock + a "once more after" flag stops syncs from overlapping.
 */
object ChatSync {
    /** one sync at a time across foreground + background */
    private val lock = Mutex()

    /** a request arrived while a sync was running — do one more right after */
    @Volatile private var again = false

    /** app context for the post-sync chat alerts, set by start / the worker */
    @Volatile private var appCtx: Context? = null

    /** start has hooked the lifecycle and the live events */
    @Volatile private var started = false

    /** fire-and-forget sync; safe to call from anywhere (returns at once) */
    fun request() {
        // Returns at once. Any number of calls made during a sync collapse into a single extra
        // pass through the again flag.
        scope.launch { run() }
    }

    /** App-wide scope for syncs, tied to the process. SupervisorJob so one
     *  failure doesn't kill the rest. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Hooks the sync to the app's foreground lifecycle and to live `chats` events. */
    fun start(context: Context) {
        // Keeps the application context rather than the caller's, so the held reference does not
        // pin an Activity.
        appCtx = context.applicationContext
        ChatCache.dir = ChatCache.dir ?: File(context.applicationContext.cacheDir, "chats")
        // The background sync: every 15 minutes while signed in (run skips otherwise), kept as it
        // is when it is already there. androidx.startup brings WorkManager up as the app starts;
        // a host that runs no content providers leaves that to here.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
        WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
            WORK, ExistingPeriodicWorkPolicy.KEEP, PeriodicWorkRequestBuilder<Worker>(15, TimeUnit.MINUTES).build())
        // Hooked once per process: MainActivity starts it on every creation.
        if (started) return
        started = true
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // The users count is changed together with connect under the LiveUpdates monitor,
                // so two starts cannot interleave between the increment and the connect.
                synchronized(LiveUpdates) { LiveUpdates.users++; LiveUpdates.connect() }
                // warm the chat cache in the background
                scope.launch { ChatCache.chats() }
                // catch up on anything received while the app was away
                request()
            }
            // Leaving the foreground only stops live updates. Background syncing is left to the
            // Worker.
            override fun onStop(owner: LifecycleOwner) { LiveUpdates.stop() }
        })
        // a chat changed on the server → sync now
        scope.launch { LiveUpdates.events.collect { if ("chats" in it) request() } }
    }

    private suspend fun run() {
        // not signed in yet (first launch) — nothing to fetch; bail before
        // taking the lock so a later sync isn't blocked
        if (GalderelApi.authToken.isBlank()) return
        // A second caller does not wait for the lock. It marks that another pass is wanted and
        // returns, and the lock holder repeats the loop.
        if (lock.isLocked) { again = true; return }
        lock.lock()
        try {
            do {
                // The flag is cleared at the top of each pass, so only requests that arrive during
                // this pass cause one more pass.
                again = false
                // If the summary fetch fails, the loop ends with no thread refresh and no alerts.
                // The finally block still releases the lock.
                val chats = GalderelApi.chats().getOrNull() ?: break
                ChatCache.putChats(chats)
                // at most MAX_REFRESH chats, most recently updated first
                for (c in chats.sortedByDescending { it.updated }.take(MAX_REFRESH)) {
                    val cached = ChatCache.chat(c.id)
                    // With no messages the newest time is 0, so any thread that has been updated
                    // counts as stale.
                    val newest = cached?.messages?.maxOfOrNull { it.at } ?: 0L
                    // updated outran what we hold → refresh the whole thread now
                    // so it's sharp before the user opens it
                    if (cached == null || c.updated > newest + FRESH_GRACE_MS) {
                        GalderelApi.chat(c.id).getOrNull()
                            ?.let { ChatCache.putChat(c.id, it, false) }
                        // The pause follows only a fetch that actually happened, so an all-fresh
                        // list costs no delay.
                        delay(SPACING_MS)
                    }
                }
                // alert on new messages straight from the fresh list
                appCtx?.let { runCatching { ServerAlerts.chats(it, chats) } }
            } while (again)
        } finally {
            // The unlock happens in finally, so an exception or cancellation mid-pass cannot leave
            // later syncs locked out.
            lock.unlock()
        }
        // A request that set the flag after the loop's last check still gets its own pass.
        if (again) request()
    }

    /** Background refresher — pairs with the on-return sync. */
    class Worker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
        override suspend fun doWork(): Result {
            // a fresh worker process won't have a token yet
            if (GalderelApi.authToken.isBlank()) {
                // The token is read once from the persisted settings, because a newly started
                // worker process has no token in memory.
                val s = GalderelStore.get(applicationContext).state.first()
                GalderelApi.authToken = s.settings.authToken
            }
            if (appCtx == null) appCtx = applicationContext
            ChatCache.dir = ChatCache.dir ?: File(applicationContext.cacheDir, "chats")
            // If the stored token is still blank, run returns early and only the mail refresh
            // runs.
            run()   // chats + per-chat cache, then interesting-message alerts
            // refresh the mail notifications; failures are ignored
            runCatching { ServerAlerts.mail(applicationContext) }
            // The worker reports success even when the sync or mail refresh failed, so WorkManager
            // does not retry this run.
            return Result.success()
        }
    }

    /** the unique name the Worker is enqueued under */
    const val WORK = "chat-sync"

    // ── tunables ──
    /** at most this many chats refreshed per run (most-recent first) */
    private const val MAX_REFRESH = 25
    /** gap between detail fetches */
    private const val SPACING_MS = 60L
    /** tolerate this much clock/ordering drift before re-fetching a thread */
    private const val FRESH_GRACE_MS = 1000L
}
