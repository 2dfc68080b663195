/*
 * Turns a contacts-permission result into a callback that records the granted flag in the captured
 * boolean state. When access was granted, it also calls ContactImport.allow with the captured
 * context. All three classId branches run the same steps, so the id only tells callers apart.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ContactImport

internal class ContactsKtLambda7(private val context: Context, private val state: MutableState<Boolean>,
                                private val classId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.classId) {
            0 -> {
                val allowed: Boolean = p1 as Boolean
                // The state is written before allow, so a refusal also sets it to false.
                state.value = allowed
                if (allowed) {
                    ContactImport.scope
                    ContactImport.allow(context)
                }

                return Unit
            }
            1 -> {
                val allowed: Boolean = p1 as Boolean
                state.value = allowed
                if (allowed) {
                    ContactImport.scope
                    ContactImport.allow(context)
                }

                return Unit
            }
            else -> {
                val allowed: Boolean = p1 as Boolean
                state.value = allowed
                if (allowed) {
                    ContactImport.scope
                    ContactImport.allow(context)
                }

                return Unit
            }
        }
    }
}
