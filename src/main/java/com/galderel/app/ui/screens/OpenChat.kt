/*
 * The chat the thread screen opens next (set before going to "thread"), and the channel the
 * channel screen shows (set before going to "channel").
 */
package com.galderel.app.ui.screens

object OpenChat {
    var id = ""
    var name = ""
}

object OpenChannel {
    var id = ""
}
