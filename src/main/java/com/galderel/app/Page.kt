/*
 * The frame every route is drawn in: the route's screen fills it over the surface colour, and the
 * frame carries the route as its test tag. tab is true for the routes drawn as top-level pages
 * (replies, contacts, activity, plans, settings, reports, chats, ...); the frame draws them the same.
 */
package com.galderel.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.galderel.app.ui.theme.F

@Composable
fun Page(ctx: Ctx, route: String, tab: Boolean = false, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(F.surface).testTag(route)) { content() }
}
