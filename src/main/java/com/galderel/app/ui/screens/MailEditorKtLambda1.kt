/*
 * Runs one editor action on a RichMail, picked by classId. Undo and redo move Snap objects between
 * the undos and redos stacks. Ids 2 to 9 forward to toggle, list and indent, and any other id
 * clears formatting.
 */
package com.galderel.app.ui.screens

internal class MailEditorKtLambda1(private val mail: RichMail, private val classId: Int) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                val prev = mail.undos.removeLastOrNull()
                if (prev != null) {
                    // Saves the current value, spans and paras on the opposite stack before
                    // restore overwrites them, so the step can be reversed; an empty stack does
                    // nothing.
                    mail.redos.addLast(RichMail.Snap(mail.value, mail.spans, mail.paras))
                    mail.restore(prev)
                }
            }

            1 -> {
                val next = mail.redos.removeLastOrNull()
                if (next != null) {
                    mail.undos.addLast(RichMail.Snap(mail.value, mail.spans, mail.paras))
                    mail.restore(next)
                }
            }

            2 -> mail.toggle("b")
            3 -> mail.toggle("i")
            4 -> mail.toggle("u")
            5 -> mail.toggle("s")
            6 -> mail.list(false)
            7 -> mail.list(true)
            8 -> mail.indent(-1)
            9 -> mail.indent(1)
            else ->
                // clear formatting: drop every span kind in range() (or in the whole lines around the
                // selection when there is none) and reset the paragraphs of lines()
                {
                    mail.typing = emptyMap()
                    // With no range(), widen to the whole lines under the caret: for "ab\ncd\nef"
                    // with the caret at 4, start is 2+1=3 and end is 5, covering "cd". A caret at
                    // 0 gives start 0, and no later newline gives end at text.length.
                    val range = mail.range() ?: run {
                        val start = mail.text.lastIndexOf('\n', mail.value.selection.min - 1) + 1
                        val end = mail.text.indexOf('\n', mail.value.selection.max).let { if (it < 0) mail.text.length else it }
                        start until end
                    }
                    mail.push(true)
                    var spans = mail.spans
                    for (kind in (RichMail.KINDS)) {
                        // cut takes an exclusive end, hence last + 1; an empty range start until
                        // start yields end equal to start.
                        spans = (RichMail.cut(range.first, range.last + 1, kind, spans))
                    }
                    mail.spans = RichMail.merge(spans)
                    // Only paragraphs whose index is in lines() go back to a default Para().
                    mail.paras = mail.paras.mapIndexed { i, p -> if (i in mail.lines()) RichMail.Para() else p }
                }
        }
    }
}
