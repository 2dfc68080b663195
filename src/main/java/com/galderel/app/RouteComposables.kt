/*
 * Composable bodies picked by classId. Ids 0 to 7 wrap a fixed route in Page with its content, and
 * any other id draws one pager page from a list of slides: a column holding a box with the slide's
 * art over a tinted circle, then its title and body.
 */
package com.galderel.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.screens.Slide
import com.galderel.app.ui.theme.F

/**
 * ctx is a Ctx for the route ids and a List of Slide for the pager id, so the cast in each branch
 * holds only when the instance was built with a matching id and ctx.
 */
class RouteComposables(
    private val classId: Int,
    private val ctx: Any?,
) {
    @Composable
    operator fun invoke(
        scope: Any?,
        arg: Any?,
    ) {
        when (classId) {
            // Each route id maps to a Page with a route name and a RootScreenContent or
            // TeamScreenContent body. Ids 2 to 7 use TeamScreenContent ids 0 to 5 in the same
            // order.
            0 -> Page(ctx as com.galderel.app.Ctx, "home", false) { RootScreenContent(ctx, 21)() }
            1 -> Page(ctx as com.galderel.app.Ctx, "verify", false) { RootScreenContent(ctx, 29)() }
            2 -> Page(ctx as com.galderel.app.Ctx, "team/crm", false) { TeamScreenContent(ctx, 0)() }
            3 -> Page(ctx as com.galderel.app.Ctx, "team/mail", false) { TeamScreenContent(ctx, 1)() }
            4 -> Page(ctx as com.galderel.app.Ctx, "team/team", false) { TeamScreenContent(ctx, 2)() }
            5 -> Page(ctx as com.galderel.app.Ctx, "team/email", false) { TeamScreenContent(ctx, 3)() }
            6 -> Page(ctx as com.galderel.app.Ctx, "team/more", false) { TeamScreenContent(ctx, 4)() }
            // Unlike the other routes, chats passes true to Page.
            7 -> Page(ctx as com.galderel.app.Ctx, "chats", true) { TeamScreenContent(ctx, 5)() }
            else -> {
                // arg is the pager page index. An index outside the slide list makes the list
                // access throw.
                val index = (arg as Number).toInt()
                val slide = (ctx as List<*>)[index] as Slide
                val companion = Modifier
                // Pager page: a centered column holding the slide's art, title and body
                Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                    // Art box: a tinted circle drawn behind the slide's artwork
                    Box(companion.size(260.dp), contentAlignment = Alignment.Center) {
                        Box(companion.size(230.dp).clip(CircleShape).background(F.tint))
                        // The artwork is emitted inside the box after the circle, so it is drawn
                        // on top of the tinted background.
                        slide.art()
                    }
                    Spacer(companion.height(28.dp))
                    // Title: 24 sp, extra-bold, in the ink color.
                    Text(slide.title, color = F.ink, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
                    Spacer(companion.height(10.dp))
                    // Body: 15 sp muted text with a 22 sp line height and 12 dp of horizontal
                    // padding, so it sits slightly inset from the title.
                    Text(slide.body, companion.padding(horizontal = 12.dp), color = F.muted, fontSize = 15.sp,
                        textAlign = TextAlign.Center, lineHeight = 22.sp)
                }
            }
        }
    }
}
