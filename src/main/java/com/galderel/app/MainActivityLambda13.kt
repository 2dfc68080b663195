/*
 * Holds the arguments of one composable call so Compose can call it again on recomposition. The
 * constructor chosen sets classId: 0 calls Page, 1 calls NavyButton and 2 calls AcctRow.
 */
package com.galderel.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galderel.app.ui.components.NavyButton
import com.galderel.app.ui.screens.AcctRow

// Recompose callbacks for several composables; classId selects which one is restarted.
class MainActivityLambda13 {
    val classId: Int
    val first: Any?
    val text: String
    val flag: Boolean
    /**
     * Holds a composable content for classIds 0 and 2, and a Modifier for classId 1.
     */
    val slot: Any?
    val changed: Int
    val defaults: Int

    constructor(ctx: Ctx, s: String, z: Boolean, impl: @Composable () -> Unit, i: Int, i1: Int) {
        classId = 0
        first = ctx
        text = s
        flag = z
        slot = impl
        changed = i
        defaults = i1
    }

    constructor(s: String, s1: String, z: Boolean, impl: @Composable () -> Unit, i: Int, i1: Int) {
        classId = 2
        text = s
        // Here first holds the second string, which is passed to AcctRow after text.
        first = s1
        flag = z
        slot = impl
        changed = i
        defaults = i1
    }

    constructor(s: String, function: () -> Unit, modifier: Modifier, z: Boolean, i: Int, i1: Int) {
        classId = 1
        text = s
        first = function
        slot = modifier
        flag = z
        changed = i
        defaults = i1
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> Page(first as Ctx, text, flag) { (slot as @Composable () -> Unit)() }
            1 -> NavyButton(text, first as () -> Unit, slot as Modifier, flag)
            else -> AcctRow(text, first as String, flag) { (slot as @Composable () -> Unit)() }
        }
    }
}
