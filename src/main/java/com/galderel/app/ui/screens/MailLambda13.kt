/*
 * Either resolves a box id into output or checks a 100-item limit before setting output to true,
 * depending on which public constructor built it.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.Box
import kotlin.collections.first
import kotlin.text.isBlank

internal class MailLambda13 private constructor(
    private val input: MutableState<Any?>,
    private val boxes: List<Box>,
    private val output: MutableState<Any?>,
    private val classId: Int
) : Function0<Unit> {

    /**
     * Argument order selects the branch: input first gives id 0, boxes first gives id 1.
     */
    constructor(input: MutableState<Any?>, boxes: List<Box>, output: MutableState<Any?>) : this(input, boxes, output, 0)

    constructor(boxes: List<Box>, input: MutableState<Any?>, output: MutableState<Any?>) : this(input, boxes, output, 1)

    override fun invoke() {
        if (classId == 0) {
            var text: String = input.value as String
            // input must hold a String. Blank means empty or whitespace only, and then boxes must
            // be non-empty or first() throws.
            if (text.isBlank()) {
                // Falls back to the own box, else to the first box.
                text = boxes.firstOrNull { it.mine }?.id ?: boxes.first().id
            }
            output.value = text
        } else if (boxes.size >= 100) {
            // At 100 or more boxes the message goes into input and output is untouched. With 99
            // boxes, output becomes true.
            input.value = "You can add up to 100 items."
        } else {
            output.value = true
        }
    }
}
