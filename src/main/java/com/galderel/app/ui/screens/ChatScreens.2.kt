/*
 * Defines twenty-five composable wrappers for the chat screens, drawing blocks from three
 * singleton holders. Fields are created in declaration order the first time the object is
 * accessed. Each wraps an already existing block rather than creating one. Because all use tracked
 * false and are never reassigned, they act as constants: callers can pass them as composable
 * content without identity changes forcing recomposition.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

// Composable lambda singletons used by the chat screens.
object `ComposableSingletons$ChatScreensKt` {

    /**
     * Keys are plain Int constants, negative values included, and they follow no order relative to
     * field numbers.
     */
    @JvmField
    val lambda_1 = ComposableLambdaImpl(
        key = 218353071,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$20`
    )

    /**
     * This field takes INSTANCE$28, skipping ahead of lambda_13 to lambda_19, which take
     * INSTANCE$21 to INSTANCE$27; lambda_20 then takes INSTANCE$29.
     */
    @JvmField
    val lambda_2 = ComposableLambdaImpl(
        key = 2099687050,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$28`
    )

    /**
     * lambda_3 to lambda_9 switch to the `ComposableSingletons$CrmKt$lambda_1$1` holder and use
     * INSTANCE$6 to INSTANCE$12 in order. That holder's first five entries appear only later, at
     * lambda_21 to lambda_25.
     */
    @JvmField
    val lambda_3 = ComposableLambdaImpl(
        key = 1270771829,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$6`
    )

    @JvmField
    val lambda_4 = ComposableLambdaImpl(
        key = 40654089,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$7`
    )

    @JvmField
    val lambda_5 = ComposableLambdaImpl(
        key = -1033433798,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$8`
    )

    @JvmField
    val lambda_6 = ComposableLambdaImpl(
        key = 1944889487,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$9`
    )

    @JvmField
    val lambda_7 = ComposableLambdaImpl(
        key = 1189157816,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$10`
    )

    @JvmField
    val lambda_8 = ComposableLambdaImpl(
        key = 933144021,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$11`
    )

    @JvmField
    val lambda_9 = ComposableLambdaImpl(
        key = -1339660081,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$12`
    )

    /**
     * lambda_10 to lambda_12 are backed by three consecutive entries of the
     * `ComposableSingletons$AuthKt$lambda_1$1` holder, INSTANCE$15 to INSTANCE$17.
     */
    @JvmField
    val lambda_10 = ComposableLambdaImpl(
        key = 924294488,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$15`
    )

    @JvmField
    val lambda_11 = ComposableLambdaImpl(
        key = 1672727041,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$16`
    )

    @JvmField
    val lambda_12 = ComposableLambdaImpl(
        key = -788317620,
        tracked = false,
        block = `ComposableSingletons$AuthKt$lambda_1$1`.`INSTANCE$17`
    )

    /**
     * The Bulk holder resumes here at INSTANCE$21. Each wrapper is a separate object even when its
     * block shares a holder with others, so identity comparisons hold per field.
     */
    @JvmField
    val lambda_13 = ComposableLambdaImpl(
        key = 878368195,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$21`
    )

    @JvmField
    val lambda_14 = ComposableLambdaImpl(
        key = 1077603720,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$22`
    )

    @JvmField
    val lambda_15 = ComposableLambdaImpl(
        key = -1289549647,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$23`
    )

    @JvmField
    val lambda_16 = ComposableLambdaImpl(
        key = 1257403297,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$24`
    )

    @JvmField
    val lambda_17 = ComposableLambdaImpl(
        key = 1702940608,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$25`
    )

    @JvmField
    val lambda_18 = ComposableLambdaImpl(
        key = -2146489377,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$26`
    )

    @JvmField
    val lambda_19 = ComposableLambdaImpl(
        key = 1846628782,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$27`
    )

    @JvmField
    val lambda_20 = ComposableLambdaImpl(
        key = 1473758168,
        tracked = false,
        block = `ComposableSingletons$BulkKt$lambda_2$1`.`INSTANCE$29`
    )

    /**
     * These last five fields complete the Crm holder's sequence with INSTANCE$1 to INSTANCE$5, so
     * every entry from 1 to 12 of that holder is referenced somewhere in this object.
     */
    @JvmField
    val lambda_21 = ComposableLambdaImpl(
        key = 138384439,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$1`
    )

    @JvmField
    val lambda_22 = ComposableLambdaImpl(
        key = -1196989290,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$2`
    )

    @JvmField
    val lambda_23 = ComposableLambdaImpl(
        key = 2091462653,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$3`
    )

    @JvmField
    val lambda_24 = ComposableLambdaImpl(
        key = 783766181,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$4`
    )

    @JvmField
    val lambda_25 = ComposableLambdaImpl(
        key = -1754448094,
        tracked = false,
        block = `ComposableSingletons$CrmKt$lambda_1$1`.`INSTANCE$5`
    )
}
