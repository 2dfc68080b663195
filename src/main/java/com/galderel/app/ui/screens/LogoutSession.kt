/*
 * Suspends while GalderelApi ends the given session.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.GalderelApi

internal suspend fun logoutSession(session: String) {
    GalderelApi.logout(session)
}
