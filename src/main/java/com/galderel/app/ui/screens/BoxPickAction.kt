/*
 * A dropdown click handler written as a function type, so an instance can be passed straight in as
 * an onClick lambda.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

// Picks one mailbox from the dropdown and closes the picker.
class BoxPickAction(
    private val box: MailApi.Box,
    private val boxState: MutableState<String>,
    private val pickingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        boxState.value = box.id
        pickingState.value = false
    }
}
