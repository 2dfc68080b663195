/*
 * Restarts Avatar for a deal, or SkeletonRows, passing the captured Int and the stored mask with
 * its lowest bit set through AnchoredGroupPath.updateChangedFlags. Each constructor fixes the
 * selector, so the first slot holds a deal for 0 and a Modifier for 1.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.components.SkeletonRows

/** Restarts either a deal avatar or skeleton rows; [classId] picks which. */
class CrmKtExternalSyntheticLambda9 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val second: Int
    val first: Any?
    val changed: Int

    constructor(second: Int, changed: Int, modifier: Modifier) {
        this.classId = 1
        this.second = second
        this.first = modifier
        this.changed = changed
    }

    constructor(deal: GalderelApi.CrmDeal, second: Int, changed: Int) {
        this.classId = 0
        this.first = deal
        this.second = second
        this.changed = changed
    }

    /**
     * The second argument is ignored.
     */
    override fun invoke(composer: Any?, flags: Any?): Any? {
        val id = this.classId
        val impl = composer as ComposerImpl
        when (id) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.changed or 1)
                Avatar(this.first as GalderelApi.CrmDeal, this.second, impl, updateChangedFlags)
                return Unit
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.changed or 1)
                // SkeletonRows takes the mask before the composer and the Modifier last, unlike
                // the argument order of Avatar.
                SkeletonRows(this.second, updateChangedFlags, impl, this.first as Modifier)
                return Unit
            }
        }
    }
}
