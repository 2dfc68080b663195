/*
 * Re-invokes one of ten composables with arguments captured earlier, so that composition can run
 * that composable again with the same inputs. The three captured values are stored untyped in
 * first, second and third. invoke casts them back to the parameter types of the composable that
 * classId selects. The secondary constructors reorder their arguments so that each value lands in
 * the slot its branch reads. In every branch the changed bits pass through
 * AnchoredGroupPath.updateChangedFlags with the lowest bit set.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.galderel.app.data.GalderelApi.CrmDeal
import com.galderel.app.data.LiveReload
import com.galderel.app.data.Service
import java.util.Arrays

// Restart lambda shared by several composables; classId picks which one is re-invoked.
class CrmKtExternalSyntheticLambda11(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val changed: Int,
    private val classId: Int,
) : (ComposerImpl, Int) -> Unit {

    /**
     * Swaps the first two arguments so the String is stored in second, which is where branches 0,
     * 2, 7 and 8 read a String.
     */
    constructor(first: String, second: Any?, third: Any?, changed: Int, classId: Int) :
        this(second, first, third, changed, classId)

    /**
     * Stores third in first and the String in second. The caller supplies classId, so the two
     * function types must match the casts of that branch.
     */
    constructor(first: String, second: () -> Unit, third: Function<*>, changed: Int, classId: Int) :
        this(third, first, second, changed, classId)

    /**
     * Always produces classId 4: the list goes to first, the one-argument callback to second and
     * the no-argument callback to third, as the SpacePicker branch reads them.
     */
    constructor(second: () -> Unit, list: List<*>, function1: (Any?) -> Unit, changed: Int) :
        this(list, function1, second, changed, 4)

    /**
     * identity is never read. Only the captured values and classId decide which call is made.
     */
    override fun invoke(composer: ComposerImpl, identity: Int) {
        when (classId) {
            0 -> {
                // The or 1 sets the lowest bit of the changed mask, which Compose reads as a
                // request to run the body rather than skip it. Every branch repeats this step.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                DealRow(first as CrmDeal, second as String, third as () -> Unit, composer, updateChangedFlags)
            }
            1 -> {
                val ss = first as Array<String>
                // Copying the full length gives LiveReload a separate array holding the same
                // strings, so writes to that array do not reach the captured one.
                val ss1 = Arrays.copyOf(ss, ss.size)
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                LiveReload(ss1, second, third as (Any?) -> Unit, composer, updateChangedFlags)
            }
            2 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // The String is read from second and the callback from first, the reverse of the
                // slot order.
                PerPicker(second as String, first as (Any?) -> Unit, third as Modifier, composer, updateChangedFlags)
            }
            3 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                DetailFields(first as KindSpec, second as Service, third as (Any?) -> Unit, composer, updateChangedFlags)
            }
            4 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                val list = first as List<*>
                val function = second as (Any?) -> Unit
                SpacePicker(third as () -> Unit, list, function, composer, updateChangedFlags)
            }
            5 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                AttachGrid(second as String, first as List<*>, third as (Any?) -> Unit, composer, updateChangedFlags)
            }
            6 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                Point(first as ImageVector, second as String, third as String, composer, updateChangedFlags)
            }
            7 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // The two-argument callback sits in first, while the String and the no-argument
                // callback sit in second and third.
                CreateFlinboxSheet(
                    second as String,
                    third as () -> Unit,
                    first as (Any?, Any?) -> Unit,
                    composer,
                    updateChangedFlags
                )
            }
            8 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                TypeToConfirm(second as String, third as () -> Unit, first as () -> Unit, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                GlassRow(first as ComposableLambdaImpl, second as String, third as String, composer, updateChangedFlags)
            }
        }
    }
}
