/*
 * Provides three composable wrappers for the channel screens, all built at object initialization
 * from fixed keys and the consecutive blocks INSTANCE$8 to INSTANCE$10 of the
 * `ComposableSingletons$AuthKt$lambda_1$1` holder.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope

// Composable lambda singletons used by the channel screens.
object ChannelsComposables {

    @JvmField
    val lambda_1 = composableSingleton<ColumnScope>(
        key = -722219151,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_8
    )

    @JvmField
    val lambda_2 = composableSingleton<ColumnScope>(
        key = -1892299617,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_9
    )

    @JvmField
    val lambda_3 = composableSingleton<ColumnScope>(
        key = 859370289,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_10
    )
}
