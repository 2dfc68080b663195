/*
 * Holds fixed composable lambdas as object properties, so each is created once and reused across
 * recompositions: two button labels and a field label for the authenticator gate, and a back-arrow
 * icon for the security page.
 */
package com.galderel.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas used by the authenticator gate and the security page.
 */
@Suppress("unused")
internal object ComposableSingletonsAuthenticatorGateKt {
    /**
     * Content for a Row-scoped slot such as a button, drawn in SecurityBlue.
     */
    @Suppress("ktlint:standard:property-naming")
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text("Continue", color = SecurityBlue)
    }

    @Suppress("ktlint:standard:property-naming")
    val `lambda-2`: @Composable () -> Unit = {
        Text("Authenticator or recovery code")
    }

    @Suppress("ktlint:standard:property-naming")
    val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text("Sign in again", color = SecurityBlue)
    }
}

@Suppress("unused")
internal object ComposableSingletonsSecurityPageKt {
    /**
     * DEPRECATION is suppressed for the use of Icons.Outlined.ArrowBack.
     */
    @Suppress("ktlint:standard:property-naming", "DEPRECATION")
    val `lambda-1`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.ArrowBack,
            contentDescription = "Back",
            tint = SecurityInk,
        )
    }
}
