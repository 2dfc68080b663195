/*
 * Holds a sign-up between the form and the verify screen: the test-mode code the server returned,
 * the name and the password. finishSignIn clears it.
 */
package com.galderel.app.ui.screens

object PendingAuth {
    var devCode: String? = null
    var name: String = ""
    var password: String? = null
}
