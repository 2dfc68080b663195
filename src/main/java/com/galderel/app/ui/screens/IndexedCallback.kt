/*
 * Callbacks taking one argument, each bound to a target object and an integer index, with classId
 * choosing what to do with them. Case 0 returns a copy of a profile with the category picked from
 * a list. Case 1 forwards the index and value to a two-argument function. Any other id computes a
 * horizontal position on a drawing canvas.
 */
package com.galderel.app.ui.screens

import androidx.compose.ui.graphics.drawscope.DrawScope
import com.galderel.app.data.BusinessProfile

// One-argument callback bound to a target and an index; classId selects the behaviour.
@Suppress("UNCHECKED_CAST")
class IndexedCallback(val target: Any?, val index: Int, val classId: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val profile = value as BusinessProfile
                // The category is the list entry at index; an index outside the list throws.
                return profile.copy(category = (target as List<*>)[index] as String)
            }
            1 -> {
                (target as (Int, String) -> Any?).invoke(index, value as String)
                return Unit
            }
            else -> {
                // Horizontal position of point `value` when `index` points span the canvas width
                val position = (value as Int).toFloat()
                // With index 5 and width 400, values 0, 2 and 4 give 0, 200 and 400: the first
                // point at the left edge, the last at the right.
                return (target as DrawScope).size.width * position / (index - 1)
            }
        }
    }
}
