/*
 * Holds the arguments of one of two button composables and, when invoked with a composer, calls
 * either PlansKt.GlassButton_3IgeMak or ComponentsKt.GhostButton_ww6aTOc with them. The public
 * constructor used decides which one: kind is fixed at construction and read only in invoke.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.galderel.app.ui.components.ComponentsKt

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
) : Function2<ComposerImpl?, Int, Unit> {
    /**
     * Label followed by tint selects kind 0, the GlassButton_3IgeMak path.
     */
    constructor(label: String?, tint: Long, modifier: Modifier?, onClick: Function0<*>?, changed: Int) :
        this(0, label, tint, modifier, onClick, changed)

    /**
     * Label followed by onClick selects kind 1, the GhostButton_ww6aTOc path; the arguments are
     * reordered into the same fields, so invoke needs no per-kind field layout.
     */
    constructor(label: String?, onClick: Function0<*>?, modifier: Modifier?, tint: Long, changed: Int) :
        this(1, label, tint, modifier, onClick, changed)

    /**
     * The callerFlags argument is ignored; only the stored changed mask reaches the callee.
     */
    override fun invoke(composer: ComposerImpl?, callerFlags: Int) {
        when (kind) {
            0 -> {
                // Setting bit 0 of the stored mask before updateChangedFlags normalises it gives
                // the callee a changed value with that bit always on.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                PlansKt.GlassButton_3IgeMak(updateChangedFlags, tint, composer, modifier, label, onClick)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                ComponentsKt.GhostButton_ww6aTOc(updateChangedFlags, tint, composer, modifier, label, onClick)
            }
        }
    }
}
