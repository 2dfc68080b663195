/*
 * Records values at one index when a callback fires. Kind 0 takes layout coordinates and writes an
 * element's x position and width into two IntArray states at that index. Kind 1 takes a string,
 * writes a shortened copy into a state list at that index and raises a Boolean flag. Both kinds
 * need the target array or list to already have a slot at index.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

class PlansKtExternalSyntheticLambda40 private constructor(
    private val kind: Int,
    private val state: MutableState<Any?>,
    private val index: Int,
    private val target: Any?,
) : Function1<Any?, Unit> {

    /**
     * Kind 0: state holds the x-position array and widths holds the width array, stored in target.
     */
    constructor(index: Int, state: MutableState<Any?>, widths: MutableState<Any?>) : this(0, state, index, widths)

    /**
     * Kind 1: labels is stored in target, and state is the flag set to true after each write.
     */
    constructor(labels: SnapshotStateList<String>?, index: Int, state: MutableState<Any?>) : this(1, state, index, labels)

    override fun invoke(p0: Any?) {
        val mutableState = this.state
        val i = this.index
        val other = this.target
        when (this.kind) {
            0 -> {
                val coordinates = p0 as LayoutCoordinates
                val value = mutableState.value as IntArray
                val parentLayoutCoordinates = coordinates.parentLayoutCoordinates
                // The x offset is measured in the parent's coordinate space; with no parent the
                // zero offset is used, which stores an x of 0.
                value[i] = (
                    if (parentLayoutCoordinates != null) parentLayoutCoordinates.localPositionOf(coordinates, Offset.Zero) else Offset.Zero
                ).x.toInt()
                ((other as MutableState<Any?>).value as IntArray)[i] = coordinates.size.width
            }
            else -> {
                // Kind 1 requires a String argument and a labels list with an element at index,
                // otherwise the cast or set call throws.
                val str = p0 as String
                val strTake = str.take(40)
                (other as SnapshotStateList<String>).set(i, strTake)
                // Touches Crm.kt's CRM_CH so its statics are initialised.
                val channel = CRM_CH
                // The text is cut to at most 40 characters before it is stored, so a 45-character
                // input keeps its first 40; the flag is set only after the list write succeeds.
                mutableState.value = true
            }
        }
    }
}
