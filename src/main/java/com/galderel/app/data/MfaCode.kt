/*
 * Serializable wrapper for one code string, required because it has no default.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MfaCode(val code: String)
