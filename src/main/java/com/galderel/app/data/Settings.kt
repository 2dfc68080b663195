/*
 * Holds the app's whole settings state as a single immutable value that kotlinx.serialization can
 * encode and decode. It covers onboarding flags, sign-in and member details, auto-reply channels
 * and modes, SIM choice, the current plan, notification preferences and remaining credits. Every
 * property is a val, so a change is made by building a new instance with copy(). Other code then
 * stores or sends that new instance in place of the old one.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so Settings() on its own is a valid starting state. When decoding,
 * kotlinx.serialization fills any property missing from the input with its default instead of
 * failing, so older saved data still loads after a field is added. Most switches start off, but
 * relayOn, autoReplyOn, notifyReplies, notifyNeedsOnly and notifyLowCredit start on. The plan
 * starts at Plan.FREE with planEndsAt 0. The two cooldowns are separate values, both 30 minutes by
 * default: cooldownMinutes spaces replies to the same person, and socialCooldownMinutes is its own
 * setting. currencyCode and currencySymbol are separate strings, so they only match if both are
 * changed together.
 */
@Serializable
data class Settings(
    val onboarded: Boolean = false,
    val introSeen: Boolean = false,
    val mailIntroSeen: Boolean = false,
    val phone: String = "",
    val payMomo: String = "",
    // The plan picked before signing in, and its length in days.
    val nextPlan: String = "",
    val nextPlanDays: Int = 0,
    // Login token. Empty = not signed in.
    val authToken: String = "",
    // Role of the signed-in member.
    val memberRole: String = "",
    val memberId: Long = 0,
    val memberName: String = "",
    // Pages this member is allowed to see.
    val memberPages: List<String> = emptyList(),
    // Page this member opens to first.
    val memberHome: String = "",
    val memberFocus: String = "",
    // Social apps tagged for auto-replies.
    val socialApps: List<String> = emptyList(),
    val channelModes: Map<String, String> = emptyMap(),     // app → reply mode
    val channelMessages: Map<String, String> = emptyMap(),  // app → custom message
    val waConnected: Boolean = false,
    val waCoexist: Boolean = false,
    val fbConnected: Boolean = false,   // Facebook linked
    val igConnected: Boolean = false,   // Instagram linked
    // Consent receipt: version + epoch time.
    val consentVersion: Int = 0,
    val consentAt: Long = 0,
    // When on, the caller is asked for their name after an auto-reply.
    val askName: Boolean = false,
    val askNameMessage: String =
        "Hi, thanks for calling {business}. Sorry we couldn't pick up. May I know your name?",
    val leadChats: Map<String, Long> = emptyMap(),
    val relayWaiting: Map<String, Long> = emptyMap(),
    val darkMode: Boolean = false,
    val callsAlways: Boolean = false,
    // When on, captured leads are also saved to the phone's contacts.
    val saveLeads: Boolean = false,
    // How many leads have been saved to the phone's contacts.
    val leadsSaved: Int = 0,
    // Opt-in sharing of phone activity. Off by default.
    val sharePhoneActivity: Boolean = false,
    val smsResponder: String = "",
    val relayToken: String = "",
    val relayId: String = "",
    val relayKey: String = "",
    val relayEncrypt: Boolean = false,
    val playAccount: String = "",
    val playOn: Boolean = false,
    // Currency of the business: code and display symbol.
    val currencyCode: String = "GHS",
    val currencySymbol: String = "GH₵",
    val relayOn: Boolean = true,
    val relayNumbers: List<RelayNumber> = emptyList(),
    // Per-plan limits.
    val planLimits: Map<String, Int> = emptyMap(),
    val socialCooldownMinutes: Int = 30,
    // Master switch for auto-replies.
    val autoReplyOn: Boolean = true,
    val plan: Plan = Plan.FREE,
    // When the current paid plan ends. 0 = none.
    val planEndsAt: Long = 0,
    // SIM slot used for sending.
    val simSlot: Int = 0,
    val simChosen: Boolean = false,
    // When on, the reply is sent from the SIM that received the missed call.
    val replyFromCallSim: Boolean = false,
    val bothSims: Boolean = false,      // send auto-replies from both SIMs
    val simsAsked: Boolean = false,     // the two-SIM question was answered
    // Registered sender ID used instead of the phone number.
    val useSenderId: Boolean = false,
    val senderId: String = "",
    val senderIdStatus: String = "",
    // Minimum spacing between two auto-replies to the same person.
    val cooldownMinutes: Int = 30,
    // SIM numbers this phone sends auto-replies from.
    val customSmsNumbers: List<String> = emptyList(),
    // Also check incoming calls against the phone's own contacts.
    val syncPhoneContacts: Boolean = false,
    val blocked: List<String> = emptyList(),
    // Notification preferences.
    val notifyReplies: Boolean = true,
    val notifyChats: Boolean = false,
    val notifyEmail: Boolean = false,
    val notifyNeedsOnly: Boolean = true,
    val notifyLowCredit: Boolean = true,
    val notifyDaily: Boolean = false,
    val smsCredits: Int = 0,  // SMS credits left
    val aiCredits: Int = 0,   // AI credits left
    val bulkLists: List<String> = emptyList(),  // bulk SMS recipient lists shown first
    // Play a sound on new SMS (the Settings screen's Sound switch).
    val notifySound: Boolean = false,
    // The session token still waiting for its authenticator code (the gate shows while it is the token).
    val mfaTicket: String = "",
    // A team membership that came with a sign-in, not yet applied.
    val pendingMember: MemberInfo? = null,
    // The signature added to auto-replies (SpaceLambda24 #11).
    val signature: String = "",
    // Data the user asked to have deleted, and the request's status (SpaceLambda24 #14).
    val pendingDeletions: String = "",
    val pendingStatus: String = "",
)
