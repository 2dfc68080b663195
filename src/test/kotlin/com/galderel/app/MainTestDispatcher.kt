package com.galderel.app

import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher

/**
 * The compose effects' dispatcher in the test host, as Android's main dispatcher behaves for them:
 * called on the main thread it runs the work at once; called from another thread (an IO thread
 * that ended a network call) it queues the work on the test clock, which runs it on the main
 * thread as the test waits. The compose rule takes only a TestDispatcher, whose constructor and
 * queue are internal to their library.
 */
@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
internal class MainTestDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()
    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()
    override fun dispatch(context: CoroutineContext, block: Runnable) { scheduler.registerEvent(this, 0, block, context) { false } }
}
