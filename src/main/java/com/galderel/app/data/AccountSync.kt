/*
 * Keeps local app state in step with the server account and writes phone contacts from server
 * data. refresh is the entry point. It reads the saved token, fetches the account, and then either
 * applies the member scope and stops, or goes on through the business profile, account and relay
 * settings, the relay contact, new leads via sync, and finally uploads the local templates. apply
 * and withMember are pure transforms called inside store.update lambdas, so they always run on
 * whatever state is current at that moment. saveOne, sync and the relay contact each insert a
 * standalone raw contact in one batch; sync and the relay step remember what they wrote in
 * SharedPreferences, so repeated refreshes don't duplicate contacts, and key returns a Keystore
 * AES-GCM key, creating it on the first call.
 */
package com.galderel.app.data

import android.Manifest
import android.content.ContentProviderOperation
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.security.KeyStore
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Holds no fields of its own; the only persistent state it touches is GalderelStore, two
 * SharedPreferences files, the contacts provider and the Android Keystore.
 */
object AccountSync {
    private val refreshLock = Mutex()

    /** Apply server-owned fields from /me. */
    fun apply(state: AppState, a: Account, info: SenderIdInfo?): AppState {
        // A plan name that matches no Plan entry makes valueOf throw, which falls back to FREE
        // instead of failing the whole apply.
        val served = runCatching { Plan.valueOf(a.plan) }.getOrDefault(Plan.FREE)
        // The sender id keeps the local value when info is null or its id is blank, and the status
        // keeps it when info or its status is null; billing and credit fields are overwritten
        // every time.
        return state.copy(
            settings = state.settings.copy(
                plan = served,
                // billing fields always follow what the server reports
                planEndsAt = a.planEndsAt,
                nextPlan = a.nextPlan,
                nextPlanDays = a.nextPlanDays,
                senderId = info?.sender_id?.takeIf { it.isNotBlank() } ?: state.settings.senderId,
                senderIdStatus = info?.status ?: state.settings.senderIdStatus,
                smsCredits = a.smsCredits,
                aiCredits = a.aiCredits,
            )
        )
    }

