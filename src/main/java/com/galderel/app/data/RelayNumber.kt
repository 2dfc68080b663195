package com.galderel.app.data

import kotlinx.serialization.Serializable

/** A number together with its network; both default to empty. */
@Serializable
data class RelayNumber(val number: String = "", val network: String = "")
