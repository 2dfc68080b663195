/*
 * Converts a Settings value to and from any kotlinx.serialization format, element by element. The
 * descriptor fixes 68 named elements whose positions serve as the indices used everywhere else:
 * childSerializers lists one serializer per index, deserialize dispatches on the index the decoder
 * reports, and serialize writes elements in index order. All three must agree on the same
 * index-to-field mapping, so adding, removing or reordering a field means changing the descriptor,
 * childSerializers, the decode branches, the constructor call and the encode lines together.
 * Decoding records which elements were present in three Int bit masks handed to the Settings
 * constructor. Encoding skips elements equal to their defaults unless the encoder asks for
 * defaults.
 */
package com.galderel.app.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [Settings]. Every element is optional; on encoding an element is
 * written only when defaults are requested or its value differs from its default.
 */
object SettingsSerializer : GeneratedSerializer<Settings> {
    /**
     * Declares 68 elements, all optional, so a payload may omit any of them without decoding
     * failing; the name string is the serial name formats use to identify this structure, and the
     * count passed here must equal the number of addElement calls that follow.
     */
    override val descriptor =
        PluginGeneratedSerialDescriptor("com.galderel.app.data.Settings", this, 68).apply {
            // Element indices come purely from call order: this is index 0, and each following
            // call is one higher, ending at aiCredits as index 67.
            addElement("onboarded", isOptional = true)
            addElement("introSeen", isOptional = true)
            addElement("mailIntroSeen", isOptional = true)
            addElement("phone", isOptional = true)
            addElement("payMomo", isOptional = true)
            addElement("nextPlan", isOptional = true)
            addElement("nextPlanDays", isOptional = true)
            addElement("authToken", isOptional = true)
            addElement("memberRole", isOptional = true)
            addElement("memberId", isOptional = true)
            addElement("memberName", isOptional = true)
            addElement("memberPages", isOptional = true)
            addElement("memberHome", isOptional = true)
            addElement("memberFocus", isOptional = true)
            addElement("socialApps", isOptional = true)
            addElement("channelModes", isOptional = true)
            addElement("channelMessages", isOptional = true)
            addElement("waConnected", isOptional = true)
            addElement("waCoexist", isOptional = true)
            addElement("fbConnected", isOptional = true)
            addElement("igConnected", isOptional = true)
            addElement("consentVersion", isOptional = true)
            addElement("consentAt", isOptional = true)
            addElement("askName", isOptional = true)
            addElement("askNameMessage", isOptional = true)
            addElement("leadChats", isOptional = true)
            addElement("relayWaiting", isOptional = true)
            addElement("darkMode", isOptional = true)
            addElement("callsAlways", isOptional = true)
            addElement("saveLeads", isOptional = true)
            addElement("leadsSaved", isOptional = true)
            addElement("sharePhoneActivity", isOptional = true)
            // smsResponder is index 32, the first element tracked in the second mask word (omask1
            // bit 0) during decoding.
            addElement("smsResponder", isOptional = true)
            addElement("relayToken", isOptional = true)
            addElement("relayId", isOptional = true)
            addElement("relayKey", isOptional = true)
            addElement("relayEncrypt", isOptional = true)
            addElement("playAccount", isOptional = true)
            addElement("playOn", isOptional = true)
            addElement("currencyCode", isOptional = true)
            addElement("currencySymbol", isOptional = true)
            addElement("relayOn", isOptional = true)
            addElement("relayNumbers", isOptional = true)
            addElement("planLimits", isOptional = true)
            addElement("socialCooldownMinutes", isOptional = true)
            addElement("autoReplyOn", isOptional = true)
            addElement("plan", isOptional = true)
            addElement("planEndsAt", isOptional = true)
            addElement("simSlot", isOptional = true)
            addElement("simChosen", isOptional = true)
            addElement("replyFromCallSim", isOptional = true)
            addElement("bothSims", isOptional = true)
            addElement("simsAsked", isOptional = true)
            addElement("useSenderId", isOptional = true)
            addElement("senderId", isOptional = true)
            addElement("senderIdStatus", isOptional = true)
            addElement("cooldownMinutes", isOptional = true)
            addElement("customSmsNumbers", isOptional = true)
            addElement("syncPhoneContacts", isOptional = true)
            addElement("blocked", isOptional = true)
            addElement("notifyReplies", isOptional = true)
            addElement("notifyChats", isOptional = true)
            addElement("notifyEmail", isOptional = true)
            addElement("notifyNeedsOnly", isOptional = true)
            // notifyLowCredit is index 64, the first element tracked in the third mask word
            // (omask2 bit 0); only four elements, 64 through 67, use that word.
            addElement("notifyLowCredit", isOptional = true)
            addElement("notifyDaily", isOptional = true)
            addElement("smsCredits", isOptional = true)
            addElement("aiCredits", isOptional = true)
        }

