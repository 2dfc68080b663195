/*
 * NeverEqualPolicy makes every write to the returned state notify readers, even when the new value
 * equals the old one.
 */
package com.galderel.app

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy

// Creates a state holding the inverse of flag.
class MainActivityLambda12(val flag: Boolean) : Function0<Any?> {

    override fun invoke(): Any? {
        return mutableStateOf(!flag, neverEqualPolicy())
    }
}
