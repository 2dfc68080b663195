/*
 * Facebook sign-in through the browser: startUrl makes a one-time verifier, keeps it here and
 * builds the backend's Facebook page URL with its SHA-256 challenge; the page comes back to the
 * app as galderel://auth?c=<code> (or ?error=), and the code is claimed with the kept verifier
 * (POST /v1/auth/claim).
 */
package com.galderel.app.data

import android.util.Base64
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom

object FbSignIn {
    /** The verifier of the sign-in in progress; used once by the claim, then cleared. */
    @Volatile var verifier: String? = null

    private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    fun startUrl(base: String): String {
        val v = b64(ByteArray(32).also { SecureRandom().nextBytes(it) })
        verifier = v
        val challenge = b64(MessageDigest.getInstance("SHA-256").digest(v.toByteArray()))
        return "$base/fb/app?challenge=$challenge&redirect=" + URLEncoder.encode("galderel://auth", "UTF-8")
    }
}
