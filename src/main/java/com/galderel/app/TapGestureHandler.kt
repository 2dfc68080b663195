/*
 * Pointer-input coroutine that detects taps within its scope and forwards each tap to
 * CtxLambda(12).
 */
package com.galderel.app

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

class TapGestureHandler : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(onTap = CtxLambda(12))
    }
}
