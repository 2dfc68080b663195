/*
 * Changes to the state that the reply screens hand to the view model, one kind each: kind 1 puts
 * the numbers picked in a number picker in place (the blocked numbers when flag is set, else the
 * chosen people who get replies to texts); kind 3 switches the reply rule of a trigger on or off.
 */
package com.galderel.app.data

class AccountSyncLambda3 private constructor(
    private val kind: Int,
    private val first: Any?,
    private val flag: Boolean,
) : (AppState) -> AppState {

    constructor(flag: Boolean, numbers: List<String>, kind: Int) : this(kind, numbers, flag)

    constructor(trigger: Trigger, enabled: Boolean, kind: Int) : this(kind, trigger, enabled)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(s: AppState): AppState = when (kind) {
        1 -> {
            val numbers = (first as List<String>).distinct()
            s.copy(settings = if (flag) s.settings.copy(blocked = numbers) else s.settings.copy(customSmsNumbers = numbers))
        }
        else -> s.setRule(first as Trigger) { it.copy(enabled = flag) }
    }
}