    /**
     * Returns one serializer per element, in the same order as the descriptor, so position N here
     * must describe element N; primitives use the built-in serializers directly, while list, map
     * and Plan elements reuse the serializer Settings itself reports at the same index.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Only indices 11, 14, 15, 16, 25, 26, 42, 43, 46, 57 and 59 are read from this array,
        // matching the collection and Plan elements; every other slot is a primitive known here.
        val s = Settings.childSerializers()
        // Laid out three per row, so row R (starting at 0) covers indices 3R to 3R+2; for example
        // the row holding s[42], s[43] and IntSerializer is indices 42, 43, 44, that is
        // relayNumbers, planLimits and socialCooldownMinutes.
        return arrayOf(
            BooleanSerializer, BooleanSerializer, BooleanSerializer,
            StringSerializer, StringSerializer, StringSerializer,
            IntSerializer, StringSerializer, StringSerializer,
            LongSerializer, StringSerializer, s[11],
            StringSerializer, StringSerializer, s[14],
            s[15], s[16], BooleanSerializer,
            BooleanSerializer, BooleanSerializer, BooleanSerializer,
            IntSerializer, LongSerializer, BooleanSerializer,
            StringSerializer, s[25], s[26],
            BooleanSerializer, BooleanSerializer, BooleanSerializer,
            IntSerializer, BooleanSerializer, StringSerializer,
            StringSerializer, StringSerializer, StringSerializer,
            BooleanSerializer, StringSerializer, BooleanSerializer,
            StringSerializer, StringSerializer, BooleanSerializer,
            s[42], s[43], IntSerializer,
            BooleanSerializer, s[46], LongSerializer,
            IntSerializer, BooleanSerializer, BooleanSerializer,
            BooleanSerializer, BooleanSerializer, BooleanSerializer,
            StringSerializer, StringSerializer, IntSerializer,
            s[57], BooleanSerializer, s[59],
            BooleanSerializer, BooleanSerializer, BooleanSerializer,
            BooleanSerializer, BooleanSerializer, BooleanSerializer,
            IntSerializer, IntSerializer,
        )
    }

    /**
     * The unchecked casts below turn the Any? results of decodeSerializableElement back into the
     * declared list, map and Plan types; they hold only as long as childSerializers at each index
     * yields that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): Settings {
        // Every decodeXxxElement call below must happen between beginStructure and endStructure on
        // this same CompositeDecoder.
        val dec = decoder.beginStructure(descriptor)
        // Fetched once per call and indexed by element position, so s[11] is the serializer for
        // memberPages, s[46] the one for plan, and so on.
        val s = Settings.childSerializers()
        // Presence masks: element i sets bit i mod 32 in word i / 32. Element 5 (nextPlan) sets
        // bit 5 of omask0, value 32; element 45 (autoReplyOn) sets bit 13 of omask1, value 8192;
        // element 66 (smsCredits) sets bit 2 of omask2, value 4.
        var omask0 = 0
        var omask1 = 0
        var omask2 = 0
        // These locals hold whatever was decoded; an element that never appears keeps the
        // placeholder assigned here, and its mask bit stays 0 so the constructor can tell it was
        // absent. For several elements, such as relayOn, autoReplyOn, askNameMessage and
        // currencyCode, these placeholders differ from the defaults serialize compares against.
        var onboarded = false
        var introSeen = false
        var mailIntroSeen = false
        var phone = ""
        var payMomo = ""
        var nextPlan = ""
        var nextPlanDays = 0
        var authToken = ""
        var memberRole = ""
        var memberId = 0L
        var memberName = ""
        // Collection locals start empty and are also passed as the previous value to
        // decodeSerializableElement, so a format that merges into an existing value starts from
        // this empty list or map.
        var memberPages: List<String> = emptyList()
        var memberHome = ""
        var memberFocus = ""
        var socialApps: List<String> = emptyList()
        var channelModes: Map<String, String> = mapOf()
        var channelMessages: Map<String, String> = mapOf()
        var waConnected = false
        var waCoexist = false
        var fbConnected = false
        var igConnected = false
        var consentVersion = 0
        var consentAt = 0L
        var askName = false
        var askNameMessage = ""
        var leadChats: Map<String, String> = mapOf()
        var relayWaiting: Map<String, String> = mapOf()
        var darkMode = false
        var callsAlways = false
        var saveLeads = false
        var leadsSaved = 0
        var sharePhoneActivity = false
        var smsResponder = ""
        var relayToken = ""
        var relayId = ""
        var relayKey = ""
        var relayEncrypt = false
        var playAccount = ""
        var playOn = false
        var currencyCode = ""
        var currencySymbol = ""
        var relayOn = false
        var relayNumbers: List<String> = emptyList()
        var planLimits: Map<String, Int> = mapOf()
        var socialCooldownMinutes = 0
        var autoReplyOn = false
        // Plan starts as null here even though serialize treats Plan.FREE as the default; when the
        // element is absent its mask bit (omask1 bit 14) stays clear and null is what reaches the
        // constructor.
        var plan: Plan? = null
        var planEndsAt = 0L
        var simSlot = 0
        var simChosen = false
        var replyFromCallSim = false
        var bothSims = false
        var simsAsked = false
        var useSenderId = false
        var senderId = ""
        var senderIdStatus = ""
        var cooldownMinutes = 0
        var customSmsNumbers: List<String> = emptyList()
        var syncPhoneContacts = false
        var blocked: List<String> = emptyList()
        var notifyReplies = false
        var notifyChats = false
        var notifyEmail = false
        var notifyNeedsOnly = false
        var notifyLowCredit = false
        var notifyDaily = false
        var smsCredits = 0
        var aiCredits = 0

        // Loops until the decoder reports DECODE_DONE, taking elements in whatever order the input
        // presents them, not descriptor order. Empty input ends at once with all three masks 0. A
        // repeated element is decoded again and overwrites the earlier value, and its bit simply
        // stays set.
        var done = false
        while (!done) {
            // decodeElementIndex yields descriptor positions; an index with no matching branch,
            // i.e. outside 0..67, raises UnknownFieldException. Whether a key that is unknown by
            // name reaches that branch or is skipped depends on the decoder.
            when (val i = dec.decodeElementIndex(descriptor)) {
                // DECODE_DONE only ends the loop; endStructure still has to run after it.
                CompositeDecoder.DECODE_DONE -> done = true
                // Each branch decodes with the primitive method matching the element's type in
                // childSerializers and then marks the element as seen; using the wrong decode
                // method for an index would misread the input.
                0 -> { onboarded = dec.decodeBooleanElement(descriptor, 0); omask0 = omask0 or (1 shl 0) }
                1 -> { introSeen = dec.decodeBooleanElement(descriptor, 1); omask0 = omask0 or (1 shl 1) }
                2 -> { mailIntroSeen = dec.decodeBooleanElement(descriptor, 2); omask0 = omask0 or (1 shl 2) }
                3 -> { phone = dec.decodeStringElement(descriptor, 3); omask0 = omask0 or (1 shl 3) }
                4 -> { payMomo = dec.decodeStringElement(descriptor, 4); omask0 = omask0 or (1 shl 4) }
                5 -> { nextPlan = dec.decodeStringElement(descriptor, 5); omask0 = omask0 or (1 shl 5) }
                6 -> { nextPlanDays = dec.decodeIntElement(descriptor, 6); omask0 = omask0 or (1 shl 6) }
                7 -> { authToken = dec.decodeStringElement(descriptor, 7); omask0 = omask0 or (1 shl 7) }
                8 -> { memberRole = dec.decodeStringElement(descriptor, 8); omask0 = omask0 or (1 shl 8) }
                9 -> { memberId = dec.decodeLongElement(descriptor, 9); omask0 = omask0 or (1 shl 9) }
                10 -> { memberName = dec.decodeStringElement(descriptor, 10); omask0 = omask0 or (1 shl 10) }
                // Collections go through decodeSerializableElement with the serializer from the
                // same index in Settings.childSerializers(), and the result is cast to the local's
                // type.
                11 -> { memberPages = dec.decodeSerializableElement(descriptor, 11, s[11], memberPages) as List<String>; omask0 = omask0 or (1 shl 11) }
                12 -> { memberHome = dec.decodeStringElement(descriptor, 12); omask0 = omask0 or (1 shl 12) }
                13 -> { memberFocus = dec.decodeStringElement(descriptor, 13); omask0 = omask0 or (1 shl 13) }
                14 -> { socialApps = dec.decodeSerializableElement(descriptor, 14, s[14], socialApps) as List<String>; omask0 = omask0 or (1 shl 14) }
                15 -> { channelModes = dec.decodeSerializableElement(descriptor, 15, s[15], channelModes) as Map<String, String>; omask0 = omask0 or (1 shl 15) }
                16 -> { channelMessages = dec.decodeSerializableElement(descriptor, 16, s[16], channelMessages) as Map<String, String>; omask0 = omask0 or (1 shl 16) }
                17 -> { waConnected = dec.decodeBooleanElement(descriptor, 17); omask0 = omask0 or (1 shl 17) }
                18 -> { waCoexist = dec.decodeBooleanElement(descriptor, 18); omask0 = omask0 or (1 shl 18) }
                19 -> { fbConnected = dec.decodeBooleanElement(descriptor, 19); omask0 = omask0 or (1 shl 19) }
                20 -> { igConnected = dec.decodeBooleanElement(descriptor, 20); omask0 = omask0 or (1 shl 20) }
                21 -> { consentVersion = dec.decodeIntElement(descriptor, 21); omask0 = omask0 or (1 shl 21) }
                22 -> { consentAt = dec.decodeLongElement(descriptor, 22); omask0 = omask0 or (1 shl 22) }
                23 -> { askName = dec.decodeBooleanElement(descriptor, 23); omask0 = omask0 or (1 shl 23) }
                24 -> { askNameMessage = dec.decodeStringElement(descriptor, 24); omask0 = omask0 or (1 shl 24) }
                25 -> { leadChats = dec.decodeSerializableElement(descriptor, 25, s[25], leadChats) as Map<String, String>; omask0 = omask0 or (1 shl 25) }
                26 -> { relayWaiting = dec.decodeSerializableElement(descriptor, 26, s[26], relayWaiting) as Map<String, String>; omask0 = omask0 or (1 shl 26) }
                27 -> { darkMode = dec.decodeBooleanElement(descriptor, 27); omask0 = omask0 or (1 shl 27) }
                28 -> { callsAlways = dec.decodeBooleanElement(descriptor, 28); omask0 = omask0 or (1 shl 28) }
                29 -> { saveLeads = dec.decodeBooleanElement(descriptor, 29); omask0 = omask0 or (1 shl 29) }
                30 -> { leadsSaved = dec.decodeIntElement(descriptor, 30); omask0 = omask0 or (1 shl 30) }
                // Index 31 uses 1 shl 31, the sign bit, so once sharePhoneActivity is present
                // omask0 becomes negative, e.g. Int.MIN_VALUE if only this element appeared; this
                // is expected, since the masks are read as bit sets, not as counts.
                31 -> { sharePhoneActivity = dec.decodeBooleanElement(descriptor, 31); omask0 = omask0 or (1 shl 31) }
                // From index 32 on the bit position restarts at 0 in omask1, i.e. bit = index
                // minus 32; keep that offset when adding elements to this range.
                32 -> { smsResponder = dec.decodeStringElement(descriptor, 32); omask1 = omask1 or (1 shl 0) }
                33 -> { relayToken = dec.decodeStringElement(descriptor, 33); omask1 = omask1 or (1 shl 1) }
                34 -> { relayId = dec.decodeStringElement(descriptor, 34); omask1 = omask1 or (1 shl 2) }
                35 -> { relayKey = dec.decodeStringElement(descriptor, 35); omask1 = omask1 or (1 shl 3) }
                36 -> { relayEncrypt = dec.decodeBooleanElement(descriptor, 36); omask1 = omask1 or (1 shl 4) }
                37 -> { playAccount = dec.decodeStringElement(descriptor, 37); omask1 = omask1 or (1 shl 5) }
                38 -> { playOn = dec.decodeBooleanElement(descriptor, 38); omask1 = omask1 or (1 shl 6) }
                39 -> { currencyCode = dec.decodeStringElement(descriptor, 39); omask1 = omask1 or (1 shl 7) }
                40 -> { currencySymbol = dec.decodeStringElement(descriptor, 40); omask1 = omask1 or (1 shl 8) }
                41 -> { relayOn = dec.decodeBooleanElement(descriptor, 41); omask1 = omask1 or (1 shl 9) }
                42 -> { relayNumbers = dec.decodeSerializableElement(descriptor, 42, s[42], relayNumbers) as List<String>; omask1 = omask1 or (1 shl 10) }
                43 -> { planLimits = dec.decodeSerializableElement(descriptor, 43, s[43], planLimits) as Map<String, Int>; omask1 = omask1 or (1 shl 11) }
                44 -> { socialCooldownMinutes = dec.decodeIntElement(descriptor, 44); omask1 = omask1 or (1 shl 12) }
                45 -> { autoReplyOn = dec.decodeBooleanElement(descriptor, 45); omask1 = omask1 or (1 shl 13) }
                // The decoded value replaces the local plan; the casts here assume s[46] produces
                // a Plan.
                46 -> { plan = dec.decodeSerializableElement(descriptor, 46, s[46], plan) as Plan; omask1 = omask1 or (1 shl 14) }
                47 -> { planEndsAt = dec.decodeLongElement(descriptor, 47); omask1 = omask1 or (1 shl 15) }
                48 -> { simSlot = dec.decodeIntElement(descriptor, 48); omask1 = omask1 or (1 shl 16) }
                49 -> { simChosen = dec.decodeBooleanElement(descriptor, 49); omask1 = omask1 or (1 shl 17) }
                50 -> { replyFromCallSim = dec.decodeBooleanElement(descriptor, 50); omask1 = omask1 or (1 shl 18) }
                51 -> { bothSims = dec.decodeBooleanElement(descriptor, 51); omask1 = omask1 or (1 shl 19) }
                52 -> { simsAsked = dec.decodeBooleanElement(descriptor, 52); omask1 = omask1 or (1 shl 20) }
                53 -> { useSenderId = dec.decodeBooleanElement(descriptor, 53); omask1 = omask1 or (1 shl 21) }
                54 -> { senderId = dec.decodeStringElement(descriptor, 54); omask1 = omask1 or (1 shl 22) }
                55 -> { senderIdStatus = dec.decodeStringElement(descriptor, 55); omask1 = omask1 or (1 shl 23) }
                56 -> { cooldownMinutes = dec.decodeIntElement(descriptor, 56); omask1 = omask1 or (1 shl 24) }
                57 -> { customSmsNumbers = dec.decodeSerializableElement(descriptor, 57, s[57], customSmsNumbers) as List<String>; omask1 = omask1 or (1 shl 25) }
                58 -> { syncPhoneContacts = dec.decodeBooleanElement(descriptor, 58); omask1 = omask1 or (1 shl 26) }
                59 -> { blocked = dec.decodeSerializableElement(descriptor, 59, s[59], blocked) as List<String>; omask1 = omask1 or (1 shl 27) }
                60 -> { notifyReplies = dec.decodeBooleanElement(descriptor, 60); omask1 = omask1 or (1 shl 28) }
                61 -> { notifyChats = dec.decodeBooleanElement(descriptor, 61); omask1 = omask1 or (1 shl 29) }
                62 -> { notifyEmail = dec.decodeBooleanElement(descriptor, 62); omask1 = omask1 or (1 shl 30) }
                63 -> { notifyNeedsOnly = dec.decodeBooleanElement(descriptor, 63); omask1 = omask1 or (1 shl 31) }
                // From index 64 on bits go into omask2 at position index minus 64, so element 67
                // (aiCredits) uses bit 3.
                64 -> { notifyLowCredit = dec.decodeBooleanElement(descriptor, 64); omask2 = omask2 or (1 shl 0) }
                65 -> { notifyDaily = dec.decodeBooleanElement(descriptor, 65); omask2 = omask2 or (1 shl 1) }
                66 -> { smsCredits = dec.decodeIntElement(descriptor, 66); omask2 = omask2 or (1 shl 2) }
                67 -> { aiCredits = dec.decodeIntElement(descriptor, 67); omask2 = omask2 or (1 shl 3) }
                else -> throw UnknownFieldException(i)
            }
        }
        // Closes the structure only after DECODE_DONE; if an element fails to decode or an unknown
        // index throws, this is never reached and no Settings is built.
        dec.endStructure(descriptor)
        // Passes the three presence masks along with every decoded local; the masks are what
        // separate an element that was absent from one decoded with a value equal to its
        // placeholder, such as an explicit false or 0.
        return Settings(
            seen0 = omask0,
            seen1 = omask1,
            seen2 = omask2,
            onboarded = onboarded,
            introSeen = introSeen,
            mailIntroSeen = mailIntroSeen,
            phone = phone,
            payMomo = payMomo,
            nextPlan = nextPlan,
            nextPlanDays = nextPlanDays,
            authToken = authToken,
            memberRole = memberRole,
            memberId = memberId,
            memberName = memberName,
            memberPages = memberPages,
            memberHome = memberHome,
            memberFocus = memberFocus,
            socialApps = socialApps,
            channelModes = channelModes,
            channelMessages = channelMessages,
            waConnected = waConnected,
            waCoexist = waCoexist,
            fbConnected = fbConnected,
            igConnected = igConnected,
            consentVersion = consentVersion,
            consentAt = consentAt,
            askName = askName,
            askNameMessage = askNameMessage,
            leadChats = leadChats,
            relayWaiting = relayWaiting,
            darkMode = darkMode,
            callsAlways = callsAlways,
            saveLeads = saveLeads,
            leadsSaved = leadsSaved,
            sharePhoneActivity = sharePhoneActivity,
            smsResponder = smsResponder,
            relayToken = relayToken,
            relayId = relayId,
            relayKey = relayKey,
            relayEncrypt = relayEncrypt,
            playAccount = playAccount,
            playOn = playOn,
            currencyCode = currencyCode,
            currencySymbol = currencySymbol,
            relayOn = relayOn,
            relayNumbers = relayNumbers,
            planLimits = planLimits,
            socialCooldownMinutes = socialCooldownMinutes,
            autoReplyOn = autoReplyOn,
            plan = plan,
            planEndsAt = planEndsAt,
            simSlot = simSlot,
            simChosen = simChosen,
            replyFromCallSim = replyFromCallSim,
            bothSims = bothSims,
            simsAsked = simsAsked,
            useSenderId = useSenderId,
            senderId = senderId,
            senderIdStatus = senderIdStatus,
            cooldownMinutes = cooldownMinutes,
            customSmsNumbers = customSmsNumbers,
            syncPhoneContacts = syncPhoneContacts,
            blocked = blocked,
            notifyReplies = notifyReplies,
            notifyChats = notifyChats,
            notifyEmail = notifyEmail,
            notifyNeedsOnly = notifyNeedsOnly,
            notifyLowCredit = notifyLowCredit,
            notifyDaily = notifyDaily,
            smsCredits = smsCredits,
            aiCredits = aiCredits,
        )
    }

    /**
     * The casts to KSerializer<Any?> below let each list, map and Plan value be passed to
     * encodeSerializableElement without its static type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: Settings) {
        // All encodeXxxElement calls must fall between this beginStructure and the closing
        // endStructure on the same encoder.
        val enc = encoder.beginStructure(descriptor)
        // Index-aligned like in deserialize: s[N] is only read for the collection and Plan
        // elements, with the same index as the element being written.
        val s = Settings.childSerializers()
        // Each element is written only if the format asks for defaults
        // (shouldEncodeElementDefault) or the value differs from its default. For a Boolean with
        // default false the test is the value itself, so onboarded = true is written and false is
        // left out.
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.onboarded) enc.encodeBooleanElement(descriptor, 0, value.onboarded)
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.introSeen) enc.encodeBooleanElement(descriptor, 1, value.introSeen)
        if (enc.shouldEncodeElementDefault(descriptor, 2) || value.mailIntroSeen) enc.encodeBooleanElement(descriptor, 2, value.mailIntroSeen)
        if (enc.shouldEncodeElementDefault(descriptor, 3) || value.phone != "") enc.encodeStringElement(descriptor, 3, value.phone)
        if (enc.shouldEncodeElementDefault(descriptor, 4) || value.payMomo != "") enc.encodeStringElement(descriptor, 4, value.payMomo)
        if (enc.shouldEncodeElementDefault(descriptor, 5) || value.nextPlan != "") enc.encodeStringElement(descriptor, 5, value.nextPlan)
        if (enc.shouldEncodeElementDefault(descriptor, 6) || value.nextPlanDays != 0) enc.encodeIntElement(descriptor, 6, value.nextPlanDays)
        if (enc.shouldEncodeElementDefault(descriptor, 7) || value.authToken != "") enc.encodeStringElement(descriptor, 7, value.authToken)
        if (enc.shouldEncodeElementDefault(descriptor, 8) || value.memberRole != "") enc.encodeStringElement(descriptor, 8, value.memberRole)
        if (enc.shouldEncodeElementDefault(descriptor, 9) || value.memberId != 0L) enc.encodeLongElement(descriptor, 9, value.memberId)
        if (enc.shouldEncodeElementDefault(descriptor, 10) || value.memberName != "") enc.encodeStringElement(descriptor, 10, value.memberName)
        // Collections count as default when equal to an empty list or map; equality is by content,
        // so any non-empty memberPages is written, e.g. one page gives a one-element list.
        if (enc.shouldEncodeElementDefault(descriptor, 11) || value.memberPages != emptyList<Any?>()) enc.encodeSerializableElement(descriptor, 11, s[11] as KSerializer<Any?>, value.memberPages)
        if (enc.shouldEncodeElementDefault(descriptor, 12) || value.memberHome != "") enc.encodeStringElement(descriptor, 12, value.memberHome)
        if (enc.shouldEncodeElementDefault(descriptor, 13) || value.memberFocus != "") enc.encodeStringElement(descriptor, 13, value.memberFocus)
        if (enc.shouldEncodeElementDefault(descriptor, 14) || value.socialApps != emptyList<Any?>()) enc.encodeSerializableElement(descriptor, 14, s[14] as KSerializer<Any?>, value.socialApps)
        if (enc.shouldEncodeElementDefault(descriptor, 15) || value.channelModes != emptyMap<Any?, Any?>()) enc.encodeSerializableElement(descriptor, 15, s[15] as KSerializer<Any?>, value.channelModes)
        if (enc.shouldEncodeElementDefault(descriptor, 16) || value.channelMessages != emptyMap<Any?, Any?>()) enc.encodeSerializableElement(descriptor, 16, s[16] as KSerializer<Any?>, value.channelMessages)
        if (enc.shouldEncodeElementDefault(descriptor, 17) || value.waConnected) enc.encodeBooleanElement(descriptor, 17, value.waConnected)
        if (enc.shouldEncodeElementDefault(descriptor, 18) || value.waCoexist) enc.encodeBooleanElement(descriptor, 18, value.waCoexist)
        if (enc.shouldEncodeElementDefault(descriptor, 19) || value.fbConnected) enc.encodeBooleanElement(descriptor, 19, value.fbConnected)
        if (enc.shouldEncodeElementDefault(descriptor, 20) || value.igConnected) enc.encodeBooleanElement(descriptor, 20, value.igConnected)
        if (enc.shouldEncodeElementDefault(descriptor, 21) || value.consentVersion != 0) enc.encodeIntElement(descriptor, 21, value.consentVersion)
        if (enc.shouldEncodeElementDefault(descriptor, 22) || value.consentAt != 0L) enc.encodeLongElement(descriptor, 22, value.consentAt)
        if (enc.shouldEncodeElementDefault(descriptor, 23) || value.askName) enc.encodeBooleanElement(descriptor, 23, value.askName)
        // The default for askNameMessage is this non-empty template, so only a changed message is
        // written; an empty string differs from it and is written explicitly.
        if (enc.shouldEncodeElementDefault(descriptor, 24) || value.askNameMessage != "Hi, thanks for calling {business}. Sorry we couldn't pick up. May I know your name?") enc.encodeStringElement(descriptor, 24, value.askNameMessage)
        if (enc.shouldEncodeElementDefault(descriptor, 25) || value.leadChats != emptyMap<Any?, Any?>()) enc.encodeSerializableElement(descriptor, 25, s[25] as KSerializer<Any?>, value.leadChats)
        if (enc.shouldEncodeElementDefault(descriptor, 26) || value.relayWaiting != emptyMap<Any?, Any?>()) enc.encodeSerializableElement(descriptor, 26, s[26] as KSerializer<Any?>, value.relayWaiting)
        if (enc.shouldEncodeElementDefault(descriptor, 27) || value.darkMode) enc.encodeBooleanElement(descriptor, 27, value.darkMode)
        if (enc.shouldEncodeElementDefault(descriptor, 28) || value.callsAlways) enc.encodeBooleanElement(descriptor, 28, value.callsAlways)
        if (enc.shouldEncodeElementDefault(descriptor, 29) || value.saveLeads) enc.encodeBooleanElement(descriptor, 29, value.saveLeads)
        if (enc.shouldEncodeElementDefault(descriptor, 30) || value.leadsSaved != 0) enc.encodeIntElement(descriptor, 30, value.leadsSaved)
        if (enc.shouldEncodeElementDefault(descriptor, 31) || value.sharePhoneActivity) enc.encodeBooleanElement(descriptor, 31, value.sharePhoneActivity)
        if (enc.shouldEncodeElementDefault(descriptor, 32) || value.smsResponder != "") enc.encodeStringElement(descriptor, 32, value.smsResponder)
        if (enc.shouldEncodeElementDefault(descriptor, 33) || value.relayToken != "") enc.encodeStringElement(descriptor, 33, value.relayToken)
        if (enc.shouldEncodeElementDefault(descriptor, 34) || value.relayId != "") enc.encodeStringElement(descriptor, 34, value.relayId)
        if (enc.shouldEncodeElementDefault(descriptor, 35) || value.relayKey != "") enc.encodeStringElement(descriptor, 35, value.relayKey)
        if (enc.shouldEncodeElementDefault(descriptor, 36) || value.relayEncrypt) enc.encodeBooleanElement(descriptor, 36, value.relayEncrypt)
        if (enc.shouldEncodeElementDefault(descriptor, 37) || value.playAccount != "") enc.encodeStringElement(descriptor, 37, value.playAccount)
        if (enc.shouldEncodeElementDefault(descriptor, 38) || value.playOn) enc.encodeBooleanElement(descriptor, 38, value.playOn)
        // The currency code and symbol are compared with fixed non-empty defaults; values equal to
        // them are left out unless defaults are requested, so a reader gets them back only through
        // the constructor's handling of absent elements.
        if (enc.shouldEncodeElementDefault(descriptor, 39) || value.currencyCode != "GHS") enc.encodeStringElement(descriptor, 39, value.currencyCode)
        if (enc.shouldEncodeElementDefault(descriptor, 40) || value.currencySymbol != "GH\u20b5") enc.encodeStringElement(descriptor, 40, value.currencySymbol)
        // relayOn has default true, so the test is negated: a true value is left out and a false
        // value is written. autoReplyOn, notifyReplies, notifyNeedsOnly and notifyLowCredit use
        // the same inverted test.
        if (enc.shouldEncodeElementDefault(descriptor, 41) || !value.relayOn) enc.encodeBooleanElement(descriptor, 41, value.relayOn)
        if (enc.shouldEncodeElementDefault(descriptor, 42) || value.relayNumbers != emptyList<Any?>()) enc.encodeSerializableElement(descriptor, 42, s[42] as KSerializer<Any?>, value.relayNumbers)
        if (enc.shouldEncodeElementDefault(descriptor, 43) || value.planLimits != emptyMap<Any?, Any?>()) enc.encodeSerializableElement(descriptor, 43, s[43] as KSerializer<Any?>, value.planLimits)
        // Both cooldowns, this one and cooldownMinutes, default to 30; a value of 30 is skipped,
        // while 0 or 45 is written.
        if (enc.shouldEncodeElementDefault(descriptor, 44) || value.socialCooldownMinutes != 30) enc.encodeIntElement(descriptor, 44, value.socialCooldownMinutes)
        if (enc.shouldEncodeElementDefault(descriptor, 45) || !value.autoReplyOn) enc.encodeBooleanElement(descriptor, 45, value.autoReplyOn)
        // Plan.FREE is the default here, so a FREE plan is left out, while any other Plan, or
        // null, counts as different from the default and is written.
        if (enc.shouldEncodeElementDefault(descriptor, 46) || value.plan != Plan.FREE) enc.encodeSerializableElement(descriptor, 46, s[46] as KSerializer<Any?>, value.plan)
        if (enc.shouldEncodeElementDefault(descriptor, 47) || value.planEndsAt != 0L) enc.encodeLongElement(descriptor, 47, value.planEndsAt)
        if (enc.shouldEncodeElementDefault(descriptor, 48) || value.simSlot != 0) enc.encodeIntElement(descriptor, 48, value.simSlot)
        if (enc.shouldEncodeElementDefault(descriptor, 49) || value.simChosen) enc.encodeBooleanElement(descriptor, 49, value.simChosen)
        if (enc.shouldEncodeElementDefault(descriptor, 50) || value.replyFromCallSim) enc.encodeBooleanElement(descriptor, 50, value.replyFromCallSim)
        if (enc.shouldEncodeElementDefault(descriptor, 51) || value.bothSims) enc.encodeBooleanElement(descriptor, 51, value.bothSims)
        if (enc.shouldEncodeElementDefault(descriptor, 52) || value.simsAsked) enc.encodeBooleanElement(descriptor, 52, value.simsAsked)
        if (enc.shouldEncodeElementDefault(descriptor, 53) || value.useSenderId) enc.encodeBooleanElement(descriptor, 53, value.useSenderId)
        if (enc.shouldEncodeElementDefault(descriptor, 54) || value.senderId != "") enc.encodeStringElement(descriptor, 54, value.senderId)
        if (enc.shouldEncodeElementDefault(descriptor, 55) || value.senderIdStatus != "") enc.encodeStringElement(descriptor, 55, value.senderIdStatus)
        if (enc.shouldEncodeElementDefault(descriptor, 56) || value.cooldownMinutes != 30) enc.encodeIntElement(descriptor, 56, value.cooldownMinutes)
        if (enc.shouldEncodeElementDefault(descriptor, 57) || value.customSmsNumbers != emptyList<Any?>()) enc.encodeSerializableElement(descriptor, 57, s[57] as KSerializer<Any?>, value.customSmsNumbers)
        if (enc.shouldEncodeElementDefault(descriptor, 58) || value.syncPhoneContacts) enc.encodeBooleanElement(descriptor, 58, value.syncPhoneContacts)
        if (enc.shouldEncodeElementDefault(descriptor, 59) || value.blocked != emptyList<Any?>()) enc.encodeSerializableElement(descriptor, 59, s[59] as KSerializer<Any?>, value.blocked)
        // Notification flags mix defaults: notifyReplies, notifyNeedsOnly and notifyLowCredit
        // default to true (written when false), while notifyChats, notifyEmail and notifyDaily
        // default to false (written when true).
        if (enc.shouldEncodeElementDefault(descriptor, 60) || !value.notifyReplies) enc.encodeBooleanElement(descriptor, 60, value.notifyReplies)
        if (enc.shouldEncodeElementDefault(descriptor, 61) || value.notifyChats) enc.encodeBooleanElement(descriptor, 61, value.notifyChats)
        if (enc.shouldEncodeElementDefault(descriptor, 62) || value.notifyEmail) enc.encodeBooleanElement(descriptor, 62, value.notifyEmail)
        if (enc.shouldEncodeElementDefault(descriptor, 63) || !value.notifyNeedsOnly) enc.encodeBooleanElement(descriptor, 63, value.notifyNeedsOnly)
        if (enc.shouldEncodeElementDefault(descriptor, 64) || !value.notifyLowCredit) enc.encodeBooleanElement(descriptor, 64, value.notifyLowCredit)
        if (enc.shouldEncodeElementDefault(descriptor, 65) || value.notifyDaily) enc.encodeBooleanElement(descriptor, 65, value.notifyDaily)
        if (enc.shouldEncodeElementDefault(descriptor, 66) || value.smsCredits != 0) enc.encodeIntElement(descriptor, 66, value.smsCredits)
        // Credit counters default to 0, so smsCredits = 0 and aiCredits = 0 are never written
        // unless defaults are requested; any other number, negatives included, is.
        if (enc.shouldEncodeElementDefault(descriptor, 67) || value.aiCredits != 0) enc.encodeIntElement(descriptor, 67, value.aiCredits)
        // Ends the structure after the last element; the writes above go in ascending index order,
        // though a decoder reading them back takes elements in any order.
        enc.endStructure(descriptor)
    }
}
