/*
 * Plain value pairing a name with a number; unlike its neighbours, not marked serializable.
 */
package com.galderel.app.data

data class PhoneContact(
    val name: String,
    val number: String,
)
