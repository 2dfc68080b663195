/*
 * Wraps a card click that always runs before and then passes the fixed value to action.
 */
package com.galderel.app.ui.screens

/** Sender info card: runs [before], then passes [value] to [action]. */
class SenderCardAction(
    private val before: () -> Unit,
    private val action: (String) -> Unit,
    private val value: String,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Every classId value takes the same path, so classId does not change what happens.
        when (classId) {
            0 -> {
                before(); action(value)
            }
            else -> {
                before(); action(value)
            }
        }
    }
}
