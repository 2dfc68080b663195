/*
 * Holds a selector, four captured values and a changed mask. On invoke it casts the values back
 * and hands them, with the composer passed in, to one of eleven composables. Every call passes the
 * stored mask, with its lowest bit set, through AnchoredGroupPath.updateChangedFlags, so each
 * restart repeats the arguments first captured. Two constructors fix the selector and fill the
 * slots that branch reads, while the general one takes the selector from the caller. The second
 * argument of invoke is never read.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Settings
import com.galderel.app.data.Trigger

/**
 * Restarts one of several composables with the four values it captured; [classId] picks the composable.
 * Lists are cast to element type Nothing so they fit any typed list parameter.
 */
@Suppress("UNCHECKED_CAST")
class CrmKtExternalSyntheticLambda8 : Function2<Any?, Any?, Any?> {
    /**
     * Selector for invoke. The value 10, and any value outside 0 to 9, reaches the AppTile branch.
     */
    val classId: Int
    /**
     * The meaning of each slot depends on classId, and branches do not always read the slots in
     * declaration order.
     */
    val first: Any?
    val second: Any?
    val fourth: Any?
    val third: Any?
    val changed: Int

    /**
     * The modifier goes in fourth and the click function in third, because the AppTile branch
     * passes fourth before third.
     */
    constructor(app: SpaceApp, s: String, modifier: Modifier, function: () -> Unit, changed: Int) {
        this.classId = 10
        this.first = app
        this.second = s
        this.fourth = modifier
        this.third = function
        this.changed = changed
    }

    /**
     * classId must match the slot types, or the casts in invoke throw ClassCastException.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, changed: Int, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.changed = changed
    }

    /**
     * The list goes in second and the nullable Long in first, because branch 3 passes second
     * before first.
     */
    constructor(list: List<*>, l: Long?, function: () -> Unit, function1: Function1<*, *>, changed: Int) {
        this.classId = 3
        this.second = list
        this.first = l
        this.third = function
        this.fourth = function1
        this.changed = changed
    }

    /**
     * flags is ignored, and composer must be a ComposerImpl.
     */
    override fun invoke(composer: Any?, flags: Any?): Any? {
        when (this.classId) {
            0 -> {
                // Casts to List<Nothing> are erased at runtime, so element types are never checked
                // here.
                PipelineSheet(this.first as GalderelApi.Crm, this.second as List<Nothing>, this.third as () -> Unit, this.fourth as (Any?, Any?, Any?) -> Unit, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
            1 -> {
                BroadcastDetail(this.first as Ctx, this.second as GalderelApi.BulkJob, this.third as () -> Unit, this.fourth as () -> Unit, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
            2 -> {
                FileRow(this.first as String, this.second as String, this.third as String, this.fourth as Modifier, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
            3 -> {
                AssignSheet(this.second as List<Nothing>, this.first as Long?, this.third as () -> Unit, this.fourth as (Any?) -> Unit, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
            4 -> {
                PersonSheet(this.first as String, this.second as String, this.third as () -> Unit, this.fourth as () -> Unit, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
            5 -> {
                // The first slot must really be an ArrayList, and any other List implementation
                // throws at this cast.
                TrackerSheet(this.first as ArrayList<Nothing>, this.second as String, this.third as () -> Unit, this.fourth as (Any?) -> Unit, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
            6 -> {
                Choice(this.first as String, this.second as List<Nothing>, this.third as String, this.fourth as (Any?) -> Unit, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
            7 -> {
                // The content slot must be a ComposableLambdaImpl, not just any composable
                // function.
                PayCard(this.first as String, this.second as String, this.third as () -> Unit, this.fourth as ComposableLambdaImpl, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
            8 -> {
                RuleTile(this.first as Ctx, this.second as Trigger, this.third as String, this.fourth as Modifier, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
            9 -> {
                SendFromSheet(this.first as Settings, this.second as List<Nothing>, this.third as () -> Unit, this.fourth as (Any?) -> Unit, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
            else -> {
                // Reached for selector 10 and for any value outside 0 to 9.
                AppTile(this.first as SpaceApp, this.second as String, this.fourth as Modifier, this.third as () -> Unit, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(this.changed or 1))
                return Unit
            }
        }
    }
}
