/*
 * Re-invokes Stat, InfoButton or MenuItem with captured arguments, chosen by classId. The primary
 * constructor is private, so each of the three public constructors fixes classId and arranges its
 * arguments. text always holds the first String. first holds the second String or the ImageVector,
 * and extra holds the Modifier, List or callback. The sizes are the packed colours.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.galderel.app.ui.components.InfoButton
import com.galderel.app.ui.components.InfoPart

// Restart lambda shared by several composables; classId picks which one is re-invoked.
class CrmKtExternalSyntheticLambda13 private constructor(
    private val text: String,
    private val first: Any?,
    private val extra: Any?,
    private val size: Long,
    private val changed: Int,
    private val changedTwo: Int,
    private val classId: Int,
) {

    /**
     * Produces classId 2: the ImageVector goes into first, the String into text and the callback
     * into extra.
     */
    constructor(vector: ImageVector, s: String, l: Long, function: () -> Unit, i: Int, i1: Int) :
        this(s, vector, function, l, i, i1, 2)

    /**
     * Produces classId 0: the second String goes into first and the Modifier into extra, as the
     * Stat branch reads them.
     */
    constructor(s: String, s1: String, modifier: Modifier, l: Long, i: Int, i1: Int) :
        this(s, s1, modifier, l, i, i1, 0)

    /**
     * Produces classId 1. The trailing String s1 is stored in first and the list in extra, the
     * reverse of their order in the argument list.
     */
    constructor(s: String, list: List<*>, l: Long, s1: String, i: Int, i1: Int) :
        this(s, s1, list, l, i, i1, 1)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                val l = size
                val i = changedTwo
                Stat(text, first as String, extra as Modifier, Color(l.toULong()))
            }
            1 -> {
                val s = text
                val s1 = first as String
                val i = changedTwo
                InfoButton(s, extra as List<InfoPart>, Color(size.toULong()), s1)
            }
            else -> {
                // Only the constructor at 152 reaches this branch, because the primary constructor
                // is private and the other two constructors fix the ids 0 and 1.
                val vector = first as ImageVector
                val s = text
                val function = extra as () -> Unit
                val i = changedTwo
                MenuItem(vector, s, Color(size.toULong()), function)
            }
        }
    }
}
