/*
 * Builds the "More" tab: a two-column grid of tool tiles followed by an "Account" card of
 * full-width rows, each entry opening a route through ctx.nav or a web page through InAppBrowser.
 * Both sections read the same MoreItem fields (icon, color, title, sub, web, badge, go), with
 * MoreTile drawing grid cells and MoreScreen drawing the rows inline. The account rows show live
 * plan and credit values from ctx.state. A lazily built grid ImageVector is cached in a file-level
 * field on first read.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.materialPath
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Dashboard
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.ViewKanban
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderel.app.Ctx
import com.galderel.app.ui.components.SectionLabel
import com.galderel.app.ui.theme.F
import com.galderel.app.util.InAppBrowser

/**
 * Cache for gridView; null until the getter first runs, then holds the built vector for every
 * later read.
 */
private var _gridView: ImageVector? = null

/** One entry of the More screen: a grid tile or an account row; go runs on tap. */
data class MoreItem(val icon: ImageVector, val color: Color, val title: String, val sub: String,
                    val web: Boolean = false, val badge: String? = null, val go: () -> Unit)

/**
 * Collects the entries into two lists, then lays them out top to bottom in one scrolling column;
 * the whole screen recomposes from ctx.state, so the plan name and credit count follow it.
 */
@Composable
fun MoreScreen(ctx: Ctx) {
    // Read here during composition because the click lambdas run outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    val st = ctx.state
    val slug = st.profile.slug
    // Grid entries; their order is the tile order, filled left to right and then row by row.
    val items = listOf(
        MoreItem(Icons.Outlined.BarChart, Color(0xFF3B82F6), "Reports", "Replies, calls and messages over time") { ctx.nav(Route.Reports) },
        MoreItem(Icons.Outlined.ViewKanban, Color(0xFFF59E0B), "CRM", "Deals and follow-ups for your customers") { ctx.nav(Route.Crm) },
        MoreItem(Icons.Outlined.MailOutline, Color(0xFFEF4444), "Flinbox Mail", "Your business email and AI replies") { ctx.nav(Route.Mail) },
        MoreItem(Icons.Outlined.Apps, Color(0xFF7C3AED), "Acme Space", "Docs, Sheets, Forms, Links, Saved") { ctx.nav(Route.Space) },
        MoreItem(Icons.Outlined.Send, F.Orange, "Broadcasts", "Bulk SMS to many contacts") { ctx.nav(Route.Broadcasts) },
        MoreItem(Icons.Outlined.Groups, Color(0xFF16A34A), "Team", "Logins for your staff") { ctx.nav(Route.Team) },
        MoreItem(Icons.Outlined.History, Color(0xFF7C3AED), "Activity", "Every reply Acme sent") { ctx.nav(Route.Pending) },
    )
    // The chat page entry only shows once a slug is set.
    val list = listOfNotNull(
        MoreItem(Icons.Outlined.WorkspacePremium, F.navy, "Plans & credits",
            "${st.settings.plan.label} plan · ${st.settings.aiCredits} AI credits") { ctx.nav(Route.Plans) },
        if (slug.isNotBlank()) {
            // web = true only adds the ↗ mark in grid tiles; account rows do not read this flag.
            MoreItem(Icons.Outlined.Language, Color(0xFF0EA5E9), "My chat page", "acme.example/$slug", web = true) {
                InAppBrowser.open(context, "https://acme.example/$slug")
            }
        } else null,
        MoreItem(Icons.Outlined.Dashboard, Color(0xFF0B2A8F), "Workspace", "Open dash.acme.example on your computer",
            web = true, badge = "PC only") { runCatching { InAppBrowser.open(context, "https://dash.acme.example") } },
        MoreItem(Icons.Outlined.Settings, F.soft, "Settings", "Account, SIMs, business hours") { ctx.nav(Route.Settings) },
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(F.surface)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The column's spacedBy(14.dp) puts 14dp between this title, each section label, every
        // grid row and the account card.
        Text("More", style = MaterialTheme.typography.headlineLarge)
        SectionLabel("Business tools")
        // Two-column grid.
        items.chunked(2).forEach { rowItems ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each tile gets weight 1f, so two tiles split the row width evenly after the 12dp
                // gap.
                rowItems.forEach { item ->
                    MoreTile(item, Modifier.weight(1f))
                }
                // Seven grid entries chunk into rows of 2, 2, 2 and 1; this empty weighted Box
                // fills the missing cell so the last tile stays half width instead of stretching
                // across the row.
                if (rowItems.size == 1) Box(Modifier.weight(1f))
            }
        }
        SectionLabel("Account")
        // The rounded clip is applied before the background so the white fill and row ripples stay
        // inside the 18dp corners.
        Column(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(F.white)
                .border(1.dp, F.line, RoundedCornerShape(18.dp)),
        ) {
            // `it` here is the MoreItem; with no slug the list has three entries, otherwise four.
            list.forEachIndexed { i, it ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { it.go() }.padding(horizontal = 14.dp, vertical = 13.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Icon chip uses the entry color at 12% alpha as its fill and the full color
                    // as the icon tint.
                    Box(
                        modifier = Modifier.size(38.dp).clip(RoundedCornerShape(12.dp)).background(it.color.copy(0.12f)),
                        contentAlignment = Alignment.Center,
                    ) { Icon(it.icon, null, Modifier.size(20.dp), tint = it.color) }
                    // weight(1f) lets the text take all width left between the chip and the
                    // trailing arrow.
                    Column(Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(it.title, fontWeight = FontWeight.SemiBold)
                            // Only the Workspace entry passes a badge, so only that row shows the
                            // pill next to its title.
                            if (it.badge != null) Text(
                                it.badge,
                                modifier = Modifier.padding(start = 8.dp).clip(RoundedCornerShape(999.dp))
                                    .background(F.tint).padding(horizontal = 8.dp, vertical = 2.dp),
                                fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, color = F.navy,
                            )
                        }
                        // Limited to one line, so long subtitles such as the plan and credits text
                        // are truncated rather than growing the row.
                        Text(it.sub, fontSize = 12.sp, color = F.muted, maxLines = 1)
                    }
                    Icon(Icons.Default.KeyboardArrowRight, null, tint = F.muted)
                }
                // Dividers go only between rows: with four entries, after indexes 0, 1 and 2 but
                // not after the last.
                if (i < list.lastIndex) {
                    // 64dp start padding equals the row's 14dp padding plus the 38dp chip plus the
                    // 12dp gap, so the line starts under the title text.
                    Box(Modifier.fillMaxWidth().padding(start = 64.dp).heightIn(min = 1.dp, max = 1.dp).background(F.line))
                }
            }
        }
    }
}

