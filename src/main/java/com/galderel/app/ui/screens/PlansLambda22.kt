/*
 * Composable lambda that shows CreditSheet for classId 0 and InputBox for any other value,
 * forwarding its captured fields to it. The untyped fields are cast to whatever each call expects,
 * so one field can hold a different kind of value in each branch.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class PlansLambda22(
    val classId: Int,
    val Screen: String,
    val firstName: Int,
    val category: Int,
    val shortcut: String,
    val doesntCount: Any,
    val watchlist: Any,
    val Command: Any,
    val flat: Int
    ) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        when (classId) {
            // Generic types are erased at runtime, so the cast to Map<String, Int> checks only
            // that the value is a Map.
            0 -> CreditSheet(Screen, firstName, category, shortcut, doesntCount as Map<String, Int>, watchlist as () -> Unit, Command as @Composable () -> Unit)
            else -> InputBox(Screen, doesntCount as (String) -> Unit, shortcut, watchlist as String, Command as Modifier, firstName)
        }
    }
}
