/*
 * Supplies the stock reply rules and two Settings checks that gate automation. Each rule pairs one
 * trigger with a message template using {name}-style placeholders and an enabled flag.
 * getAutomationOn builds on isTeam, so a non-blank memberRole turns automation off even when
 * autoReplyOn is true.
 */
package com.galderel.app.data

/** Default auto-reply rules, one per trigger; only some are enabled out of the box. */
val DefaultRules = listOf(
    ReplyRule(
        Trigger.ALL_CALLS,
        "Hi {name}, thanks for calling {business}. We got your call and will get back to you shortly.",
        enabled = false
    ),
    ReplyRule(
        Trigger.MISSED,
        "Hi {name}, sorry I missed your call. I'm with a client at {business} and will call you back soon.",
        enabled = true
    ),
    ReplyRule(
        Trigger.BUSY,
        "Hi {name}, I'm on another call right now. I'll call you back in a few minutes.",
        enabled = true
    ),
    ReplyRule(
        Trigger.CLOSED_HOURS,
        "Hi {name}, {business} is closed now. We open {open} to {close}.",
        enabled = false
    ),
    ReplyRule(
        Trigger.SMS,
        "Hi {name}, thanks for your message! {business} will reply to you soon.",
        enabled = true
    ),
    ReplyRule(
        Trigger.SOCIAL,
        "Hi {name}, thanks for your message to {business}! We'll get back to you shortly.",
        enabled = false
    )
)

/** Single effective gate for automation: auto-reply must be on and the user must not
 *  belong to a team workspace. */
val Settings.automationOn: Boolean get() {
    // This check runs first and short-circuits, so autoReplyOn=false returns false whatever
    // memberRole holds.
    if (!autoReplyOn) return false
    // A memberRole of only whitespace counts as blank, so it does not block automation.
    if (isTeam()) return false
    return true
}

/** True when the signed-in user belongs to a team workspace (memberRole is non-blank). */
fun Settings.isTeam(): Boolean = memberRole.isNotBlank()

/** The currency sign money is shown with; AccountSync keeps it in step with the business. */
object BizMoney {
    @Volatile var symbol: String = "GH₵"
}
