/*
 * Holds a single pager-page composable, built once when the object is first used, that draws one
 * intro slide from the FL_SLIDES entry at the page index. Each slide is a vertically centered
 * column: a fixed-height picture area, a two-part headline, then a body paragraph, colored with
 * FlNavy, FlOrange and FlMuted.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import biz.galderel.app.R

internal object `ComposableSingletons$FlinboxIntroKt` {
    // HorizontalPager page content: one intro slide (picture or logo, headline, body)
    val `lambda-1`: @Composable PagerScope.(page: Int) -> Unit =
        { page ->
            // page must be a valid index into FL_SLIDES; an index outside it throws instead of
            // drawing an empty slide. For page 0, the first entry supplies image, lead,
            // breakBefore, accent and body.
            val s = FL_SLIDES[page]
            Column(modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {
                // The 230dp height stays the same whether the slide shows its own picture or the
                // logo, so the headline starts at the same distance below this area on every
                // slide.
                Box(modifier = Modifier.fillMaxWidth().height(230.dp), contentAlignment = Alignment.Center) {
                    // A null image means the slide has no picture of its own, so it falls back to
                    // the logo with the wordmark beneath it.
                    if (s.image != null) {
                        // The picture is fit without cropping inside a box 285dp wide that fills
                        // the full 230dp height.
                        Image(painter = painterResource(s.image), contentDescription = null,
                            contentScale = ContentScale.Fit, modifier = Modifier.width(285.dp).fillMaxHeight())
                    } else {
                        Column(modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally) {
                            Image(painter = painterResource(R.drawable.flinbox_logo),
                                contentDescription = null,
                                contentScale = ContentScale.Fit,
                                modifier = Modifier.width(140.dp))
                            // The wordmark is 44sp, extra bold and italic. The span below changes
                            // only the trailing sign to 15sp upright type, so it sits small beside
                            // the name.
                            Text(buildAnnotatedString {
                                append("Flinbox")
                                withStyle(SpanStyle(fontSize = 15.sp, fontStyle = FontStyle.Normal)) {
                                    append("\u2122")
                                }
                            }, color = FlNavy, fontSize = 44.sp, fontWeight = FontWeight.ExtraBold,
                                letterSpacing = (-1.5).sp, fontStyle = FontStyle.Italic)
                        }
                    }
                }
                Spacer(modifier = Modifier.height(24.dp))
                // The headline joins lead and accent. When breakBefore is true, the accent starts
                // on its own line. Otherwise it follows lead directly with no space added, so any
                // spacing must be inside the strings.
                Text(buildAnnotatedString {
                    append(s.lead)
                    if (s.breakBefore) append("\n")
                    withStyle(SpanStyle(color = FlOrange)) { append(s.accent) }
                    append("")
                }, color = FlNavy, fontSize = 29.sp, fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.8).sp, textAlign = TextAlign.Center, lineHeight = 33.sp)
                Spacer(modifier = Modifier.height(14.dp))
                Text(s.body, color = FlMuted, fontSize = 16.sp, lineHeight = 24.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 8.dp))
                // The spacer counts toward the centered column's height, so its 40dp lifts the
                // visible content 20dp above the true center.
                Spacer(modifier = Modifier.height(40.dp))
            }
        }
}
