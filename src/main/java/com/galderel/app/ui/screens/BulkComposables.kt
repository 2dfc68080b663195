/*
 * Holds two shared ComposableLambdaImpl wrappers, one around AuthLambda.BULK_CONTENT and one
 * around BulkLambda's search placeholder.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.internal.ComposableLambdaImpl

object BulkComposables {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(AuthLambda.BULK_CONTENT, false, 1012742856)

    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(BulkLambda.INSTANCE, false, 700477128)
}
