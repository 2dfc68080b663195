/*
 * Checks that LinkCodes.flush registers pending link codes with the backend for the signed-in
 * account. Each phone in the "pending" set has its code stored under "c:<phone>". After the flush,
 * a code that another account already owns is removed from the preferences, the accepted code
 * stays, and the pending set is empty.
 */
package com.galderel.app.data

import com.galderel.app.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkCodesTest {
    @Test fun flushRegistersPendingCodesAndDropsTheRejectedOnes() = runBlocking {
        Host.fresh()
        GalderelApi.authToken = Host.signUp("other@links.example")
        // A different account claims "taken2" first, so the shop's later registration of that code
        // is the one that gets rejected.
        GalderelApi.registerLinks("""{"links":[{"code":"taken2","phone":"233209999999"}]}""").getOrThrow()
        GalderelApi.authToken = Host.signUp("shop@links.example")
        val prefs = LinkCodes.prefs!!
        prefs.edit().putString("c:233241112222", "ab12cd").putString("c:233201112222", "taken2")
            .putStringSet("pending", setOf("233241112222", "233201112222")).commit()

        LinkCodes.flush()

        assertEquals("233241112222", Host.backend.account("shop@links.example")!!.links["ab12cd"])
        assertEquals("ab12cd", prefs.getString("c:233241112222", null))
        assertNull(prefs.getString("c:233201112222", null))
        assertTrue(prefs.getStringSet("pending", null)!!.isEmpty())
    }
}
