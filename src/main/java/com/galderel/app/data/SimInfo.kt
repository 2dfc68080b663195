/*
 * Describes one SIM; label turns the zero-based slot 0 into the display text SIM 1.
 */
package com.galderel.app.data

data class SimInfo(val slot: Int, val subId: Int, val carrier: String, val number: String?) {
    val label: String get() = "SIM ${slot + 1} · $carrier"
}
