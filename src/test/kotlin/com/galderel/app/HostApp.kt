package com.galderel.app

import android.app.Application

/**
 * The app's Application on the test host (robolectric.properties): Robolectric makes one for each
 * test before the test's rules start, so compose's main dispatcher is freed here of what the last
 * test left (Host.unstickComposeDispatcher).
 */
class HostApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Host.unstickComposeDispatcher()
    }
}
