/*
 * Holds seven composable wrappers, each pairing a fixed Int key with a block taken from a shared
 * singleton holder, so screens can pass the same lambda object on every composition instead of
 * allocating a new one. All fields are built once, in declaration order, when the object is first
 * accessed, and are never reassigned.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

// Composable lambda singletons used by the business screens.
object `ComposableSingletons$BusinessKt` {

    @JvmField
    val lambda_1 = ComposableLambdaImpl(
        key = 339165367,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$2`
    )

    @JvmField
    val lambda_2 = ComposableLambdaImpl(
        key = 221528598,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$3`
    )

    @JvmField
    val lambda_3 = ComposableLambdaImpl(
        key = 103891829,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$4`
    )

    @JvmField
    val lambda_4 = ComposableLambdaImpl(
        key = -280068391,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$5`
    )

    @JvmField
    val lambda_5 = ComposableLambdaImpl(
        key = 1066541840,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$6`
    )

    @JvmField
    val lambda_6 = ComposableLambdaImpl(
        key = -523722050,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$7`
    )

    /**
     * Unlike the six fields above, this block comes from the
     * `ComposableSingletons$AuthKt$lambda_1$1` holder rather than the Bulk one.
     */
    @JvmField
    val lambda_7 = ComposableLambdaImpl(
        key = -608651501,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$4`
    )
}
