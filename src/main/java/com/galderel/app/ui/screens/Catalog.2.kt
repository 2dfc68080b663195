/*
 * Gathers twelve composable wrappers for the catalog screens, each a ComposableLambdaImpl built
 * from a constant key and a block drawn from one of two singleton holders. The wrappers are
 * created eagerly when the object initializes and are then reused by reference. A caller that
 * passes one as content therefore gives Compose the identical instance every time, which lets it
 * skip work when parameters are unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

// Composable lambda singletons used by the catalog screens.
object `ComposableSingletons$CatalogKt` {

    /**
     * With tracked set to false, the wrapper records no reading scopes, so a later swap of its
     * block would not invalidate callers. The block is meant to stay fixed.
     */
    @JvmField
    val lambda_1 = ComposableLambdaImpl(
        key = 1846033145,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$8`
    )

    @JvmField
    val lambda_2 = ComposableLambdaImpl(
        key = -1964297320,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$12`
    )

    @JvmField
    val lambda_3 = ComposableLambdaImpl(
        key = 1271011768,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$5`
    )

    @JvmField
    val lambda_4 = ComposableLambdaImpl(
        key = -1862571161,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$6`
    )

    @JvmField
    val lambda_5 = ComposableLambdaImpl(
        key = 1891966629,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$7`
    )

    @JvmField
    val lambda_6 = ComposableLambdaImpl(
        key = -161014817,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$13`
    )

    @JvmField
    val lambda_7 = ComposableLambdaImpl(
        key = -686123857,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$14`
    )

    @JvmField
    val lambda_8 = ComposableLambdaImpl(
        key = -1639643143,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$15`
    )

    @JvmField
    val lambda_9 = ComposableLambdaImpl(
        key = -1108985520,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$16`
    )

    /**
     * Field numbers and block indexes are independent: lambda_10 through lambda_12 take INSTANCE$9
     * to INSTANCE$11, while lambda_2 took INSTANCE$12. Match fields by their block reference, not
     * by position.
     */
    @JvmField
    val lambda_10 = ComposableLambdaImpl(
        key = -1739266536,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$9`
    )

    @JvmField
    val lambda_11 = ComposableLambdaImpl(
        key = -2082150345,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$10`
    )

    @JvmField
    val lambda_12 = ComposableLambdaImpl(
        key = -10601323,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$11`
    )
}
