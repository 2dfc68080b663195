/*
 * The relay's AES key: relayKey from /v1/me is its base64 form. usable tells whether it holds a
 * 128-, 192- or 256-bit key; random makes the per-text IVs.
 */
package com.galderel.app.service

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.spec.SecretKeySpec

object RelayCrypto {
    val random = SecureRandom()

    private fun bytes(key: String): ByteArray? = runCatching { Base64.getDecoder().decode(key.trim()) }.getOrNull()

    fun usable(key: String): Boolean = bytes(key)?.size in setOf(16, 24, 32)

    fun key(key: String): SecretKeySpec = SecretKeySpec(bytes(key) ?: ByteArray(0), "AES")
}
