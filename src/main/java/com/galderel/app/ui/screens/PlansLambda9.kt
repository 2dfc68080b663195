/*
 * Pairs the entered code with the captured string, states and context in a PlansScreenCodeBlock
 * and launches it on the captured scope. invoke therefore returns at once while the block runs
 * later, and the block also receives that scope.
 */
package com.galderel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Called with the entered code; handles it in a coroutine on the given scope.
class PlansLambda9(
    private val f0: CoroutineScope,
    private val f1: String,
    private val f2: MutableState<*>,
    private val f3: MutableState<*>,
    private val f4: MutableState<*>,
    private val f5: MutableState<*>,
    private val f6: MutableState<*>,
    private val f7: MutableState<*>,
    private val f8: MutableState<*>,
    private val f9: MutableIntState,
    private val f10: Context,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val code = p1 as String
        // Each call launches its own coroutine, and nothing here cancels or orders earlier ones.
        f0.launch(block = PlansScreenCodeBlock(f1, code, f2, f3, f4, f5, f6, f7, f8, f9, f0, f10))
        return Unit
    }
}
