/*
 * Business profile wizard, step 1 (route biz1): name, logo, category, about and location. Each
 * field writes straight into the profile in ctx.state (profile(ctx) { ... }); the logo is uploaded
 * as soon as it is picked (uploadLogo). Next goes on to the hours and contacts page (biz2).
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
import androidx.compose.material3.OutlinedTextField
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
        Field("Category", p.category, { v -> profile(ctx) { it.copy(category = v) } })
        OutlinedTextField(p.about, { v -> profile(ctx) { it.copy(about = v) } }, Modifier.fillMaxWidth(), label = { Text("About") }, minLines = 3)
        Field("Location", p.location, { v -> profile(ctx) { it.copy(location = v) } })
        GhostButton(if (p.logo.isBlank()) "Add your logo" else "Change your logo", {
            picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }, Modifier.fillMaxWidth())
        if (localLogo.value != null && p.logo.isBlank()) Text("Uploading logo…", color = F.muted, fontSize = 12.sp)
        err.value?.let { Text(it, color = F.red, fontSize = 12.sp) }
        PrimaryButton("Next", enabled = p.name.isNotBlank()) { ctx.go("biz2") }
    }
}
