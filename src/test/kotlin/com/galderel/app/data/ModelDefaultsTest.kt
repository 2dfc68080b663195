/*
 * Decodes partial JSON into the data models to fix which fields may be absent. MeResponse and
 * ChatSummary fall back to their defaults, and an AppState saved with an unknown setting still
 * loads through GalderelApi.json. A ChatSummary without "id" throws MissingFieldException.
 */
package com.galderel.app.data

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The backend may leave fields out: the models promise their defaults for those. */
@RunWith(RobolectricTestRunner::class)
class ModelDefaultsTest {
    /**
     * ignoreUnknownKeys lets the extra "somethingNew" key through; kotlinx.serialization throws on
     * unknown keys by default.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test fun missingFieldsKeepTheirDefaults() {
        val me = json.decodeFromString<MeResponse>("""{"relayToken":"t1","somethingNew":1}""")
        assertEquals("t1", me.relayToken)
        assertEquals(Account(), me.account)
        assertTrue(me.relayNumbers.isEmpty())
        assertNull(me.member)

        val chat = json.decodeFromString<ChatSummary>("""{"id":"c7"}""")
        assertEquals(ChatSummary(id = "c7", mode = "ai", channel = "web", status = "open"), chat)
    }

    @Test fun stateSavedByAnOlderVersionStillLoads() {
        // "retiredSwitch" is not a Settings field, so this load only succeeds if GalderelApi.json
        // also ignores unknown keys.
        val old = GalderelApi.json.decodeFromString(AppState.serializer(), """{"settings":{"authToken":"t1","retiredSwitch":true},"repliesToday":3}""")
        assertEquals("t1", old.settings.authToken)
        assertEquals(Plan.FREE, old.settings.plan)
        assertEquals(DefaultRules, old.rules)
        assertEquals(3, old.repliesToday)
    }

    @Test(expected = MissingFieldException::class)
    fun aChatWithoutItsIdIsRefused() {
        json.decodeFromString<ChatSummary>("""{"name":"Ama"}""")
    }
}
