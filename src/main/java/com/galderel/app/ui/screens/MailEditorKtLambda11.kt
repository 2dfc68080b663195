/*
 * Holds the arguments of a Tool or ConnectScreen call so that it can be run again as a
 * Function2<Composer, Int, Unit>. Each public constructor fixes classId at 0 or 1 and stores its
 * values in eight untyped slots. invoke casts them back by position.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * fifth is nullable because the ConnectScreen variant keeps its optional detail there.
 */
class MailEditorKtLambda11 private constructor(private val classId: Int, private val first: Any, private val second: Any, private val third: Any, private val fourth: Any, private val fifth: Any?, private val sixth: Any, private val seventh: Any, private val eighth: Any) : Function2<Composer, Int, Unit> {
    constructor(
        vector: ImageVector,
        desc: String,
        dimmed: Boolean,
        on: Boolean,
        tint: Color,
        onClick: () -> Unit,
        changed: Int,
        changed1: Int
    ) : this(
        0,
        vector,
        desc,
        dimmed,
        on,
        tint,
        onClick,
        changed,
        changed1
    )

    /**
     * These slots are not in parameter order: content goes to first, title to second, dimmed to
     * third and detail to fifth. The casts in the ConnectScreen branch read the same positions, so
     * the two must change together.
     */
    constructor(
        dimmed: Boolean,
        title: String,
        onClick: () -> Unit,
        content: Function2<Composer, Int, Unit>,
        on: Boolean,
        detail: String?,
        changed: Int,
        changed1: Int
    ) : this(
        1,
        content,
        title,
        dimmed,
        on,
        detail,
        onClick,
        changed,
        changed1
    )

    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Any classId other than 0 takes the ConnectScreen branch.
        when (classId) {
            0 -> {
                // The Composer comes from invoke, but invoke's own changed argument is ignored.
                // The saved flags get bit 0 set and pass through updateChangedFlags, while
                // changed1 is passed unchanged.
                Tool(
                    vector = first as ImageVector,
                    desc = second as String,
                    dimmed = third as Boolean,
                    on = fourth as Boolean,
                    tint = fifth as Color,
                    onClick = sixth as () -> Unit,
                    composer = composer,
                    changed = updateChangedFlags((seventh as Int) or 1),
                    changed1 = eighth as Int
                )
            }

            else -> {
                ConnectScreen(
                    dimmed = third as Boolean,
                    title = second as String,
                    onClick = sixth as () -> Unit,
                    content = first as Function2<Composer, Int, Unit>,
                    on = fourth as Boolean,
                    detail = fifth as String?,
                    composer = composer,
                    changed = updateChangedFlags((seventh as Int) or 1),
                    changed1 = eighth as Int
                )
            }
        }
    }
}
