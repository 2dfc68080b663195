/*
 * Serves as a one-argument callback that writes an incoming value into a shared MutableState, with
 * classId choosing how the value is cast, trimmed, capped or merged. Most branches store the value
 * and return Unit. Branches 12 to 18 copy the Service held in the state and replace one positional
 * constructor argument. Branches 23 to 25 leave the state untouched and return a modified copy of
 * their argument. A value or state of the wrong type for its branch throws ClassCastException, so
 * each instance must be paired with matching state.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.galderel.app.data.AppState
import com.galderel.app.data.ReplyRule
import com.galderel.app.data.Service

/**
 * classId is fixed at construction and selects the same branch on every call. The Service and
 * settings branches read the state as well as write it, so its current value must already have the
 * cast type.
 */
class BulkLambda12(
    private val classId: Int,
    private val state: MutableState<Any?>,
) : (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        return when (classId) {
            0 -> {
                state.value = o as TextFieldValue
                Unit
            }
            1 -> {
                // Whitespace at both ends is removed on every update, so a space typed at either
                // end of the field never sticks.
                state.value = (o as String).trim()
                Unit
            }
            2 -> {
                // The argument is ignored, and any call resets the state to false.
                state.value = false
                Unit
            }
            3 -> {
                // take caps the text at 600 characters and silently cuts longer input. For
                // example, a 650-character paste keeps only its first 600.
                state.value = (o as String).take(600)
                Unit
            }
            4 -> {
                state.value = (o as String).take(1000)
                Unit
            }
            5 -> {
                state.value = o as Long
                Unit
            }
            6 -> {
                state.value = o as String
                Unit
            }
            7 -> {
                state.value = o as Boolean
                Unit
            }
            8 -> {
                state.value = o as String
                Unit
            }
            9 -> {
                state.value = o as String
                Unit
            }
            10 -> {
                state.value = (o as String).trim()
                Unit
            }
            11 -> {
                state.value = o as String
                Unit
            }
            12 -> {
                val svc = state.value as Service
                // The positional copy keeps the first argument and puts the text, capped at 300
                // characters, into the second. Every later parameter defaults to its current
                // value.
                state.value = svc.copy(svc.component1(), (o as String).take(300))
                Unit
            }
            13 -> {
                val svc = state.value as Service
                // The received Boolean is inverted before it becomes the twelfth argument, so a
                // passed true is stored as false.
                state.value = svc.copy(
                    svc.component1(), svc.component2(), svc.component3(), svc.component4(),
                    svc.component5(), svc.component6(), svc.component7(), svc.component8(),
                    svc.component9(), svc.component10(), svc.component11(),
                    !(o as Boolean),
                )
                Unit
            }
            14 -> {
                val svc = state.value as Service
                // Only the first argument changes, capped at 80 characters.
                state.value = svc.copy((o as String).take(80))
                Unit
            }
            15 -> {
                state.value = (o as String).take(36)
                Unit
            }
            16 -> {
                val svc = state.value as Service
                state.value = svc.copy(
                    svc.component1(), svc.component2(), svc.component3(), svc.component4(),
                    svc.component5(), svc.component6(), svc.component7(), svc.component8(),
                    svc.component9(), svc.component10(), svc.component11(), svc.component12(),
                    svc.component13(),
                    (o as String).take(80),
                )
                Unit
            }
            17 -> {
                val svc = state.value as Service
                state.value = svc.copy(
                    svc.component1(), svc.component2(), svc.component3(), svc.component4(),
                    svc.component5(), svc.component6(), svc.component7(), svc.component8(),
                    o as String,
                )
                Unit
            }
            18 -> {
                val svc = state.value as Service
                // The tenth argument is a nullable Int, so a null argument clears that field
                // instead of throwing.
                state.value = svc.copy(
                    svc.component1(), svc.component2(), svc.component3(), svc.component4(),
                    svc.component5(), svc.component6(), svc.component7(), svc.component8(),
                    svc.component9(),
                    o as Int?,
                )
                Unit
            }
            19 -> {
                // Replaces the whole Service at once, rather than a single field.
                state.value = o as Service
                Unit
            }
            20 -> {
                state.value = o as String
                Unit
            }
            21 -> {
                state.value = o as String
                Unit
            }
            22 -> {
                state.value = o as String
                Unit
            }
            23 -> {
                val st = o as AppState
                val settings = st.settings
                val enabled = state.value as Boolean
                // The state's Boolean becomes the eighteenth settings argument. This branch only
                // returns the new AppState, so the caller must store the result.
                st.copy(
                    settings = settings.copy(
                        settings.component1(), settings.component2(), settings.component3(),
                        settings.component4(), settings.component5(), settings.component6(),
                        settings.component7(), settings.component8(), settings.component9(),
                        settings.component10(), settings.component11(), settings.component12(),
                        settings.component13(), settings.component14(), settings.component15(),
                        settings.component16(), settings.component17(),
                        enabled,
                    ),
                )
            }
            24 -> {
                val st = o as AppState
                val settings = st.settings
                val enabled = state.value as Boolean
                // The second flag only stays on while Instagram is connected
                val igEnabled = (state.value as Boolean) && settings.igConnected
                // Both flags come from the same Boolean. For example, with the state true and
                // igConnected false, the twentieth argument becomes true and the twenty-first
                // becomes false.
                st.copy(
                    settings = settings.copy(
                        settings.component1(), settings.component2(), settings.component3(),
                        settings.component4(), settings.component5(), settings.component6(),
                        settings.component7(), settings.component8(), settings.component9(),
                        settings.component10(), settings.component11(), settings.component12(),
                        settings.component13(), settings.component14(), settings.component15(),
                        settings.component16(), settings.component17(), settings.component18(),
                        settings.component19(),
                        enabled,
                        igEnabled,
                    ),
                )
            }
            25 -> {
                val rule = o as ReplyRule
                // Returns the rule with its message taken from the state's String, again without
                // writing any state.
                rule.copy(rule.component1(), state.value as String, rule.component3())
            }
            26 -> {
                // Caps the stored text at 500 characters.
                state.value = (o as String).take(500)
                Unit
            }
            27 -> {
                state.value = o as Boolean
                Unit
            }
            28 -> {
                state.value = o as String
                Unit
            }
            else -> {
                // Unmatched classIds land here and cast to String, so a mismatched argument throws
                // instead of being ignored.
                state.value = o as String
                Unit
            }
        }
    }
}
