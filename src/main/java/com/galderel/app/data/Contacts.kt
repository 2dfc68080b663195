/*
 * Reads the device phone book on the IO dispatcher and writes the result into Compose state after
 * returning to the caller's context. One path builds a number-to-name map, the other caches the
 * full list. A separate helper returns a click handler that flips a value's membership in a
 * selection list.
 */
package com.galderel.app.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galderel.app.data.PeopleCache
import com.galderel.app.data.Phone
import com.galderel.app.data.PhoneContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Add or remove an entry from a multi-select set, returning the thunk. */
fun toggleSelection(sel: SnapshotStateList<String>, n: String): () -> Unit = {
    if (sel.contains(n)) sel.remove(n) else sel.add(n)
}

/** Load the phone-book map of normalized number to name off the main thread. */
suspend fun loadNames(
    context: Context,
    names: MutableState<Map<String, String>>,
) {
    val map = withContext(Dispatchers.IO) {
        mutableMapOf<String, String>().apply {
            // When two numbers normalize to the same key, the later contact's name wins because
            // put overwrites.
            Contacts.all(context).forEach { put(Phone.normalize(it.number), it.name) }
        }
    }
    names.value = map
}

/**
 * Reload the device phone book off the main thread and cache it. Assigns only
 * when the list actually changed.
 */
suspend fun refreshPhoneBook(
    context: Context,
    phoneBook: MutableState<List<PhoneContact>>,
) {
    val fresh = withContext(Dispatchers.IO) {
        Contacts.all(context).also { PeopleCache.putPhoneBook(context, it) }
    }
    // Skipping an equal list avoids a state write, so readers of phoneBook are not told of a
    // change that did not happen.
    if (fresh != phoneBook.value) phoneBook.value = fresh
}

/** The phone book, read through the contacts provider; both reads need READ_CONTACTS. */
object Contacts {
    /** Every contact phone number with its display name; empty without the permission. */
    fun all(context: Context): List<PhoneContact> {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return emptyList()
        val cols = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
        return runCatching {
            context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cols, null, null, null)?.use { c ->
                buildList { while (c.moveToNext()) add(PhoneContact(c.getString(0).orEmpty(), c.getString(1).orEmpty())) }
            }
        }.getOrNull().orEmpty()
    }

    /** The name saved for [number], or null when it is unknown or cannot be read. */
    fun nameFor(context: Context, number: String): String? {
        if (number.isBlank() || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return null
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        return runCatching {
            context.contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }.getOrNull()
    }
}
