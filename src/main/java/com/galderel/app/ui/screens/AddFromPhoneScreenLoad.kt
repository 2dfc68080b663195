/*
 * Loads every phone contact on the IO dispatcher and publishes the list to the given state, but
 * only when permission is granted. Otherwise the state keeps its previous value.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.galderel.app.data.Contacts
import com.galderel.app.data.PhoneContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addFromPhoneScreenLoad(
    granted: State<Boolean>,
    context: Context,
    all: MutableState<List<PhoneContact>>,
) {
    if (granted.value) {
        val list: List<PhoneContact> = withContext(Dispatchers.IO) {
            Contacts.all(context)
        }
        all.value = list
    }
}
