/*
 * Renders one Material 3 navigation bar item per entry in tabs and marks it selected from the
 * current route. The More tab also counts as selected on the reports route. A click sends the
 * tab's route to ctx.go. A selected item tints its color bar and label with the color named by the
 * tab's color field. Unselected items use F.soft text and a transparent bar.
 */
package com.galderel.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.galderel.app.ui.theme.F

/** The bottom navigation bar's items, one per entry in [tabs]. */
@Composable
fun RowScope.NavigationBarTabs(route: String, ctx: Ctx) {
    // Items appear in the order of tabs. If two tabs share a route, both are marked selected at
    // once.
    tabs.forEach { t ->
        // On the reports screen the active tab is More.
        val selected = route == t.route || (t.route == "more" && route == "reports")
        // remember keyed on ctx and t keeps the same click lambda across recompositions until
        // either key changes.
        NavigationBarItem(
            selected = selected,
            onClick = remember(ctx, t) { { ctx.go(t.route) } },
            icon = {
                // The selected tab gets a filled, tinted icon.
                TabIcon(selected, t)
            },
            label = {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The tab's color bar, above the label.
                    TabBar(if (selected) NotifyColor.fromName(t.color).color else F.Transparent)
                    // Leaves a 2 dp gap between the color bar and the label text.
                    Spacer(Modifier.height(2.dp))
                // The color is passed straight to Text, so selectedTextColor and
                // unselectedTextColor from the colors below do not reach this label.
                Text(
                    t.label,
                    fontWeight = FontWeight.Medium,
                    // Each tab label in its own color; unselected dimmed.
                    color = if (selected) NotifyColor.fromName(t.color).color else F.soft,
                )
                }
            },
            // The selected tab has no pill behind it; the colored label and icon mark it.
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = F.Orange, selectedTextColor = F.Orange,
                indicatorColor = Color.Transparent,
                unselectedIconColor = F.soft, unselectedTextColor = F.soft,
            ),
        )
    }
}
