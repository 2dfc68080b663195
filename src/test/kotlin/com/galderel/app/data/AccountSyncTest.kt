/*
 * Tests AccountSync.refresh, which brings the server account into the local store and writes to
 * the device. The first test seeds the stub server through GalderelApi with a profile and one
 * template, and adds a customer message. It then grants contact writing and stores the token with
 * saveLeads on. After one refresh it checks the stored profile, rule message and plan, the
 * currency symbol, the contact operations, the lead conversation and the templates pushed back.
 * The second test checks that a token the server refuses is cleared from the store.
 */
package com.galderel.app.data

import android.Manifest
import android.provider.ContactsContract
import com.galderel.app.Host
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountSyncTest {
    @Test fun refreshBringsTheAccountHome() = runBlocking {
        val store = Host.fresh()
        val token = Host.signUp("shop@sync.example")
        // The API's token is set only around the two saves, and the store receives the token
        // separately before refresh.
        GalderelApi.authToken = token
        GalderelApi.saveProfile(BusinessProfile(name = "Ama's Shop", slug = "amas")).getOrThrow()
        GalderelApi.saveTemplates(mapOf("MISSED" to "Sorry we missed you at {business}")).getOrThrow()
        GalderelApi.authToken = ""
        Host.backend.customerWrites("shop@sync.example", "Kofi Mensah", "0244123456", "Are you open today?")
        // Contact writing is granted so that the leads saved through the contacts provider can be
        // checked below.
        shadowOf(Host.app).grantPermissions(Manifest.permission.WRITE_CONTACTS)
        store.update { it.copy(settings = it.settings.copy(authToken = token, saveLeads = true)) }

        AccountSync.refresh(Host.app)

        val s = store.state.first()
        assertEquals("Ama's Shop", s.profile.name)
        assertEquals("Sorry we missed you at {business}", s.rule(Trigger.MISSED).message)
        assertEquals(Plan.FREE, s.settings.plan)
        assertEquals("GH₵", BizMoney.symbol)
        // Robolectric records the batched contact operations, so their text is searched for the
        // customer's name and number.
        val written = shadowOf(Host.app.contentResolver).getContentProviderOperations(ContactsContract.AUTHORITY)
        assertTrue(written.toString(), written.toString().contains("Kofi Mensah"))
        // a local number is stored as it is, with no "+" before its leading zero
        assertTrue(written.toString(), written.toString().contains("0244123456") && !written.toString().contains("+0244123456"))
        // One customer message gives one lead, summarised in a single conversation's preview.
        assertEquals("1 new lead saved from your shop page", s.conversations.single().preview)
        // the local rules go back up as templates
        val pushed = Host.backend.account("shop@sync.example")!!.templates
        assertEquals("Sorry we missed you at {business}", pushed["MISSED"])
        // BUSY was never saved to the server, yet its template equals the local rule, so rules
        // held only locally are pushed up as well.
        assertEquals(s.rule(Trigger.BUSY).message, pushed["BUSY"])
    }

    @Test fun aTokenTheServerRefusesIsDropped() = runBlocking {
        val store = Host.fresh(AppState(settings = Settings(authToken = "expired-token")))
        AccountSync.refresh(Host.app)
        // Refresh against the stub server must clear the refused token from the stored settings.
        assertEquals("", store.state.first().settings.authToken)
    }
}
