/*
 * Implements a Function1 whose integer kind picks how the argument is turned into the one
 * MutableState it writes. Most kinds cast the argument to String and store it either unchanged,
 * cut to a maximum length, or filtered to certain characters, so the state always holds the latest
 * accepted text. Two kinds handle non-text results: a picked Uri and an ML Kit document-scanner
 * activity result, each stored as a Pair. Those two leave the state unchanged when nothing usable
 * arrives, while the text kinds overwrite it on every call.
 */
package com.galderel.app.ui.screens

import androidx.activity.result.ActivityResult

import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult

// Shared one-argument callback that writes into a single state; [kind] selects the filtering.
class LoginLambda6(kind: kotlin.Int, secondary: androidx.compose.runtime.MutableState<kotlin.Any?>) : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Any?> {
    override fun invoke(p1: kotlin.Any?): kotlin.Any? {
        // Every branch returns Unit, so the result travels only through secondary; a null or
        // wrongly typed argument makes the cast throw.
        when (this.kind) {
            0 -> {
                val raw: kotlin.String = p1 as kotlin.String
                // Keeps digits only, then the first six: "9 87-654 321" becomes "987654321" and
                // then "987654".
                this.secondary.value = raw.filter { it.isDigit() }.take(6)
                return kotlin.Unit
            }
            1 -> {
                val v: kotlin.String = p1 as kotlin.String
                // Like several later kinds, this one stores the text exactly as received, with no
                // length cap.
                this.secondary.value = v
                return kotlin.Unit
            }
            2 -> {
                // A null Uri is ignored; otherwise the state becomes the Uri paired with false.
                val s: android.net.Uri? = p1 as android.net.Uri?
                if (s != null) {
                    this.secondary.value = kotlin.Pair<android.net.Uri, kotlin.Boolean>(first = s, second = false)
                }
                return kotlin.Unit
            }
            3 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            4 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            5 -> {
                val res: ActivityResult = p1 as ActivityResult
                // -1 is the value of Activity.RESULT_OK; a cancelled result, a missing scanning
                // result or a result without a PDF all leave the state untouched.
                if (res.resultCode == -1) {
                    val scan: GmsDocumentScanningResult? = GmsDocumentScanningResult.fromActivityResultIntent(res.data)
                    if (scan != null) {
                        val pdf: GmsDocumentScanningResult.Pdf? = scan.pdf
                        if (pdf != null) {
                            // Stores the PDF's Uri together with its page count.
                            this.secondary.value = kotlin.Pair(pdf.uri, pdf.pageCount)
                        }
                    }
                }
                return kotlin.Unit
            }
            6 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            7 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            8 -> {
                val raw: kotlin.String = p1 as kotlin.String
                // take keeps the first 60 characters and leaves shorter text as it is.
                this.secondary.value = raw.take(60)
                return kotlin.Unit
            }
            9 -> {
                val raw: kotlin.String = p1 as kotlin.String
                // Caps the text at 20 characters.
                this.secondary.value = raw.take(20)
                return kotlin.Unit
            }
            10 -> {
                val v: kotlin.String = p1 as kotlin.String
                // Caps the text at 2000 characters.
                this.secondary.value = v.take(2000)
                return kotlin.Unit
            }
            11 -> {
                val v: kotlin.String = p1 as kotlin.String
                // Caps the text at 30 characters.
                this.secondary.value = v.take(30)
                return kotlin.Unit
            }
            12 -> {
                val v: kotlin.String = p1 as kotlin.String
                // Caps the text at 40 characters.
                this.secondary.value = v.take(40)
                return kotlin.Unit
            }
            13 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            14 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            15 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            16 -> {
                val it: kotlin.String = p1 as kotlin.String
                this.secondary.value = it
                return kotlin.Unit
            }
            17 -> {
                val v: kotlin.String = p1 as kotlin.String
                // Caps the text at 10 characters, so "0123456789AB" is stored as "0123456789".
                this.secondary.value = v.take(10)
                return kotlin.Unit
            }
            18 -> {
                val raw: kotlin.String = p1 as kotlin.String
                this.secondary.value = raw
                return kotlin.Unit
            }
            19 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            20 -> {
                val v: kotlin.String = p1 as kotlin.String
                // Keeps only digits and dots, in their order, so "$1,234.50" becomes "1234.50"
                // while "1.2.3" passes through with both dots.
                this.secondary.value = v.filter { it.isDigit() || it == '.' }
                return kotlin.Unit
            }
            21 -> {
                val time: kotlin.String = p1 as kotlin.String
                this.secondary.value = time
                return kotlin.Unit
            }
            22 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            23 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            24 -> {
                val v: kotlin.String = p1 as kotlin.String
                // Same digit-and-dot filter as kind 20.
                this.secondary.value = v.filter { it.isDigit() || it == '.' }
                return kotlin.Unit
            }
            25 -> {
                val raw: kotlin.String = p1 as kotlin.String
                // Caps the text at 40 characters.
                this.secondary.value = raw.take(40)
                return kotlin.Unit
            }
            26 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            27 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            28 -> {
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
            else -> {
                // Any kind above 28 stores the text unchanged.
                val v: kotlin.String = p1 as kotlin.String
                this.secondary.value = v
                return kotlin.Unit
            }
        }
    }
    val kind: kotlin.Int = kind
    
    final val secondary: androidx.compose.runtime.MutableState<kotlin.Any?> = secondary
    
}
