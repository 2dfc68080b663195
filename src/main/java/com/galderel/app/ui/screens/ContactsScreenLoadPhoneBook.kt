/*
 * Reloads the phone book on the IO dispatcher when contacts are allowed and writes the fresh list
 * to PeopleCache there as well. The state is updated only when the list differs from the one it
 * already holds.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.galderel.app.data.Contacts
import com.galderel.app.data.PeopleCache
import com.galderel.app.data.PhoneContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun contactsScreenLoadPhoneBook(contactsAllowed: State<Boolean>, context: Context, phoneBook: MutableState<List<PhoneContact>>) {
    if (!contactsAllowed.value) return
    val fresh: List<PhoneContact> = withContext(Dispatchers.IO) {
        Contacts.all(context).also { contacts: List<PhoneContact> ->
            PeopleCache.putPhoneBook(context, contacts)
        }
    }
    // Skipping an equal list avoids writing the same contents back into the state.
    if (fresh != phoneBook.value) {
        phoneBook.value = fresh
    }
}
