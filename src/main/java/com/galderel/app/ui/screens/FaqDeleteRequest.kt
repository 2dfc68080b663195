/*
 * Builds a click handler that opens a confirmation dialog and deletes the FAQ at index i only
 * after the user confirms.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx
import com.galderel.app.data.Faq
import com.galderel.app.ui.components.Confirmer

/** Asks for confirmation before removing this question from the AI's answers. */
private class FaqDeleteRequest(val confirmer: Confirmer, val faq: Faq, val ctx: Ctx, val i: Int) : Function0<Unit> {
    override fun invoke() {
        confirmer.ask("Delete this question?", "\"" + faq.q + "\" will be removed from your AI's answers.") {
            // Deletion goes by the captured index i, not by faq itself.
            ctx.removeFaq(i)
        }
    }
}
