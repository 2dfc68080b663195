/*
 * Business profile wizard, step 1 (route biz1): name, logo, category, about and location. Each
 * field writes straight into the profile in ctx.state (profile(ctx) { ... }); the logo is uploaded
 * as soon as it is picked (uploadLogo). BusinessLambda12 keeps whether customers come to the
 * business and goes on to its hours (biz2) or to what it sells (biz3).
 * slugify turns the business name into the shop page's address.
 */
package com.galderel.app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch

/** "Mama's Kitchen & Bar" -> "mamas-kitchen-bar": lower case, letters and digits joined by dashes. */
fun slugify(name: String): String =
    name.lowercase().replace("'", "").replace(Regex("[^a-z0-9]+"), "-").trim('-').take(40)

/** The kinds of business the profile offers, by the key it keeps. */
val BIZ_CATEGORIES = linkedMapOf(
    "beauty" to "Beauty & salon", "food" to "Food & drinks", "fashion" to "Fashion", "health" to "Health",
    "repairs" to "Repairs", "shop" to "Shop", "services" to "Services", "other" to "Other",
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BizProfileScreen(ctx: Ctx) {
    val p = ctx.state.profile
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The pending logo: the picked image's address until its upload comes back.
    val localLogo = remember { mutableStateOf<String?>(null) }
    val err = remember { mutableStateOf<String?>(null) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            val tmp = uri.toString()
            localLogo.value = tmp
            scope.launch { uploadLogo(context, uri, tmp, ctx, localLogo, err) }
        }
    }
    Column(
        Modifier.fillMaxSize().background(F.surface).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        BackHeader("Your business", ctx::back)
        Stepper(1)
        OutlinedTextField(p.name, { v ->
            profile(ctx) { it.copy(name = v, slug = if (it.slug.isBlank() || it.slug == slugify(it.name)) slugify(v) else it.slug) }
        }, Modifier.fillMaxWidth(), label = { Text("Business name") }, singleLine = true)
        if (p.slug.isNotBlank()) Text("shop.example/${p.slug}", color = F.muted, fontSize = 12.sp)
        // The category is picked from a menu (ProfileDropdownField, with the wizard's label, hint and icon).
        val picking = remember { mutableStateOf(false) }
        ExposedDropdownMenuBox(picking.value, { picking.value = it }) {
            ProfileDropdownField(BIZ_CATEGORIES[p.category] ?: "", picking, BusinessComposables.lambda_1, BusinessComposables.lambda_2, BusinessComposables.lambda_3) {
                BIZ_CATEGORIES.forEach { (key, label) ->
                    DropdownMenuItem({ Text(label) }, { profile(ctx) { it.copy(category = key) }; picking.value = false })
                }
            }
        }
        OutlinedTextField(p.about, { v -> profile(ctx) { it.copy(about = v) } }, Modifier.fillMaxWidth(), label = { Text("About") }, minLines = 3)
        Field("Location", p.location, { v -> profile(ctx) { it.copy(location = v) } })
        GhostButton(if (p.logo.isBlank()) "Add your logo" else "Change your logo", {
            picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }, Modifier.fillMaxWidth())
        if (localLogo.value != null && p.logo.isBlank()) Text("Uploading logo…", color = F.muted, fontSize = 12.sp)
        err.value?.let { Text(it, color = F.red, fontSize = 12.sp) }
        // Open to customers: their hours next (biz2); else straight on to what it sells (biz3).
        Text("Do customers come to you?", fontWeight = FontWeight.SemiBold)
        PrimaryButton("Yes, we have a place", enabled = p.name.isNotBlank(), onClick = BusinessLambda12(ctx, p, 0))
        GhostButton("No, online or we go to them", BusinessLambda12(ctx, p, 1), Modifier.fillMaxWidth())
    }
}
