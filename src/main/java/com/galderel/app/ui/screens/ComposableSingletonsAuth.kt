// ComposableLambdaImpl is internal to the Compose runtime.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Wraps AuthLambda1.INSTANCE, separate from the INSTANCE_1 and INSTANCE_2 blocks the trainer
 * singletons reuse.
 */
@JvmField
val authLambda1 = ComposableLambdaImpl(
    key = -335828623,
    tracked = false,
    block = AuthLambda1.INSTANCE,
)
