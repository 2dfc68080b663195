/*
 * The routes that More's tiles open through ctx.nav, by the names the tiles use. Broadcasts are the
 * bulk SMS screen, Pending the activity log and Team the team web page.
 */
package com.galderel.app.ui.screens

object Route {
    const val Reports = "reports"
    const val Crm = "crm"
    const val Mail = "mailbox"
    const val Space = "space"
    const val Broadcasts = "bulk"
    const val Team = "web/team"
    const val Pending = "activity"
    const val Plans = "plans"
    const val Settings = "settings"
}
