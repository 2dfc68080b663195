/*
 * Immutable slide content: text split into lead, accent and tail, plus a body, an optional image
 * resource id and a break flag.
 */
package com.galderel.app.ui.screens

data class FlSlide(val lead: String, val accent: String, val tail: String, val body: String, val image: Int? = null, val breakBefore: Boolean = false) {
    // Slides built from lead/accent/body always carry an empty tail.
    constructor(lead: String, accent: String, body: String, image: Int? = null, breakBefore: Boolean = false) :
        this(lead, accent, "", body, image, breakBefore)
}
