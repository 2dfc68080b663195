/*
 * Renders a status card body for one sender ID: a heading and a note chosen from status, then,
 * unless rejected is true, a row of three equal-width step columns. Heading and note follow
 * status, while the note colour and whether the track shows follow rejected, and stage sets each
 * step's look. Layout nodes are emitted straight through the composer, so every startReusableNode
 * must be closed by endNode in reverse nesting order. The replace group around the loop must also
 * close before the row does.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.icons.filled.CheckKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import androidx.compose.ui.unit.dp
import com.galderel.app.ui.theme.F

// Three-step track: submitted -> in review -> live, driven by stage (3 = all done).
// The track is hidden once the sender ID was rejected.
class SenderStatusContent(
    val stage: Int,
    val status: String?,
    val sid: String,
    val rejected: Boolean,
) : Function3<ColumnScopeInstance, ComposerImpl, Int, Unit> {
    override fun invoke(scope: ColumnScopeInstance, composer: ComposerImpl, changed: Int) {
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Any status other than approved or rejected, null included, keeps the in-review heading.
        var s = "$sid is in review"
        if (status == "approved") {
            s = "$sid is live"
        } else {
            if (status == "rejected") {
                s = "$sid was not approved"
            }
        }
        // The heading is 16sp bold, with the other styling left at its defaults.
        TextKt.Text(
            s,
            null,
            0L,
            TextUnitKt.getSp(16),
            null,
            FontWeight.Bold,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            0x30C00,
            0,
            0x1FFD6,
        )
        // The note uses the same three-way choice on status as the heading, with the in-review
        // wording as the fallback.
        var text = "Networks usually approve in 1 to 3 days. Until then, replies go out as Galderel."
        if (status == "approved") {
            text = "Your SMS replies now show $sid."
        } else {
            if (status == "rejected") {
                text = "Networks didn't accept this name. Try your exact business name and submit again."
            }
        }
        // The colour follows the rejected flag rather than status, so the two can disagree if the
        // caller passes them inconsistently. The note is 13sp on an 18sp line height.
        TextKt.Text(
            text,
            null,
            if (rejected) F.red else F.muted,
            TextUnitKt.getSp(13),
            null,
            null,
            null,
            0L,
            null,
            null,
            TextUnitKt.getSp(18),
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            0xC00,
            6,
            0x1FBF2,
        )
        // Returning here leaves a rejected card with only the heading and note: no spacer, row or
        // steps.
        if (rejected) {
            return
        }
        OffsetKt.Spacer(composer, SizeKt.size(Modifier.Companion, 14.dp))
        val steps = listOf<String>("Submitted", "In review", "Live")
        val alignmentCenterVertically = Alignment.Companion.CenterVertically
        // The row lays its children from the start and centres them vertically.
        val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, alignmentCenterVertically, composer, 48)
        val hashCompoundKeyHash: Int = composer.compoundKeyHash
        val map = composer.currentCompositionLocalScope()
        val materialized = Actual_jvmKt.materializeModifier(composer, Modifier.Companion)
        // Each node is created during first insertion and reused on later passes, then gets its
        // measure policy, composition locals and modifier set in this order.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(ComposeUiNode.Constructor)
        } else {
            composer.useNode()
        }
        AnchoredGroupPath.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
        AnchoredGroupPath.set_impl(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
        // The composite key hash is written only when inserting or when it differs from the
        // remembered one, so unchanged recompositions avoid the update.
        if (composer.inserting || composer.rememberedValue() != hashCompoundKeyHash) {
            composer.updateRememberedValue(hashCompoundKeyHash)
            composer.apply(hashCompoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
        }
        AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)

        // This group wraps the loop's children and is matched by the endReplaceGroup after the
        // loop.
        composer.startReplaceGroup(507211832)
        var idx = 0
        for (item in steps) {
            val step = idx + 1
            // Step numbers run 1 to 3. With stage 2, step 1 is done, step 2 is current, and step 3
            // is neither. With stage 3, all three are done and none is current. With stage 0, none
            // is done or current.
            val done = step < stage || stage == 3
            val current = step == stage && stage != 3

            // One column per step: a circle with a check or the step number, then its label.
            val alignmentCenterHorizontally = Alignment.Companion.CenterHorizontally
            // A weight of 1 with fill on each column splits the row into three equal widths.
            val weighted = with(RowScopeInstance) { Modifier.Companion.weight(1.0f, true) }
            val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, alignmentCenterHorizontally, composer, 48)
            val hashCompoundKeyHash_1: Int = composer.compoundKeyHash
            val map_1 = composer.currentCompositionLocalScope()
            val materialized_1 = Actual_jvmKt.materializeModifier(composer, weighted)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, map_1, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != hashCompoundKeyHash_1) {
                composer.updateRememberedValue(hashCompoundKeyHash_1)
                composer.apply(hashCompoundKeyHash_1, ComposeUiNode.SetCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, materialized_1, ComposeUiNode.SetModifier)

            // A 26dp square is clipped to a circle and then filled, so a rectangular background is
            // enough. Green marks done, orange marks current, and surface2 marks a pending step.
            val circle = ImageKt.background(
                ClipKt.clip(SizeKt.size(Modifier.Companion, 26.dp), RoundedCornerShapeKt.CircleShape),
                if (done) F.green else if (current) F.Orange else F.surface2,
                ColorKt.RectangleShape,
            )
            // The box centres either the check or the number inside the circle.
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
            val hashCompoundKeyHash_2: Int = composer.compoundKeyHash
            val map_2 = composer.currentCompositionLocalScope()
            val materialized_2 = Actual_jvmKt.materializeModifier(composer, circle)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, boxPolicy, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, map_2, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != hashCompoundKeyHash_2) {
                composer.updateRememberedValue(hashCompoundKeyHash_2)
                composer.apply(hashCompoundKeyHash_2, ComposeUiNode.SetCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, materialized_2, ComposeUiNode.SetModifier)
            // Separate group keys for the two branches keep the check and the number apart, so
            // moving between them replaces the content instead of reusing it.
            if (done) {
                composer.startReplaceGroup(-1381001471)
                IconKt.Icon(CheckKt.getCheck(), null, SizeKt.size(Modifier.Companion, 16.dp), Color.White, composer, 0xDB0, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-460186664)
                // Only the current step's number gets the on-orange colour; pending numbers are
                // muted.
                val numberColor = if (current) F.OnOrange else F.muted
                TextKt.Text(step.toString(), null, numberColor, TextUnitKt.getSp(12), null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0x30C00, 0, 0x1FFD2)
                composer.endReplaceGroup()
            }

            // This closes the circle box; the spacer and label that follow belong to the column.
            composer.endNode()
            OffsetKt.Spacer(composer, SizeKt.size(Modifier.Companion, 6.dp))

            // The label turns bold only on the current step. Labels of done and current steps use
            // ink, and pending ones are muted.
            var labelWeight = FontWeight.Medium
            if (current) {
                labelWeight = FontWeight.Bold
            }
            TextKt.Text(
                item,
                null,
                if (done || current) F.ink else F.muted,
                TextUnitKt.getSp(11),
                null,
                labelWeight,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0xC00,
                0,
                0x1FFD2,
            )
            // This closes the step's column, so the next iteration starts a sibling column inside
            // the row.
            composer.endNode()
            // Because idx advances to step, the next iteration numbers its step one higher.
            idx = step
        }
        composer.endReplaceGroup()
        // This closes the row node opened before the loop.
        composer.endNode()
    }
}
