/*
 * First page of the business profile wizard (route biz0): what the profile is for, then on to the
 * profile page (biz1). Nothing is saved here.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F

@Composable
fun BizIntroScreen(ctx: Ctx) {
    Column(
        Modifier.fillMaxSize().background(F.surface).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        BackHeader("Business profile", ctx::back)
        Text("Tell Galderel about your business", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = F.ink)
        Text(
            "Your name, hours, services and prices go into your replies, your shop page and the answers the AI gives your customers.",
            color = F.muted, fontSize = 14.sp,
        )
        PrimaryButton("Get started") { ctx.go("biz1") }
    }
}
