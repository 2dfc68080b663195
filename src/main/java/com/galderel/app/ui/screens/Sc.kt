/*
 * The routes that the Settings rows open through c.go, by the names the rows use. App check opens
 * the permissions checklist (phone, SMS and battery access). The website migration remote and the
 * workspace packet have no screen in this app: those rows stay on Settings. Privacy and security
 * opens the authenticator gate (MainActivityLambda11 #1 in Settings.kt).
 */
package com.galderel.app.ui.screens

object Sc {
    const val Plan = "plans"
    const val AutoReply = "replies"
    const val Status = "permissions"
    const val Profile = "biz1"
    const val Billing = "plans"
    const val Team = "web/team"
    // No screen of their own: go with launchSingleTop leaves Settings as it is.
    const val Bridge = "settings"
    const val Exports = "settings"
}
