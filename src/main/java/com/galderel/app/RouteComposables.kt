/*
 * Composable bodies picked by classId. Ids 0 to 7 wrap a fixed route in Page with its content
 * lambda, and any other id draws one pager page from a list of slides. Route bodies are remembered
 * composable lambdas with fixed keys, so each route keeps a stable identity across recompositions.
 * The pager branch emits layout nodes directly through the composer: a column node, then a nested
 * box node, then spacers and texts. Each node is closed with end(true) in the reverse order of
 * opening.
 */
package com.galderel.app

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnitKt
import com.galderel.app.ui.screens.Slide
import com.galderel.app.ui.theme.F
import kotlin.jvm.functions.Function4

/**
 * ctx is a Ctx for the route ids and a List of Slide for the pager id, so the cast in each branch
 * holds only when the instance was built with a matching id and ctx.
 */
class RouteComposables(
    private val classId: Int,
    private val ctx: Any?,
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(
        scope: Any?,
        arg: Any?,
        composerArg: Any?,
        flags: Any?,
    ) {
        val composer = composerArg as ComposerImpl
        when (classId) {
            // Each route id maps to a Page with a route name and a PageContentLambda or
            // TeamScreenContent body. Ids 2 to 7 use TeamScreenContent ids 0 to 5 in the same
            // order.
            0 -> Page(ctx as com.galderel.app.Ctx, "home", false, ThreadMap_jvmKt.rememberComposableLambda(-473001662, PageContentLambda(ctx, 21), composer), composer, 3120, 4)
            1 -> Page(ctx as com.galderel.app.Ctx, "verify", false, ThreadMap_jvmKt.rememberComposableLambda(-1097724004, PageContentLambda(ctx, 29), composer), composer, 3120, 4)
            2 -> Page(ctx as com.galderel.app.Ctx, "team/crm", false, ThreadMap_jvmKt.rememberComposableLambda(-1513293501, TeamScreenContent(ctx, 0), composer), composer, 3120, 4)
            3 -> Page(ctx as com.galderel.app.Ctx, "team/mail", false, ThreadMap_jvmKt.rememberComposableLambda(1741381956, TeamScreenContent(ctx, 1), composer), composer, 3120, 4)
            4 -> Page(ctx as com.galderel.app.Ctx, "team/team", false, ThreadMap_jvmKt.rememberComposableLambda(701090117, TeamScreenContent(ctx, 2), composer), composer, 3120, 4)
            5 -> Page(ctx as com.galderel.app.Ctx, "team/email", false, ThreadMap_jvmKt.rememberComposableLambda(-339201722, TeamScreenContent(ctx, 3), composer), composer, 3120, 4)
            6 -> Page(ctx as com.galderel.app.Ctx, "team/more", false, ThreadMap_jvmKt.rememberComposableLambda(-1379493561, TeamScreenContent(ctx, 4), composer), composer, 3120, 4)
            // Unlike the other routes, chats passes true and different composer flags to Page.
            7 -> Page(ctx as com.galderel.app.Ctx, "chats", true, ThreadMap_jvmKt.rememberComposableLambda(1875181896, TeamScreenContent(ctx, 5), composer), composer, 3504, 0)
            else -> {
                // arg is the pager page index. An index outside the slide list makes the list
                // access throw.
                val index = (arg as Number).toInt()
                val slide = (ctx as List<*>)[index] as Slide
                val companion = Modifier
                val fill = SizeKt.FillWholeMaxSize
                // Pager page: a centered column holding the slide's art, title and body
                val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Center, Alignment.CenterHorizontally, composer, 54)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalScope()
                val columnModifier = Actual_jvmKt.materializeModifier(composer, fill)
                val constructor = ComposeUiNode.Constructor
                // The existing node is reused on recomposition, and a new one is created only
                // while inserting. The measure policy, locals, key hash and modifier are then
                // applied to that node.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                AnchoredGroupPath.set_impl(composer, columnLocals, setLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only on first insertion or when it differs from the
                // remembered value, which avoids redundant updates.
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                AnchoredGroupPath.set_impl(composer, columnModifier, setModifier)
                // Art box: a tinted circle drawn behind the slide's artwork
                val artSize = SizeKt.size_3ABfNKs(companion, 260f)
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalScope()
                val boxModifier = Actual_jvmKt.materializeModifier(composer, artSize)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, boxLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, boxModifier, setModifier)
                BoxKt.Box(ImageKt.background_bw27NRU(ClipKt.clip(SizeKt.size_3ABfNKs(companion, 230f), RoundedCornerShapeKt.CircleShape), F.getTint_0d7_KjU(), ColorKt.RectangleShape), composer, 0)
                // The artwork is emitted inside the box after the circle, so it is drawn on top of
                // the tinted background.
                slide.art.invoke(composer, 0)
                // This closes the box node. The column stays open, so the spacers and texts below
                // become its children.
                composer.end(true)
                OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 28f))
                // Title: 24 sp, extra-bold, in the ink color.
                TextKt.Text__4IGK_g(slide.title, null, F.getInk_0d7_KjU(), TextUnitKt.getSp(24), null, FontWeight.ExtraBold, null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 130514)
                OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 10f))
                // Body: 15 sp muted text with a 22 sp line height and 12 dp of horizontal padding,
                // so it sits slightly inset from the title.
                TextKt.Text__4IGK_g(slide.body, OffsetKt.`padding_VpY3zN4$default`(companion, 12f, 0f, 2), F.getMuted_0d7_KjU(), TextUnitKt.getSp(15), null, null, null, 0L, null, TextAlign(3), TextUnitKt.getSp(22), 0, false, 0, 0, null, null, composer, 3120, 6, 129520)
                // This closes the column node opened at the start of this branch.
                composer.end(true)
            }
        }
    }
}
