/*
 * Restarts Avatar for a deal, or SkeletonRows, passing the captured Int. Each constructor fixes
 * the selector, so the first slot holds a deal for 0 and a Modifier for 1.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.components.SkeletonRows

/** Restarts either a deal avatar or skeleton rows; [classId] picks which. */
class CrmKtExternalSyntheticLambda9 {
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

    @Composable
    operator fun invoke() {
        when (this.classId) {
            0 -> {
                Avatar(this.first as GalderelApi.CrmDeal, this.second)
            }
            else -> {
                SkeletonRows(this.second, this.first as Modifier)
            }
        }
    }
}
