/*
 * Make a named list (route new_list): starts from the numbers in Pending.justAdded (seeded by
 * HomeKtExternalSyntheticLambda6 from the saved contacts), lets the user tick saved contacts and
 * phone contacts, and saves a BroadcastList (time, trimmed name, a copy of the selection) at the
 * end of the local lists, as MainActivityLambda10 #10 does.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.galderel.app.Ctx
import com.galderel.app.data.BroadcastList
import com.galderel.app.data.refreshPhoneBook
import com.galderel.app.data.Phone
import com.galderel.app.data.PhoneContact
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F

@Composable
fun NewListScreen(ctx: Ctx) {
    val context = LocalContext.current
    val name = remember { mutableStateOf("") }
    val chosen = remember { mutableStateListOf<String>().apply { addAll(Pending.justAdded.map { Phone.normalize(it.toString()) }.distinct()) } }
    val book = remember { mutableStateOf<List<PhoneContact>>(emptyList()) }
    LaunchedEffect(Unit) { refreshPhoneBook(context, book) }
    // Saved contacts without a phone-book entry are listed by their number.
    val people = (book.value + ctx.state.savedContacts.map { PhoneContact("", it) })
        .distinctBy { Phone.normalize(it.number) }
        .map { if (it.name.isBlank()) it.copy(name = Phone.pretty(it.number)) else it }
        .sortedByDescending { Phone.normalize(it.number) in chosen }

    Column(Modifier.fillMaxSize().background(F.surface).padding(horizontal = 16.dp)) {
        BackHeader("New list", ctx::back)
        OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth().padding(vertical = 8.dp),
            label = { Text("List name") }, singleLine = true)
        LazyColumn(Modifier.weight(1f)) {
            items(people.size) { i -> BulkContactRow(people, chosen, i) }
        }
        PrimaryButton("Save list (${chosen.size})", Modifier.padding(vertical = 12.dp), enabled = name.value.isNotBlank() && chosen.isNotEmpty()) {
            val list = BroadcastList(System.currentTimeMillis(), name.value.trim(), chosen.toList())
            ctx.vm.update { s -> s.copy(lists = s.lists + list) }
            ctx.back()
        }
    }
}
