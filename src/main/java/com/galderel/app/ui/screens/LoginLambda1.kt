/*
 * Handles two one-argument callbacks chosen by classId: a sign-in handler that opens the sign-in
 * start page in an in-app browser, and a handler for the microphone permission result. The two
 * constructors differ only in parameter order, and that order selects the branch; both store the
 * states in first and third.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galderel.app.data.FbSignIn
import com.galderel.app.data.GalderelApi
import com.galderel.app.util.InAppBrowser

class LoginLambda1 private constructor(
    val classId: Int,
    val first: MutableState<Any?>,
    val second: Context,
    val third: MutableState<Any?>
) : Function1<Any?, Any?> {

    constructor(context: Context, state: MutableState<Any?>, state1: MutableState<Any?>) :
            this(1, state, context, state1)

    constructor(state: MutableState<Any?>, context: Context, state1: MutableState<Any?>) :
            this(0, state, context, state1)

    override fun invoke(v: Any?): Any? {
        when (classId) {
            0 -> {
                val error = v as String
                first.value = null
                // first is cleared before the attempt; if opening the browser throws, the
                // exception is caught, the argument is written to first and third is set to false.
                val opened = runCatching {
                    InAppBrowser.open(second, FbSignIn.startUrl(GalderelApi.base))
                    Unit
                }
                if (opened.isFailure) {
                    first.value = error
                    third.value = false
                }
            }
            else -> {
                // When the permission is granted, recording starts with the context and both
                // states; when it is denied, the message is written into third.
                if (v as Boolean) {
                    @Suppress("UNCHECKED_CAST")
                    startRecording(second, first as MutableState<Pair<android.media.MediaRecorder, java.io.File>?>, third as MutableState<String?>)
                } else {
                    third.value = "Allow the microphone to send voice notes."
                }
            }
        }
        return Unit
    }
}
