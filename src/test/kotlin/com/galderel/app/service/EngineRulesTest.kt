/*
 * Unit-tests AutoReplyEngine.decide and forBusiness directly. Each test changes one thing in base,
 * such as the blocked list, a rule, the last-reply map, the day's count or the SIM settings. It
 * then compares the whole Decision: reply text or null, a status line and the trigger that won. A
 * fixed now keeps opening hours and day keys independent of when the test runs.
 */
package com.galderel.app.service

import com.galderel.app.data.AppState
import com.galderel.app.data.Audience
import com.galderel.app.data.BusinessProfile
import com.galderel.app.data.DefaultRules
import com.galderel.app.data.Plan
import com.galderel.app.data.ReplyRule
import com.galderel.app.data.Settings
import com.galderel.app.data.Trigger
import com.galderel.app.service.AutoReplyEngine.Decision
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules AutoReplyEngine.decide and forBusiness rest on, one test each. */
@RunWith(RobolectricTestRunner::class)
class EngineRulesTest {
    private val phone = "0244123456"
    private val missedReply = "Hi there, sorry I missed your call. I'm with a client at Ama's Salon and will call you back soon."
    private val base = AppState(profile = BusinessProfile(name = "Ama's Salon", openDays = listOf(1, 2, 3, 4, 5), openHour = 8, closeHour = 17))

    /** Local time on a day of June 2025 (1 = Sunday, 2 = Monday). */
    private fun at(day: Int, hour: Int) = Calendar.getInstance().apply { clear(); set(2025, Calendar.JUNE, day, hour, 0) }.timeInMillis
    private val mondayMorning = at(2, 10)

    private fun rule(t: Trigger, change: (ReplyRule) -> ReplyRule) = DefaultRules.map { if (it.trigger == t) change(it) else it }

    private fun missed(state: AppState, contact: String? = null, now: Long = mondayMorning) =
        AutoReplyEngine.decide(state, phone, contact, Trigger.MISSED, false, now)

    @Test fun aBlockedNumberIsSkipped() {
        // The blocked entry is spaced and international while phone is local, so the skip shows
        // numbers are compared after normalising.
        val state = base.copy(settings = Settings(blocked = listOf("+233 24 412 3456")))
        assertEquals(Decision(null, "Skipped · blocked number", Trigger.MISSED), missed(state))
    }

    @Test fun outsideOpeningHoursAMissedCallGetsTheClosedHoursMessage() {
        val state = base.copy(rules = rule(Trigger.CLOSED_HOURS) { it.copy(enabled = true) })
        val closed = "Hi there, Ama's Salon is closed now. We open 8am to 5pm."
        // Sunday at 10 and Monday at 18, past the 17 closing hour, take the closed-hours rule;
        // Monday at 10 keeps the missed-call reply.
        assertEquals(Decision(closed, "Replied", Trigger.CLOSED_HOURS), missed(state, now = at(1, 10)))  // Sunday
        assertEquals(Decision(closed, "Replied", Trigger.CLOSED_HOURS), missed(state, now = at(2, 18)))  // Monday evening
        assertEquals(Decision(missedReply, "Replied", Trigger.MISSED), missed(state))
    }

    @Test fun theAudienceDecidesBetweenContactsAndStrangers() {
        val contactsOnly = base.copy(rules = rule(Trigger.MISSED) { it.copy(audience = Audience.KNOWN_CONTACTS) })
        assertEquals(Decision(null, "Skipped · not a contact", Trigger.MISSED), missed(contactsOnly))
        // With a contact, the greeting takes the first word of the contact name in place of there.
        assertEquals(Decision("Hi Kofi, sorry I missed your call. I'm with a client at Ama's Salon and will call you back soon.", "Replied", Trigger.MISSED),
            missed(contactsOnly, contact = "Kofi Mensah"))
        val strangersOnly = base.copy(rules = rule(Trigger.MISSED) { it.copy(audience = Audience.NON_SAVED) })
        assertEquals(Decision(null, "Skipped · saved contact", Trigger.MISSED), missed(strangersOnly, contact = "Kofi Mensah"))
    }

    @Test fun aNumberRepliedToRecentlyWaitsOutTheCooldown() {
        // every call trigger shares one key, so a busy reply counts for a missed call
        val state = base.copy(lastReplied = mapOf(AutoReplyEngine.replyKey(Trigger.BUSY, phone) to mondayMorning - 10 * 60_000))
        // The cooldown is 24 hours and only 10 minutes have passed; the status line gives the
        // elapsed minutes.
        assertEquals(Decision(null, "Skipped · already replied 10 min ago (once every 24 hours)", Trigger.MISSED), missed(state))
        // with "reply to every call" the wait for calls is two minutes
        val always = state.copy(settings = Settings(callsAlways = true))
        // Ten minutes is past the shorter wait, so the missed call is answered.
        assertEquals(Decision(missedReply, "Replied", Trigger.MISSED), missed(always))
    }

    @Test fun theDailyLimitStopsRepliesForTheDay() {
        // Today's key with the count at the FREE limit, 10 as the message shows, stops the reply.
        val full = base.copy(repliesDay = AutoReplyEngine.dayKey(mondayMorning), repliesToday = Plan.FREE.dailyLimit)
        assertEquals(Decision(null, "Skipped · daily limit reached (10)", Trigger.MISSED), missed(full))
        // A count kept under yesterday's key does not hold for today.
        val yesterday = full.copy(repliesDay = AutoReplyEngine.dayKey(at(1, 10)))
        assertEquals(Decision(missedReply, "Replied", Trigger.MISSED), missed(yesterday))
    }

    @Test fun onATwoSimPhoneOnlyTheBusinessSimAnswers() {
        val business = Settings(simSlot = 1)
        // The business SIM is slot 1 of two: slot 1 answers, slot 0 does not, and an unknown slot
        // gives null; on a one-SIM phone any slot answers.
        assertEquals(true, AutoReplyEngine.forBusiness(business, 1, 2))
        assertEquals(false, AutoReplyEngine.forBusiness(business, 0, 2))
        assertEquals(null, AutoReplyEngine.forBusiness(business, null, 2))
        assertEquals(true, AutoReplyEngine.forBusiness(business, 0, 1))
        // a two-number plan answering both SIMs
        val both = Settings(simSlot = 1, plan = Plan.BUSINESS, bothSims = true, simsAsked = true)
        // On BUSINESS with bothSims and simsAsked, either slot, even an unknown one, answers.
        assertEquals(true, AutoReplyEngine.forBusiness(both, 0, 2))
        assertEquals(true, AutoReplyEngine.forBusiness(both, null, 2))
    }
}
