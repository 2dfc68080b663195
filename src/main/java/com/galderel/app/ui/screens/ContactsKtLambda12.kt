/*
 * Turns one captured string and a shared set of selected strings into a one-argument callback
 * whose behaviour depends on classId. With id 0 the argument is a pair whose second item is a
 * PhoneContact, and the callback returns contactsScreenMatch for the captured string, the state
 * and that contact's name and number. With any other id the argument is a checked flag that adds
 * the captured string to the set or removes it.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.PhoneContact

internal class ContactsKtLambda12(private val item: String,
                                 private val state: MutableState<Set<String>>, private val classId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.classId) {
            0 -> {
                // The cast does not check the first component, and only the PhoneContact in second
                // is read.
                val contact: Pair<*, PhoneContact> = p1 as Pair<*, PhoneContact>
                val phoneContact: PhoneContact = contact.second
                return contactsScreenMatch(item, state, phoneContact.name, phoneContact.number)
            }
            1 -> {
                var value: Set<String>
                val on: Boolean = p1 as Boolean
                value = if (on) {
                    AV_COLORS
                    state.value + item
                } else {
                    AV_COLORS
                    state.value - item
                }
                // A new set is assigned rather than the old one being changed. Adding an item that
                // is already present, or removing one that is absent, gives an equal set.
                state.value = value
                return Unit
            }
            2 -> {
                var value: Set<String>
                val on: Boolean = p1 as Boolean
                value = if (on) {
                    AV_COLORS
                    state.value + item
                } else {
                    AV_COLORS
                    state.value - item
                }
                state.value = value
                return Unit
            }
            else -> {
                var value: Set<String>
                val on: Boolean = p1 as Boolean
                value = if (on) {
                    AV_COLORS
                    state.value + item
                } else {
                    AV_COLORS
                    state.value - item
                }
                state.value = value
                return Unit
            }
        }
    }
}
