/*
 * Holds three Compose states and runs one of three bodies. Id 0 stores a string argument in the
 * states, and id 1 turns a category key into a count label from the lists the states hold. Any
 * other id schedules two delayed callbacks on a WebView.
 */
package com.galderel.app.ui.screens

import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.work.impl.`Processor$$ExternalSyntheticLambda1`
import com.galderel.app.data.MailApi.SpaceDoc

// Several lambdas merged into one class; [id] selects which body runs.
class MailKtLambda31(
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val thirdState: MutableState<Any?>,
    val id: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (id) {
        0 -> {
            // The cast throws unless id 0 gets a non-null String.
            val addr = arg as String
            // The first state is cleared to null and the second set to true before the third takes
            // the address.
            firstState.value = null
            secondState.value = true
            thirdState.value = addr
            Unit
        }
        1 -> {
            val k = arg as String
            // Example: key "forms" with a one-item list gives "1 form" and with three items "3
            // forms". A null list gives null, not a label.
            when (k) {
                "forms" -> (firstState.value as List<*>?)?.let { e -> "${e.size} form${if (e.size == 1) "" else "s"}" }
                "links" -> (secondState.value as List<*>?)?.let { e -> "${e.size} page${if (e.size == 1) "" else "s"}" }
                else -> (thirdState.value as List<SpaceDoc>?)?.let { c ->
                    // "file" counts every document that is not a sheet, word or slides document
                    val n = c.count { r -> r.kind == k || (k == "file" && r.kind !in setOf("sheet", "word", "slides")) }
                    "$n file${if (n == 1) "" else "s"}"
                }
            }
        }
        else -> {
            // Any other id needs a WebView argument, or this cast throws.
            val view: View = arg as WebView
            // The first callback runs 350 ms after posting and the second 4000 ms after, both on
            // the view's message queue.
            view.postDelayed(WebPageKtLambda15(0, firstState), 350L)
            view.postDelayed(`Processor$$ExternalSyntheticLambda1`(view, secondState, thirdState, 7), 4000L)
            Unit
        }
    }
}
