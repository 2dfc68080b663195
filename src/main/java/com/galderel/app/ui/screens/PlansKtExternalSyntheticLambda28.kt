/*
 * Holds the arguments of one of two button composables and, when invoked, calls either
 * GlassButton or GhostButton with them. The public
 * constructor used decides which one: kind is fixed at construction and read only in invoke.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.galderel.app.ui.components.GhostButton

/**
 * The private primary constructor stores the kind tag; each public constructor below passes a
 * fixed tag, so kind is always 0 or 1.
 */
class PlansKtExternalSyntheticLambda28 private constructor(
    private val kind: Int,
    private val label: String?,
    private val tint: Long,
    private val modifier: Modifier?,
    private val onClick: Function0<*>?,
    private val changed: Int,
) {
    /**
     * Label followed by tint selects kind 0, the GlassButton path.
     */
    constructor(label: String?, tint: Long, modifier: Modifier?, onClick: Function0<*>?, changed: Int) :
        this(0, label, tint, modifier, onClick, changed)

    /**
     * Label followed by onClick selects kind 1, the GhostButton path; the arguments are
     * reordered into the same fields, so invoke needs no per-kind field layout.
     */
    constructor(label: String?, onClick: Function0<*>?, modifier: Modifier?, tint: Long, changed: Int) :
        this(1, label, tint, modifier, onClick, changed)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                GlassButton(label.orEmpty(), Color(tint.toULong()), modifier ?: Modifier, onClick as () -> Unit)
            }
            else -> {
                GhostButton(label.orEmpty(), onClick as () -> Unit, modifier ?: Modifier, Color(tint.toULong()))
            }
        }
    }
}
