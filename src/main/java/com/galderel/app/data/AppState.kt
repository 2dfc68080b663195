/*
 * Holds the app's persisted state as one serializable value, with lookups for the daily reply
 * limit and the reply rule for a trigger.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a serialized form with missing keys still decodes into a complete
 * state.
 */
@Serializable
data class AppState(
    val settings: Settings = Settings(),
    val profile: BusinessProfile = BusinessProfile(),
    val rules: List<ReplyRule> = DefaultRules,
    val activity: List<ActivityEntry> = emptyList(),
    val lists: List<BroadcastList> = emptyList(),
    val savedContacts: List<String> = emptyList(),
    val lastReplied: Map<String, Long> = emptyMap(),
    val repliesDay: String = "",
    val repliesToday: Int = 0,
    val syncedAt: Long = 0,
    val conversations: List<Conversation> = emptyList(),
    val broadcasts: List<GalderelApi.BulkSent> = emptyList(),  // bulk SMS sent from this phone, newest first
    // The chat-app screen's summary of the cloud connections: the official WhatsApp status, the
    // Meta pages with auto-reply on, and the Meta pages connected.
    val waStatus: WaStatus? = null,
    val metaActive: List<MetaPage> = emptyList(),
    val metaChannels: List<MetaPage> = emptyList(),
    // A sign-up waiting for the code texted to its phone (SubmitAuth -> the verify screen).
    val pendingAccount: RegisterResponse? = null,
    // Set by the shortcuts of MailNavAction: the CRM opened (kind 0), and the kind of business a
    // start picks ("fit", "school"; kinds 23 and 25).
    val crmOpen: Boolean = false,
    val plan: String = "",
) {
    /** Límite diario efectivo: el de planLimits para el plan, o el del propio plan. */
    fun dailyLimit(): Int =
        settings.planLimits[settings.plan.name] ?: settings.plan.dailyLimit

    /**
     * Uses the first stored rule with this trigger; if there is none, it takes the matching
     * DefaultRules entry, and `first` throws when that list lacks it too.
     */
    fun rule(t: Trigger): ReplyRule =
        rules.firstOrNull { it.trigger == t } ?: DefaultRules.first { it.trigger == t }

    /** This state with the rule for [t] replaced by change(rule); a trigger without a rule gets one. */
    fun setRule(t: Trigger, change: (ReplyRule) -> Any?): AppState {
        val next = change(rule(t)) as ReplyRule
        val has = rules.any { it.trigger == t }
        return copy(rules = if (has) rules.map { if (it.trigger == t) next else it } else rules + next)
    }
}

/** A notice shown among the conversations, e.g. the leads saved from the shop page. */
@Serializable
data class Conversation(val name: String, val preview: String, val time: String, val thread: List<ChatMsg> = emptyList())

@Serializable
data class ChatMsg(val mine: Boolean, val text: String)
