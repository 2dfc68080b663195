/*
 * Holds a login id and password as a serializable value.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class Login(val id: String, val password: String)