/**
 * Draws one grid cell with a solid color icon square, an optional ↗ for web entries, a bold title
 * and a subtitle, and runs item.go() on tap. Padding comes before heightIn in the chain, so the
 * 120dp minimum applies to the content and the card is at least 148dp tall with its 14dp padding
 * on each side. The caller's modifier comes first, so the weight from the grid row applies to the
 * outer card.
 */
@Composable
fun MoreTile(item: MoreItem, modifier: Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(F.white)
            .border(1.dp, F.line, RoundedCornerShape(20.dp))
            .clickable { item.go() }
            .padding(14.dp)
            .heightIn(min = 120.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Box(
                modifier = Modifier.size(46.dp).clip(RoundedCornerShape(14.dp)).background(item.color),
                contentAlignment = Alignment.Center,
            ) { Icon(item.icon, null, Modifier.size(24.dp), tint = Color.White) }
            // Weighted spacer pushes the ↗ mark to the right edge, across from the icon.
            Box(Modifier.weight(1f))
            if (item.web) Text("↗", fontSize = 14.sp, color = F.muted)
        }
        Text(item.title, fontWeight = FontWeight.ExtraBold, fontSize = 16.sp, color = F.ink)
        // No line limit here, unlike the account rows, so a long subtitle wraps and can make one
        // tile taller than its neighbour.
        Text(item.sub, fontSize = 12.sp, color = F.muted, lineHeight = 16.sp)
    }
}

// Outlined.GridView — small 4-square grid mark.
val gridView: ImageVector
    get() {
        // Later reads return the cached vector without rebuilding the path.
        _gridView?.let { return it }
        // Builds a 24dp icon whose 24 by 24 viewport matches the path units; each quadrant is
        // drawn as an outer subpath followed by a smaller inner one, and the result is stored in
        // _gridView before returning.
        return ImageVector.Builder("Outlined.GridView", 24.dp, 24.dp, 24f, 24f).materialPath {
            moveTo(3f, 3f); verticalLineToRelative(8f); horizontalLineToRelative(8f); verticalLineTo(3f); horizontalLineTo(3f); close()
            moveTo(9f, 9f); horizontalLineTo(5f); verticalLineTo(5f); horizontalLineToRelative(4f); verticalLineTo(9f); close()
            moveTo(3f, 13f); verticalLineToRelative(8f); horizontalLineToRelative(8f); verticalLineToRelative(-8f); horizontalLineTo(3f); close()
            moveTo(9f, 19f); horizontalLineTo(5f); verticalLineToRelative(-4f); horizontalLineToRelative(4f); verticalLineTo(19f); close()
            moveTo(13f, 3f); verticalLineToRelative(8f); horizontalLineToRelative(8f); verticalLineTo(3f); horizontalLineTo(13f); close()
            moveTo(19f, 9f); horizontalLineToRelative(-4f); verticalLineTo(5f); horizontalLineToRelative(4f); verticalLineTo(9f); close()
            moveTo(13f, 13f); verticalLineToRelative(8f); horizontalLineToRelative(8f); verticalLineToRelative(-8f); horizontalLineTo(13f); close()
            moveTo(19f, 19f); horizontalLineToRelative(-4f); verticalLineToRelative(-4f); horizontalLineToRelative(4f); verticalLineTo(19f); close()
        }.build().also { _gridView = it }
    }
