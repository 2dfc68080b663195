/*
 * Serializable bundle of name, id and password, encoded together as one object.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable data class Register(
    val name: String,
    val id: String,
    val password: String,
)
