/*
 * Add customers from the phone (route add_contacts): the phone book loaded by
 * addFromPhoneScreenLoad, one ContactItem checkbox per contact, a search that keeps checked rows in
 * view (contactsScreenMatch). Saving adds the checked numbers to savedContacts (local) and leaves
 * them in Pending.justAdded, so a new list can start from them.
 */
package com.galderel.app.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.galderel.app.Ctx
import com.galderel.app.data.Phone
import com.galderel.app.data.PhoneContact
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.EmptyState
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F

/**
 * Draws the add-customers screen; every piece of state below is remembered, so it survives
 * recomposition but starts over each time the route is opened.
 */
@Composable
fun AddFromPhoneScreen(ctx: Ctx) {
    val context = LocalContext.current
    // Read once when the screen is first drawn, so a permission granted outside the launcher is
    // not seen until the screen is opened again.
    val granted = remember { mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) }
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ContactsKtLambda7(context, granted, 1)(it) }
    val all = remember { mutableStateOf<List<PhoneContact>>(emptyList()) }
    // Starts from the customers already saved, so they show checked and the save count includes
    // them.
    val sel = remember { mutableStateOf<Set<String>>(ctx.state.savedContacts.toSet()) }
    val query = remember { mutableStateOf("") }
    // Keyed on the permission flag, so the load runs on entry and again when the flag changes.
    LaunchedEffect(granted.value) { addFromPhoneScreenLoad(granted, context, all) }

    Column(Modifier.fillMaxSize().background(F.surface).padding(horizontal = 16.dp)) {
        BackHeader("Add customers", ctx::back)
        if (!granted.value) {
            EmptyState("Contacts are off", "Allow contacts to pick customers from your phone.")
            GhostButton("Allow contacts", { ask.launch(Manifest.permission.READ_CONTACTS) })
            // Leaves the column early, so the search, list and save button are only drawn once
            // contacts are allowed.
            return@Column
        }
        OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth().padding(vertical = 8.dp),
            placeholder = { Text("Search name or number") }, singleLine = true)
        // ContactsKtLambda12 #0 keeps a (number, contact) pair that matches the search.
        val match = ContactsKtLambda12(query.value, sel, 0)
        // Each contact is paired with its normalized number before the match runs, so the search
        // tests the pair rather than the raw number.
        val shown = all.value.map { Phone.normalize(it.number) to it }.filter { match(it) as Boolean }
        LazyColumn(Modifier.weight(1f)) {
            items(shown) { (_, c) -> ContactItem(c, sel) }
        }
        PrimaryButton("Save ${sel.value.size} customers", Modifier.padding(vertical = 12.dp)) {
            val picked = sel.value.toList()
            // distinct keeps each number once: saved [a, b] plus picked [b, c] gives [a, b, c].
            ctx.vm.update { s -> s.copy(savedContacts = (s.savedContacts + picked).distinct()) }
            // Cleared before filling, so justAdded holds this save's picks alone, including the
            // numbers that were already saved.
            Pending.justAdded.clear()
            Pending.justAdded.addAll(picked)
            // Goes back only after the update has been handed to the view model.
            ctx.back()
        }
    }
}
