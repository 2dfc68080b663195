/*
 * The chat apps whose notifications can be answered: the label the settings keep for each, and
 * the packages that post its notifications.
 */
package com.galderel.app.service

object SocialApps {
    class App(val label: String, val packages: List<String>)

    val all = listOf(
        App("WhatsApp", listOf("com.whatsapp")),
        App("WhatsApp Business", listOf("com.whatsapp.w4b")),
        App("Messenger", listOf("com.facebook.orca")),
        App("Facebook", listOf("com.facebook.katana", "com.facebook.pages.app")),
        App("Instagram", listOf("com.instagram.android")),
        App("Telegram", listOf("org.telegram.messenger")),
    )
}
