/*
 * Holds the arguments of one composable call so Compose can call it again on recomposition. The
 * constructor chosen sets classId: 0 calls Page, 1 calls NavyButton and 2 calls AcctRow. The first
 * p1 argument is the composer.
 */
package com.galderel.app

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.galderel.app.ui.components.NavyButton
import com.galderel.app.ui.screens.AcctRow

// Recompose callbacks for several composables; classId selects which one is restarted.
class MainActivityLambda13 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val first: Any?
    val text: String
    val flag: Boolean
    /**
     * Holds a ComposableLambdaImpl for classIds 0 and 2, and a Modifier for classId 1.
     */
    val slot: Any?
    val changed: Int
    val defaults: Int

    constructor(ctx: Ctx, s: String, z: Boolean, impl: ComposableLambdaImpl, i: Int, i1: Int) {
        classId = 0
        first = ctx
        text = s
        flag = z
        slot = impl
        changed = i
        defaults = i1
    }

    constructor(s: String, s1: String, z: Boolean, impl: ComposableLambdaImpl, i: Int, i1: Int) {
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

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                // Sets the lowest bit of the stored changed flags before passing them through
                // updateChangedFlags; defaults is passed on unchanged.
                val flags = updateChangedFlags(changed or 1)
                Page(first as Ctx, text, flag, slot as ComposableLambdaImpl, composer, flags, defaults)
            }
            1 -> {
                val composer = p1 as ComposerImpl
                val flags = updateChangedFlags(changed or 1)
                NavyButton(text, first as () -> Unit, slot as Modifier, flag, composer, flags, defaults)
            }
            else -> {
                val composer = p1 as ComposerImpl
                val flags = updateChangedFlags(changed or 1)
                AcctRow(text, first as String, flag, slot as ComposableLambdaImpl, composer, flags, defaults)
            }
        }
        return Unit
    }
}