    /**
     * Save one customer's typed name as a new phone contact, unless the number is already known.
     * Always a separate rawContact, so a typed name is never merged into an existing contact.
     */
    fun saveOne(ctx: Context, number: String, name: String): Boolean {
        // Each refusal below returns false without touching the provider, so the caller cannot
        // tell a missing permission from a known number or a non-name.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CONTACTS)
            != PackageManager.PERMISSION_GRANTED) return false
        // A name such as "0244" or "???" has no letter and is refused, while "Ama 2" passes.
        if (name.none(Char::isLetter)) return false            // numbers/noise aren't a name
        // A non-null result from Contacts.nameFor counts as already known, and then nothing is
        // written.
        if (Contacts.nameFor(ctx, number) != null) return false // already known
        // Any exception thrown while building or applying the batch becomes false through
        // getOrDefault.
        return runCatching {
            // Operation 0 creates the raw contact with a null account type and name; every later
            // row takes its id through withValueBackReference(..., 0), so that insert must stay
            // first. The display name is cut to 60 characters.
            val ops = arrayListOf(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build(),
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name.take(60)).build(),
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build(),
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Note.NOTE, "Customer · name collected by Galderel after a call").build(),
            )
            // True is returned only when applyBatch completes without throwing.
            ctx.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            true
        }.getOrDefault(false)
    }

    /** Apply a server-side member into local settings: role, id, name, granted pages, home and
     *  focus. null = "you're not a member" → the member fields are cleared. */
    fun withMember(s: Settings, info: MemberInfo?): Settings = if (info == null)
        /**
         * A cleared scope is blank strings, id 0 and no pages. When info is present, a blank role
         * becomes "agent" and an empty page list becomes just "inbox", so a member always has at
         * least one page; home and focus are copied as sent, even if blank.
         */
        s.copy(
            memberRole = "",
            memberId = 0L,
            memberName = "",
            memberPages = emptyList(),
            memberHome = "",
            memberFocus = "",
        )
    else
        s.copy(
            memberRole = info.role.ifBlank { "agent" },
            memberId = info.id,
            memberName = info.name,
            memberPages = info.pages.ifEmpty { listOf("inbox") },
            memberHome = info.home,
            memberFocus = info.focus,
        )

    // ── device-bound key (Android Keystore) ───────────────────────────────────
    // AES-GCM key kept in the Android Keystore; created on first use.
    @Synchronized
    fun key(): SecretKey {
        // @Synchronized on the object stops two first calls from both missing the alias and
        // generating twice. The AndroidKeyStore instance must be loaded with null parameters
        // before getKey can be used.
        val ks = KeyStore.getInstance("AndroidKeyStore")
        ks.load(null)
        (ks.getKey("galderel.sms.responder.v1", null) as? SecretKey)?.let { return it }
        // Reached only when the alias holds no SecretKey; the generated key is stored under that
        // alias, so later calls return it from getKey.
        val gen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        // GCM needs no padding, and the key is limited to encrypt and decrypt.
        gen.init(
            KeyGenParameterSpec.Builder("galderel.sms.responder.v1", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
        )
        // generateKey both stores the key in the keystore and returns it.
        return gen.generateKey()
    }

    /** Pull the latest state from the server: currency, plan, sender id, credits, member
     *  scope, business profile/templates, the relay contact and new leads. */
    // One refresh at a time: a start's refresh and a resume's both read /me, and the one that
    // answered first must not land last over the newer one (a channel just connected read as off).
    suspend fun refresh(context: Context): Unit = refreshLock.withLock {
        // Each store.state.first() below takes a fresh snapshot, so later reads include updates
        // made earlier in this call.
        val store = GalderelStore.get(context)
        // nothing to refresh without a saved token
        val st = store.state.first()
        val tk = st.settings.authToken
        // A blank token returns before any network call, leaving state untouched.
        if (tk.isBlank()) return
        // make sure the API client carries the saved token
        if (GalderelApi.authToken.isBlank()) GalderelApi.authToken = store.state.first().settings.authToken
        // The symbol is set from saved state before the /me call, so it is in place even if that
        // call fails; the fallback is used only when nothing is saved.
        BizMoney.symbol = store.state.first().settings.currencySymbol.ifBlank { "GH₵" }  // show this device's last-known sign instantly
        // Any failure ends refresh. Only a 401 ApiError clears the token, and the edit compares
        // against tk, so a token saved in the meantime is not wiped.
        val a = GalderelApi.me(tk).getOrElse { e ->
            // the server rejected the token → drop it
            if (e is ApiError && e.code == 401) store.update { cur ->
                if (cur.settings.authToken == tk) cur.copy(settings = cur.settings.copy(authToken = "")) else cur
            }
            return  // otherwise keep last-known state
        }
        // A null currency leaves code and symbol as they are; otherwise the symbol is read again
        // after the update, so the blank fallback still applies.
        a.currency?.let { c ->
            store.update { it.copy(settings = it.settings.copy(currencyCode = c.code, currencySymbol = c.symbol)) }
            BizMoney.symbol = store.state.first().settings.currencySymbol.ifBlank { "GH₵" }
        }

        // A member takes the server's account state and their member scope; nothing else is refreshed.
        val member = a.member
        // A member gets the account fields, member scope and channel flags in one update, then
        // refresh returns, skipping the business, relay, leads and template-upload steps.
        if (member != null) {
            // apply runs first and withMember runs on its result, so the member fields sit on top
            // of the server account state.
            store.update { s ->
                val applied = AccountSync.apply(s, a.account, a.senderId)
                applied.copy(
                    settings = AccountSync.withMember(applied.settings, member).copy(
                        waConnected = a.waConnected,
                        fbConnected = a.fbConnected,
                        igConnected = a.igConnected,
                    )
                )
            }
            return
        }
        // no longer a member → clear the stale member scope
        if (store.state.first().settings.isTeam()) store.update {
            it.copy(settings = AccountSync.withMember(it.settings, null))
        }

        // Business: the profile carries the shop name; templates map to local rules. Templates are
        // only adopted while there's no local shop name yet.
        val blankProfile = store.state.first().profile.name.isBlank()
        // blankProfile is read before the business call, so templates are adopted based on the
        // shop name at that point. A failed business call skips this step without error.
        GalderelApi.business().getOrNull()?.let { biz ->
            store.update { cur ->
                var n = cur
                // never replace the local profile with one that has a blank name
                if (!biz.profile?.name.isNullOrBlank()) {
                    // The server profile replaces the local one, but photos always keep the local
                    // list.
                    biz.profile?.let { p -> n = n.copy(profile = p.copy(photos = n.profile.photos)) }
                }
                // Each template key must match a Trigger name exactly; unknown keys and blank
                // messages are skipped.
                if (blankProfile) biz.templates.forEach { (trig, msg) ->
                    val t = runCatching { Trigger.valueOf(trig) }.getOrNull()
                    if (t != null && msg.isNotBlank())
                        // The rule list is rebuilt with one entry per Trigger in enum order. For
                        // example, a template "MISSED" with a message changes only the MISSED
                        // rule, and every other rule is copied from n.rule unchanged.
                        n = n.copy(rules = Trigger.entries.map { rt -> if (rt == t) n.rule(rt).copy(message = msg) else n.rule(rt) })
                }
                n
            }
        }

        // account state, connected channels, relay settings and plan limits from /me
        store.update { s ->
            val applied = AccountSync.apply(s, a.account, a.senderId)
            // cur is taken after apply, so the relay fallbacks below compare against the settings
            // apply produced.
            val cur = applied.settings
            // Relay token, id, key and plan limits keep the local value when the server sends them
            // blank or empty; relayEncrypt, the play fields and relayNumbers are replaced even
            // when empty.
            applied.copy(
                settings = cur.copy(
                    waConnected = a.waConnected,
                    waCoexist = a.waCoexist,
                    fbConnected = a.fbConnected,
                    igConnected = a.igConnected,
                    relayToken = a.relayToken.ifBlank { cur.relayToken },
                    relayId = a.relayId.ifBlank { cur.relayId },
                    relayKey = a.relayKey.ifBlank { cur.relayKey },
                    relayEncrypt = a.relayEncrypt,
                    playAccount = a.playAccount,
                    playOn = a.playOn,
                    relayNumbers = a.relayNumbers,
                    planLimits = a.planLimits.ifEmpty { cur.planLimits },
                )
            )
        }

        // Contact "Galderel Relay": the numbers texts are relayed through. Rewritten only when the
        // contact is missing or the set of numbers changed.
        val relayNumbers = a.relayNumbers
        // The relay contact step is skipped entirely when there are no relay numbers or no write
        // permission.
        if (relayNumbers.isNotEmpty() && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
            == PackageManager.PERMISSION_GRANTED) {
            // Numbers starting with 233 get a leading plus and others are kept as sent, then
            // duplicates are dropped; for example ["2331234", "+2331234"] becomes one entry.
            val numbers = relayNumbers.map { var n = it.number; if (n.startsWith("233")) n = "+$n"; n }.distinct()
            val prefs = context.getSharedPreferences("relay_contact", Context.MODE_PRIVATE)
            // Sorting makes the signature independent of the server's order, so a reorder alone
            // does not trigger a rewrite.
            val sig = numbers.sorted().joinToString(",")
            // Takes the raw contact id of the first structured-name row with this exact display
            // name; a failed query and no match both give null, which leads to creating a new
            // contact.
            val id = runCatching {
                context.contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    arrayOf(ContactsContract.Data.RAW_CONTACT_ID),
                    "${ContactsContract.Data.MIMETYPE}=? AND ${ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME}=?",
                    arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Galderel Relay"), null)
                    ?.use { c -> if (c.moveToFirst()) c.getLong(0) else null }
            }.getOrNull()
            // A rewrite happens when no contact is found or the stored signature differs from the
            // current set of numbers.
            if (id == null || prefs.getString("sig", "") != sig) {
                // Any exception in the delete or the batch skips saving the signature, so the next
                // refresh tries again.
                runCatching {
                    // For an existing contact, only its phone rows are replaced; the name, note
                    // and photo are left alone.
                    if (id != null) {
                        // replace the phone rows of the existing contact
                        context.contentResolver.delete(ContactsContract.Data.CONTENT_URI,
                            "${ContactsContract.Data.RAW_CONTACT_ID}=? AND ${ContactsContract.Data.MIMETYPE}=?",
                            arrayOf(id.toString(), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
                        // No insert comes before these rows in this batch, so the known raw
                        // contact id is set directly instead of through a back reference.
                        val ops = ArrayList(numbers.map { n ->
                            RelayContact.phoneOp(n).withValue(ContactsContract.Data.RAW_CONTACT_ID, id).build()
                        })
                        // The delete has already been applied when this batch runs; if the batch
                        // throws, the signature is not saved and the next refresh writes the phone
                        // rows again.
                        context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
                    } else {
                        // A new contact is built as a raw contact, a name row, one phone row per
                        // number, a note and an optional photo, all back-referencing operation 0.
                        val ops = arrayListOf(
                            android.content.ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build(),
                            android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "Galderel Relay").build(),
                        )
                        // The phone rows are appended after the raw contact insert, so index 0
                        // still points at it.
                        numbers.forEach { n -> ops.add(RelayContact.phoneOp(n)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0).build()) }
                        // a note so the user doesn't think this number is mysterious and delete it
                        ops.add(android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Note.NOTE,
                                "Used by the Galderel app to send your missed-call replies when you have no internet. Please don't delete.")
                            .build())
                        // the app logo as the contact photo
                        RelayContact.logo(context)?.let { ph ->
                            ops.add(android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, ph)
                                .build())
                        }
                        // The whole new contact is written in one applyBatch call.
                        context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
                    }
                    // Saved only after the write completes, marking this set of numbers as
                    // written.
                    prefs.edit().putString("sig", sig).apply()
                }
            }
        }

        // Save new leads from the shop page into the phone contacts.
        sync(context)
        // Runs after leads are saved and before the template upload; its result is not checked.
        LinkCodes.flush()
        // A fresh snapshot, so any templates adopted in the business step are what gets uploaded.
        val sv = store.state.first()
        // Only these four triggers are sent, keyed by enum name with each rule's current message,
        // even a blank one; the result is ignored.
        GalderelApi.saveTemplates(listOf(Trigger.MISSED, Trigger.BUSY, Trigger.ALL_CALLS, Trigger.CLOSED_HOURS).associate { it.name to sv.rule(it).message })
    }

    /**
     * Pull the shop page's chats and save each new customer as a phone contact, once per
     * number. Skipped when saving leads is off or the contacts permission is missing; a
     * failed insert is skipped silently.
     */
    suspend fun sync(context: Context) {
        val store = GalderelStore.get(context)
        // The saveLeads switch and the permission are both checked before the network call, so
        // neither case fetches chats.
        if (!store.state.first().settings.saveLeads) return   // off → don't write to contacts
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) return
        // A failed chats call ends sync with no change to prefs or state.
        val chats = GalderelApi.chats().getOrNull() ?: return
        val prefs = context.getSharedPreferences("leads", Context.MODE_PRIVATE)
        // Copied into a new mutable set because the set returned by getStringSet must not be
        // modified. It holds the digit-only numbers already handled.
        val added = (prefs.getStringSet("added", emptySet()) ?: emptySet()).toMutableSet()
        var newLeads = 0
        for (chat in chats) {
            val name = chat.name.trim()
            // Every non-digit is stripped, so "+12 345-678" becomes "12345678"; with fewer than 9
            // digits it is skipped and not remembered.
            val phone = chat.phone.filter { it.isDigit() }
            if (phone.length < 9 || name.none(Char::isLetter)) continue
            // Numbers already in added are skipped before any contacts query.
            if (phone in added) continue
            // The normalized form is used for the lookup and, for numbers starting with 233 or 0,
            // as the number stored in the contact.
            val norm = Phone.normalize(phone)
            // Already in the contacts → leave it alone, and remember it so it isn't looked up again.
            if (Contacts.nameFor(context, norm) != null || Contacts.nameFor(context, "+$phone") != null) {
                added.add(phone); continue
            }
            // Same layout as saveOne, with each row back-referencing operation 0. A failed batch
            // leaves the number out of added, so it is tried again on the next sync.
            runCatching {
                val ops = arrayListOf(
                    ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build(),
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name.take(60)).build(),
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, if (phone.startsWith("233") || phone.startsWith("0")) norm else "+$phone")
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build(),
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Note.NOTE, "Customer · added by Galderel from your shop page").build(),
                )
                context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            }.onSuccess { added.add(phone); newLeads++ }
        }
        // Written after the loop even when nothing was inserted, so numbers found already in
        // contacts are still recorded.
        prefs.edit().putStringSet("added", added).apply()
        // tell the user how many leads were saved
        if (newLeads > 0) store.update { st ->
            st.copy(conversations = st.conversations + Conversation(name = "new_leads", preview = "$newLeads new lead${if (newLeads == 1) "" else "s"} saved from your shop page", time = "now", thread = listOf(ChatMsg(false, "$newLeads new customer${if (newLeads == 1) "" else "s"} from your shop page were added to your contacts with their number — check your contacts."))))
        }
    }

}
