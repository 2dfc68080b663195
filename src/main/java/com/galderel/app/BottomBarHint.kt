/*
 * Shows a tappable teal line naming the current section, which opens the web spaces page through
 * ctx.openUrl. The link target is the same whatever the route is.
 */
package com.galderel.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderel.app.ui.screens.Teal
import kotlin.text.removePrefix

/** The teal "make or change this on the web" pointer shown as a list item under a section. */
@Composable
fun LazyItemScope.BottomBarHint(route: String, ctx: Ctx) {
    // For example, "Galderel Mail" becomes "mail". A route without that prefix is only lowercased, so
    // "reports" stays "reports".
    val tab = route.removePrefix("Galderel ").lowercase()
    // The inner padding lies inside the clickable area and widens the tap target, while the top
    // padding stays outside it.
    Text("Make or change $tab in Galderel Space on dash.example \u2192",
        color = Teal, fontSize = 13.5.sp, fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 6.dp)
            .clickable { ctx.openUrl("${com.galderel.app.data.Api.BASE_URL}/spaces") }
            .padding(6.dp))
}
