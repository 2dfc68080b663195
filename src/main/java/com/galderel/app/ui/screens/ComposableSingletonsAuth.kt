package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Wraps AuthLambda1.INSTANCE (ComposableSingletonsAuthKtLambda1 id 0, the "Use a different method"
 * button label), separate from the INSTANCE_1 and INSTANCE_2 blocks the trainer singletons reuse.
 */
val authLambda1: @Composable RowScope.() -> Unit = { ComposableSingletonsAuthKtLambda1.INSTANCE(this) }
