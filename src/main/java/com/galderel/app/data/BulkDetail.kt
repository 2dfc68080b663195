/*
 * Serializable record pairing a BulkJob with pending strings and BulkFail entries; both lists are
 * empty when absent.
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.galderel.app.data.GalderelApi.BulkDetail")
data class BulkDetail(
val job: BulkJob,
val pending: List<String> = emptyList(),
val failed: List<BulkFail> = emptyList()
)
