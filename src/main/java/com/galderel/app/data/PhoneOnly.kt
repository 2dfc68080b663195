/*
 * Serializable holder for a single phone string, encoded as one field.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable data class PhoneOnly(val phone: String)
