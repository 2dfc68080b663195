/*
 * Implements one Function1 whose integer kind picks the behaviour, so a single class can serve
 * many input and event handlers that share two Compose MutableState slots. Most kinds cast the
 * argument, write a normalized value into primary and clear secondary, so the pair changes
 * together in one call. Kinds 3 and 12 instead return a computed value and leave both states
 * untouched. The casts in each branch assume specific contents in the slots, so every caller must
 * pair a kind with states of the expected types.
 */
package com.galderel.app.ui.screens

import androidx.compose.ui.input.pointer.PointerInputScope

import com.galderel.app.data.MailApi

// Shared one-argument callback; [kind] selects what it does with the two states.
class LoginLambda5(kind: kotlin.Int, primary: androidx.compose.runtime.MutableState<kotlin.Any?>, secondary: androidx.compose.runtime.MutableState<kotlin.Any?>) : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Any?> {
    override fun invoke(p1: kotlin.Any?): kotlin.Any? {
        // Every branch returns Unit after writing state, except kinds 3 and 12, which return a new
        // value for the caller to use.
        when (this.kind) {
            0 -> {
                // Stores the text unchanged and clears whatever secondary held before, on every
                // edit.
                val v: kotlin.String = p1 as kotlin.String
                this.primary.value = v
                this.secondary.value = null
                return kotlin.Unit
            }
            1 -> {
                // The argument may be null; primary becomes false and secondary takes the
                // argument, null included.
                val v: kotlin.String? = p1 as kotlin.String?
                this.primary.value = false
                this.secondary.value = v
                return kotlin.Unit
            }
            2 -> {
                val raw: kotlin.String = p1 as kotlin.String
                // Keeps digits only, then the first six: "12-34 56 78" becomes "12345678" and then
                // "123456".
                this.primary.value = raw.filter { it.isDigit() }.take(6)
                this.secondary.value = null
                return kotlin.Unit
            }
            3 -> {
                val b: com.galderel.app.data.BusinessProfile = p1 as com.galderel.app.data.BusinessProfile
                // Returns a new BusinessProfile with one Faq appended from the trimmed primary and
                // secondary texts; both states must hold Strings or the cast throws, and copy and
                // plus leave the passed profile unchanged.
                return b.copy(faqs = b.faqs.plus(element = com.galderel.app.data.Faq((this.primary.value as kotlin.String).trim(), (this.secondary.value as kotlin.String).trim())))
            }
            4 -> {
                val v: kotlin.String = p1 as kotlin.String
                // Trims before storing, so "  a b " is kept as "a b".
                this.primary.value = v.trim()
                this.secondary.value = null
                return kotlin.Unit
            }
            5 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.primary.value = v
                this.secondary.value = null
                return kotlin.Unit
            }
            6 -> {
                val ok: kotlin.Boolean = p1 as kotlin.Boolean
                // When true, secondary becomes the set of rowKey results for every thread on the
                // page in primary, or an empty set if there is no page; because it is a Set,
                // duplicate keys collapse into one.
                this.secondary.value = if (ok) {
                    ((this.primary.value as MailApi.Page?)?.threads ?: kotlin.collections.emptyList<MailApi.Thread>()).map { rowKey(it) }.toSet()
                } else kotlin.collections.emptySet<kotlin.Any>()
                return kotlin.Unit
            }
            7 -> {
                val ok: kotlin.Boolean = p1 as kotlin.Boolean
                // Stores the flag and clears secondary on every call, whichever way the flag goes.
                this.primary.value = ok
                this.secondary.value = null
                return kotlin.Unit
            }
            8 -> {
                val x: kotlin.Boolean = p1 as kotlin.Boolean
                this.primary.value = x
                // Secondary is reset to the empty string only when the flag is false; a true value
                // leaves it as it was.
                if (!x) {
                    this.secondary.value = ""
                }
                return kotlin.Unit
            }
            9 -> {
                // Toggles playback of the player held by the video in primary; with no video or no
                // player, nothing changes and secondary keeps its value.
                val tapPos: androidx.compose.ui.geometry.Offset = p1 as androidx.compose.ui.geometry.Offset
                val v: GalderelVideo? = this.primary.value as GalderelVideo?
                if (v != null) {
                    val mp: android.media.MediaPlayer? = v.player
                    if (mp != null) {
                        try {
                            if (mp.isPlaying) {
                                mp.pause()
                            } else {
                                mp.start()
                            }
                            // Read after the toggle, so secondary mirrors the player's actual
                            // state; if the player throws, secondary is left as before.
                            this.secondary.value = mp.isPlaying
                        } catch (t: kotlin.Throwable) {
                            // Player errors on tap are ignored.
                        }
                    }
                }
                return kotlin.Unit
            }
            10 -> {
                val raw: kotlin.String = p1 as kotlin.String
                // Digits are accepted only while primary is false; while it is true the edit is
                // dropped, and primary must hold a Boolean or the cast throws.
                if (!(this.primary.value as kotlin.Boolean)) {
                    this.secondary.value = raw.filter { it.isDigit() }.take(6)
                }
                return kotlin.Unit
            }
            11 -> {
                val v: kotlin.String = p1 as kotlin.String
                // Keeps at most the first 320 characters; shorter text is stored unchanged.
                this.primary.value = v.take(320)
                this.secondary.value = null
                return kotlin.Unit
            }
            12 -> {
                val s: com.galderel.app.data.AppState = p1 as com.galderel.app.data.AppState
                // Passes the Trigger held in primary and a kind-12 SpaceLambda24 wrapping
                // secondary to setRule, and returns whatever setRule produces.
                return setRule(s, this.primary.value as com.galderel.app.data.Trigger, SpaceLambda24(12, this.secondary))
            }
            else -> {
                val raw: kotlin.String = p1 as kotlin.String
                // Any kind above 12 keeps letters and digits, then the first 11: "AB-12 cd/34
                // efgh" filters to "AB12cd34efgh" and is cut to "AB12cd34efg".
                this.primary.value = raw.filter { it.isLetterOrDigit() }.take(11)
                this.secondary.value = null
                return kotlin.Unit
            }
        }
    }
    /**
     * Always builds kind 9, the playback toggle.
     */
    constructor(primary: androidx.compose.runtime.MutableState<kotlin.Any?>, pointerScope: PointerInputScope, secondary: androidx.compose.runtime.MutableState<kotlin.Any?>) : this(9, primary = primary, secondary = secondary)
    val kind: kotlin.Int = kind
    
    final val primary: androidx.compose.runtime.MutableState<kotlin.Any?> = primary
    
    final val secondary: androidx.compose.runtime.MutableState<kotlin.Any?> = secondary
    
}
