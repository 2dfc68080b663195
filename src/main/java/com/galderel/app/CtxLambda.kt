/*
 * Pooled small lambdas of the app's navigation, picked by id: 11 is the navigation builder that
 * makes a team member's start route the only entry on the back stack; 12 takes a tap and does
 * nothing with it, so a surface under a pointer-input swallows taps. teamStart is that start
 * route: the member's home page, else their first granted page ("inbox" is the chats tab).
 */
package com.galderel.app

import androidx.navigation.NavOptionsBuilder
import com.galderel.app.data.Settings

class CtxLambda(private val id: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (id) {
            11 -> (arg as NavOptionsBuilder).apply { popUpTo(0); launchSingleTop = true }
            else -> Unit
        }
    }
}

fun teamStart(s: Settings): String =
    when (val page = s.memberHome.ifBlank { s.memberPages.firstOrNull() ?: "inbox" }) {
        "inbox", "chats" -> "chats"
        else -> "team/$page"
    }
