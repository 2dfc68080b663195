/*
 * Supplies seven composable wrappers for the chat attachment screens, interleaving blocks from the
 * `ComposableSingletons$AuthKt$lambda_1$1` and `ComposableSingletons$BulkKt$lambda_2$1` holders.
 * Each is a static, eagerly built ComposableLambdaImpl, so every reference to a field yields the
 * same instance for the life of the process.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

// Composable lambda singletons used by the chat attachment screens.
object `ComposableSingletons$ChatAttachKt` {

    /**
     * When invoked, the wrapper opens a restart group under this key and then runs the shared
     * block. Changing the key changes the group identity Compose uses for it.
     */
    @JvmField
    val lambda_1 = ComposableLambdaImpl(
        key = -1216646754,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$11`
    )

    @JvmField
    val lambda_2 = ComposableLambdaImpl(
        key = -1963912804,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$12`
    )

    @JvmField
    val lambda_3 = ComposableLambdaImpl(
        key = 1706607888,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$17`
    )

    @JvmField
    val lambda_4 = ComposableLambdaImpl(
        key = -89429314,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$13`
    )

    @JvmField
    val lambda_5 = ComposableLambdaImpl(
        key = 1899833167,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$14`
    )

    @JvmField
    val lambda_6 = ComposableLambdaImpl(
        key = 967445881,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$18`
    )

    @JvmField
    val lambda_7 = ComposableLambdaImpl(
        key = 1654092875,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$19`
    )
}
