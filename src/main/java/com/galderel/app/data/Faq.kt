/*
 * Serializable pair of required strings q and a; decoding fails when either key is absent.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class Faq(val q: String, val a: String)
