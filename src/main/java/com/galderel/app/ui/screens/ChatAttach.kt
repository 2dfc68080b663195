/*
 * Supplies seven composable wrappers for the chat attachment screens, interleaving blocks from the
 * `ComposableSingletons$AuthKt$lambda_1$1` and `ComposableSingletons$BulkKt$lambda_2$1` holders.
 * Each is a static, eagerly built ComposableLambdaImpl, so every reference to a field yields the
 * same instance for the life of the process.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.RowScope

// Composable lambda singletons used by the chat attachment screens.
object `ComposableSingletons$ChatAttachKt` {

    /**
     * When invoked, the wrapper opens a restart group under this key and then runs the shared
     * block. Changing the key changes the group identity Compose uses for it.
     */
    @JvmField
    val lambda_1 = composableSingleton<RowScope>(
        key = -1216646754,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_11
    )

    @JvmField
    val lambda_2 = composableSingleton<RowScope>(
        key = -1963912804,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_12
    )

    @JvmField
    val lambda_3 = composableSingleton(
        key = 1706607888,
        tracked = false,
        block = BulkLambda.CLOSE_ICON_INK_SECOND
    )

    @JvmField
    val lambda_4 = composableSingleton<RowScope>(
        key = -89429314,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_13
    )

    @JvmField
    val lambda_5 = composableSingleton<RowScope>(
        key = 1899833167,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_14
    )

    @JvmField
    val lambda_6 = composableSingleton(
        key = 967445881,
        tracked = false,
        block = BulkLambda.FILE_NAME_LABEL
    )

    @JvmField
    val lambda_7 = composableSingleton(
        key = 1654092875,
        tracked = false,
        block = BulkLambda.PDF_SUFFIX
    )
}
