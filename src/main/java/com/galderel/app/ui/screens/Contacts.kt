/*
 * Collects nine composable wrappers for the contact screens. Most are backed by
 * `ComposableSingletons$CrmKt$lambda_1$1` entries INSTANCE$13 to INSTANCE$19, with two
 * `ComposableSingletons$AuthKt$lambda_1$1` entries inserted at lambda_5 and lambda_7. As with the
 * other holders, the object builds every wrapper once on first access and exposes each as a static
 * field.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

// Composable lambda singletons used by the contact screens.
object `ComposableSingletons$ContactsKt` {

    /**
     * With tracked false, the wrapper neither records the scopes that call it nor invalidates
     * them. To change what a field renders, the block reference itself has to change.
     */
    @JvmField
    val lambda_1 = ComposableLambdaImpl(
        key = -2103435600,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$13`
    )

    @JvmField
    val lambda_2 = ComposableLambdaImpl(
        key = -417535665,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$14`
    )

    @JvmField
    val lambda_3 = ComposableLambdaImpl(
        key = 2054438976,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$15`
    )

    @JvmField
    val lambda_4 = ComposableLambdaImpl(
        key = 1748804447,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$16`
    )

    /**
     * This Auth-backed wrapper sits between Crm-backed ones. The Crm entries continue at
     * INSTANCE$17 in lambda_6, so no Crm entry is skipped.
     */
    @JvmField
    val lambda_5 = ComposableLambdaImpl(
        key = 81367647,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$18`
    )

    @JvmField
    val lambda_6 = ComposableLambdaImpl(
        key = 871711842,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$17`
    )

    @JvmField
    val lambda_7 = ComposableLambdaImpl(
        key = 366097595,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$19`
    )

    @JvmField
    val lambda_8 = ComposableLambdaImpl(
        key = 186857484,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$18`
    )

    @JvmField
    val lambda_9 = ComposableLambdaImpl(
        key = 910147917,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$19`
    )
}
