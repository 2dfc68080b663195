/*
 * Serializable report models, nested into one Report whose defaulted fields let decoding succeed
 * when the input omits them. With kotlinx.serialization, a property with a default may be absent
 * from the input, but the non-defaulted fields of ReportTip and ReportCall must be present.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * avg is a string that defaults to a dash, not a number.
 */
@Serializable data class ReportKpi(val chats: Int = 0, val msgs: Int = 0, val avg: String = "—", val byCh: Map<String, Int> = emptyMap())
@Serializable data class ReportWho(val firstDate: String? = null, val others: Int = 0, val withPhone: Int = 0, val totalContacts: Int = 0)
@Serializable data class ReportTip(val severity: String, val title: String, val body: String, val action: String)
@Serializable data class ReportCall(val who: String, val ph: String? = null, val why: String, val prio: String, val act: String)
@Serializable data class ReportEmail(val bizDays: Int = 0, val cur: Int = 0, val prev: Int = 0)

/**
 * The defaults describe a seven-day window: step 86,400,000 ms is 24 × 60 × 60 × 1000, one day,
 * and funnel starts as four zeros.
 */
@Serializable
data class Report(
    val days: Int = 7,
    // `start` — момент (мс), с которого подсчитан отчёт; 0 — не задан.
    val start: Long = 0,
    // Длина шага бакета в мс.
    val step: Long = 86_400_000,
    val n: Int = 7,
    val channels: List<String> = emptyList(),
    val cur: List<List<Int>> = emptyList(),
    val prev: List<List<Int>> = emptyList(),
    val kpi: ReportKpi = ReportKpi(),
    val funnel: List<Int> = listOf(0, 0, 0, 0),
    val heat: List<List<Int>> = emptyList(),
    val who: ReportWho = ReportWho(),
    val tip: ReportTip? = null,
    val calls: List<ReportCall> = emptyList(),
    val others: List<String> = emptyList(),
    val email: ReportEmail? = null
)
