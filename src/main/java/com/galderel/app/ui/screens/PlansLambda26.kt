/*
 * Composable lambda that shows CreditIcon for classId 0 and ConnectingRipple otherwise, passing
 * the same three captured values, in a different argument order for each.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.galderel.app.ui.components.ConnectingRipple

class PlansLambda26(
    val Welcome: Boolean,
    val userName: Dp,
    val email: Modifier,
    val classId: Int
    ) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        when (classId) {
            0 -> CreditIcon(Welcome, userName, email)
            else -> ConnectingRipple(userName, email, Welcome)
        }
    }
}
