/*
 * Holds two shared composable lambdas, one around AuthLambda.BULK_CONTENT and one around
 * BulkLambda's search placeholder.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

object BulkComposables {
    @JvmField
    val lambda_1: @Composable () -> Unit = { AuthLambda.BULK_CONTENT() }

    @JvmField
    val lambda_2: @Composable () -> Unit = { BulkLambda.INSTANCE() }
}
