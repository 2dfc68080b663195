/*
 * First page of the business profile wizard (route biz0): what the AI learns from, each source a
 * DataRow that opens its page through HomeKtExternalSyntheticLambda0 (2 the profile, 3 the
 * catalogue, 4 to 7 the knowledge pages), then on to the profile page (biz1, kind 2). The
 * wizard's own widgets live here too: Stepper shows which of the three steps a page is, Field is
 * the wizard's text field and DataRow one tappable source row.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.SectionLabel
import com.galderel.app.ui.theme.F

@Composable
fun BizIntroScreen(ctx: Ctx) {
    val p = ctx.state.profile
    Column(
        Modifier.fillMaxSize().background(F.surface).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        BackHeader("Business profile", ctx::back)
        Text("Tell Galderel about your business", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = F.ink)
        Text(
            "Your name, hours, services and prices go into your replies, your shop page and the answers the AI gives your customers.",
            color = F.muted, fontSize = 14.sp,
        )
        SectionLabel("What your AI learns from")
        Card(Modifier.fillMaxWidth(), padding = 0.dp) {
            DataRow(Icons.Outlined.Storefront, F.navy, F.muted, "Business profile", p.name.ifBlank { "Not set" }, null) { HomeKtExternalSyntheticLambda0(ctx, 2)() }
            DataRow(Icons.Outlined.ShoppingBag, F.Orange, F.muted, "Products & services", "", p.services.size) { HomeKtExternalSyntheticLambda0(ctx, 3)() }
            DataRow(Icons.Outlined.Description, Color(0xFF2563EB), F.muted, "Documents", "PDF, Word, price lists", null) { HomeKtExternalSyntheticLambda0(ctx, 4)() }
            DataRow(Icons.Outlined.Image, Color(0xFF0EA5E9), F.muted, "Photos", "Menus, flyers, price boards", null) { HomeKtExternalSyntheticLambda0(ctx, 5)() }
            DataRow(Icons.Outlined.Videocam, Color(0xFFE11D48), F.muted, "Videos", "", null) { HomeKtExternalSyntheticLambda0(ctx, 6)() }
            DataRow(Icons.Outlined.Link, F.green, F.muted, "Links & websites", "", null) { HomeKtExternalSyntheticLambda0(ctx, 7)() }
        }
        PrimaryButton("Get started") { HomeKtExternalSyntheticLambda0(ctx, 2)() }
    }
}

/** Step [step] of the wizard's three: three bars, the done ones filled, over "Step n of 3". */
@Composable
fun Stepper(step: Int) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (i in 1..3) {
                Box(Modifier.weight(1f).height(5.dp).clip(RoundedCornerShape(3.dp)).background(if (i <= step) F.navy else F.line))
            }
        }
        Text("Step $step of 3", color = F.muted, fontSize = 12.sp)
    }
}

/**
 * The wizard's text field. [keyboardType] is KeyboardType's number (3 number, 4 phone, 5 web
 * address, 6 email, 9 decimal; anything else plain text); [suffix] shows after the text.
 */
@Composable
fun Field(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    keyboardType: Int = 1,
    onFocusChange: (Boolean) -> Unit = {},
    suffix: String = "",
    trailing: (@Composable () -> Unit)? = null,
    icon: ImageVector? = null,
) {
    val type = when (keyboardType) {
        3 -> KeyboardType.Number
        4 -> KeyboardType.Phone
        5 -> KeyboardType.Uri
        6 -> KeyboardType.Email
        9 -> KeyboardType.Decimal
        else -> KeyboardType.Text
    }
    OutlinedTextField(
        value, onValueChange, Modifier.fillMaxWidth().onFocusChanged { onFocusChange(it.isFocused) },
        label = { Text(label) },
        leadingIcon = icon?.let { { Icon(it, null) } },
        trailingIcon = trailing,
        suffix = if (suffix.isBlank()) null else ({ Text(suffix) }),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = type),
    )
}

/** A tappable row: [icon] on a [color] tile, [title], then [value] in [valueColor] or a [count]. */
@Composable
fun DataRow(icon: ImageVector, color: Color, valueColor: Color, title: String, value: String, count: Int?, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(Modifier.size(36.dp).clip(RoundedCornerShape(11.dp)).background(color.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
            Icon(icon, null, Modifier.size(20.dp), tint = color)
        }
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold, color = F.ink)
            if (value.isNotBlank()) Text(value, color = valueColor, fontSize = 12.sp, maxLines = 1)
        }
        if (count != null) Text(count.toString(), color = F.navy, fontWeight = FontWeight.Bold)
    }
}
