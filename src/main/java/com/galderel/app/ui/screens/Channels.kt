/*
 * Provides three composable wrappers for the channel screens, all built at object initialization
 * from fixed keys and the consecutive blocks INSTANCE$8 to INSTANCE$10 of the
 * `ComposableSingletons$AuthKt$lambda_1$1` holder.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

// Composable lambda singletons used by the channel screens.
object `ComposableSingletons$ChannelsKt` {

    @JvmField
    val lambda_1 = ComposableLambdaImpl(
        key = -722219151,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$8`
    )

    @JvmField
    val lambda_2 = ComposableLambdaImpl(
        key = -1892299617,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$9`
    )

    @JvmField
    val lambda_3 = ComposableLambdaImpl(
        key = 859370289,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$10`
    )
}
