/*
 * Copies the captured text into target and then clears flag, setting it to false for any nonzero
 * classId and to null when classId is 0.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

class RepliesKtExternalSyntheticLambda13(
    private val text: String,
    private val target: MutableState<String>,
    private val flag: MutableState<Any?>,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        if (this.classId != 0) {
            this.target.value = this.text
            this.flag.value = false
            return
        }
        this.target.value = this.text
        this.flag.value = null
    }
}
