/*
 * Wraps a mapper and a state holder in one Function1 whose behaviour is fixed by classId, which
 * depends only on the constructor used.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class SpaceLambda1 : Function1<Any?, Any?> {
    val classId: Int
    val mapper: Function1<Any?, Any?>
    val state: MutableState<*>

    constructor(impl: PointerInputScope, mapper: Function1<Any?, Any?>, state: MutableState<*>) {
        classId = 1
        this.mapper = mapper
        this.state = state
    }

    /**
     * Builds variant 0, which gates a String on a Boolean state.
     */
    constructor(mapper: Function1<Any?, Any?>, state: MutableState<*>) {
        classId = 0
        this.mapper = mapper
        this.state = state
    }

    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val key = value as String
                // The state must hold a Boolean: when it is true the key goes through mapper and
                // the result must be a String, and when it is false the result is null.
                return if (state.value as Boolean) mapper.invoke(key) as String else null
            }
            else -> {
                value as Offset
                // Current playback position, 0 when there is no player or it cannot be read
                val position = runCatching {
                    (state.value as GalderelVideo?)?.player?.currentPosition ?: 0
                }.getOrDefault(0)
                // Variant 1 clears InlineVideoNow.src before handing the position to mapper, then
                // returns Unit.
                InlineVideoNow.src = null
                mapper.invoke(position)
                return Unit
            }
        }
    }
}
