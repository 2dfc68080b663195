/*
 * Carries a single ID token string, which serializes as a JSON object with one idToken field.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GoogleToken(val idToken: String)
