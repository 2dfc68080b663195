package com.galderel.app.ui.screens

/** Status of a payment: its phase, title and subtitle text, amount and optional reference. */
data class PayStatus(
    val phase: PayPhase, val title: String, val sub: String,
    val amount: Int, val ref: String?)
