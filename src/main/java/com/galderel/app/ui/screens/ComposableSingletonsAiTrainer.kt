package com.galderel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope

object AiTrainerComposables {

/**
 * Created once as a static field and shared by every caller; tracked = false, so later block
 * changes never trigger recomposition.
 */
@JvmField
val lambda_1 = composableSingleton(
    key = 489523558,
    tracked = false,
    block = BulkLambda.CLOSE_ICON_MUTED,
)

/**
 * Borrows AuthLambda1 blocks, as does aiTrainerLambda3; each wrapper keeps its own key.
 */
@JvmField
val lambda_2 = composableSingleton<LazyItemScope>(
    key = 407745620,
    tracked = false,
    block = ComposableSingletonsAuthKtLambda1.INSTANCE_1,
)

@JvmField
val lambda_3 = composableSingleton<LazyItemScope>(
    key = -1889320181,
    tracked = false,
    block = ComposableSingletonsAuthKtLambda1.INSTANCE_2,
)
}
