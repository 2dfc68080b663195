/*
 * Holds seven composable wrappers, each pairing a fixed Int key with a block taken from a shared
 * singleton holder, so screens can pass the same lambda object on every composition instead of
 * allocating a new one. All fields are built once, in declaration order, when the object is first
 * accessed, and are never reassigned.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key

// Composable lambda singletons used by the business screens.
object BusinessComposables {

    @JvmField
    val lambda_1 = composableSingleton(
        key = 339165367,
        tracked = false,
        block = BulkLambda.CATEGORY_LABEL
    )

    @JvmField
    val lambda_2 = composableSingleton(
        key = 221528598,
        tracked = false,
        block = BulkLambda.CHOOSE_CATEGORY
    )

    @JvmField
    val lambda_3 = composableSingleton(
        key = 103891829,
        tracked = false,
        block = BulkLambda.CATEGORY_ICON
    )

    @JvmField
    val lambda_4 = composableSingleton(
        key = -280068391,
        tracked = false,
        block = BulkLambda.MINUS_TEXT
    )

    @JvmField
    val lambda_5 = composableSingleton(
        key = 1066541840,
        tracked = false,
        block = BulkLambda.PLUS_TEXT
    )

    @JvmField
    val lambda_6 = composableSingleton(
        key = -523722050,
        tracked = false,
        block = BulkLambda.REMOVE_QUESTION_ICON
    )

    /**
     * Unlike the six fields above, this block comes from the
     * `ComposableSingletons$AuthKt$lambda_1$1` holder rather than the Bulk one.
     */
    @JvmField
    val lambda_7 = composableSingleton<ColumnScope>(
        key = -608651501,
        tracked = false,
        block = ComposableSingletonsAuthKtLambda1.INSTANCE_4
    )
}

/**
 * A fixed composable lambda, the source form of the wrappers these holders are made of: [block]
 * drawn in a group of its own under [key]. [tracked] is false for every one of them, since their
 * blocks never change.
 */
fun composableSingleton(key: Int, tracked: Boolean, block: BulkLambda): @Composable () -> Unit = { key(key) { block() } }

/** As above, for a block of the Auth holder drawn in the scope [S] of the slot it fills. */
fun <S> composableSingleton(key: Int, tracked: Boolean, block: ComposableSingletonsAuthKtLambda1): @Composable S.() -> Unit =
    { key(key) { block(this) } }
