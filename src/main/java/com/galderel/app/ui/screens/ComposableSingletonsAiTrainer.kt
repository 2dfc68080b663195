// ComposableLambdaImpl is internal to the Compose runtime.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Created once as a static field and shared by every caller; tracked = false, so later block
 * changes never trigger recomposition.
 */
@JvmField
val aiTrainerLambda1 = ComposableLambdaImpl(
    key = 489523558,
    tracked = false,
    block = BulkLambda2.INSTANCE_1,
)

/**
 * Borrows AuthLambda1 blocks, as does aiTrainerLambda3; each wrapper keeps its own key.
 */
@JvmField
val aiTrainerLambda2 = ComposableLambdaImpl(
    key = 407745620,
    tracked = false,
    block = AuthLambda1.INSTANCE_1,
)

@JvmField
val aiTrainerLambda3 = ComposableLambdaImpl(
    key = -1889320181,
    tracked = false,
    block = AuthLambda1.INSTANCE_2,
)
