/*
 * Converts one input according to classId. Case 0 parses a single XLSX sheet row into a list of
 * cell texts, with values holding the shared strings. Cases 1 and the default return a copy of
 * AppState whose profile bulkGroups or settings bulkLists are replaced by values. Case 2 emits
 * values as rows of a lazy list.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicText
import com.galderel.app.data.AppState
import kotlin.math.abs
import kotlin.math.floor
import java.util.Locale

class BulkKtExternalSyntheticLambda50(private val classId: Int, private val values: List<String>) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (classId) {
            0 -> {
                // Turns one <row> of an XLSX sheet into its cell texts, indexed by column letters;
                // values holds the workbook's shared strings.
                val row = arg as MatchResult
                val cells = LinkedHashMap<Int, String>()
                // Group 1 holds a cell's attributes. Group 3 holds its body, which is empty for a
                // self-closing cell.
                val cellMatches = Regex("<c ([^>]*?)(/>|>(.*?)</c>)", RegexOption.DOT_MATCHES_ALL)
                    .findAll(row.groupValues[1])
                for (cell in cellMatches) {
                    val attributes = cell.groupValues[1]
                    val body = cell.groupValues[3]
                    // A cell without an uppercase-letter-plus-digits r attribute is skipped, so it
                    // never takes a column slot.
                    var column = Regex("r=\"([A-Z]+)\\d+\"").find(attributes)?.groupValues?.get(1) ?: continue
                    val type = Regex("t=\"(\\w+)\"").find(attributes)?.groupValues?.get(1)
                    val raw = Regex("<v>(.*?)</v>", RegexOption.DOT_MATCHES_ALL).find(body)?.groupValues?.get(1)
                    // For type "s", the value indexes values. A non-numeric value or an
                    // out-of-range index gives "". Any other type with no <v> element also gives
                    // "".
                    val text = when (type) {
                        "s" -> raw?.toIntOrNull()?.let { values.getOrNull(it) } ?: ""
                        "inlineStr" -> Regex("<t[^>]*>(.*?)</t>", RegexOption.DOT_MATCHES_ALL)
                            .find(body)?.groupValues?.get(1)?.let { `readXlsx$unxml`(it) } ?: ""
                        else -> raw?.let { value ->
                            val number = value.toDoubleOrNull()
                            // For example, "3.0" becomes "3" and "2.5" stays as it is. A whole
                            // number at or above 1E15 keeps its raw text.
                            if (number != null) {
                                // Whole numbers are written without a fraction part
                                if (number == floor(number) && abs(number) < 1E15) String.format(Locale.ROOT, "%.0f", number) else value
                            } else {
                                `readXlsx$unxml`(value)
                            }
                        } ?: ""
                    }
                    column = column.takeWhile { it.isLetter() }
                    // "A" -> 0, "Z" -> 25, "AA" -> 26
                    val index = column.fold(0) { acc, c -> acc * 26 + (c.uppercaseChar() - 'A' + 1) } - 1
                    // For example, "AB" folds to 1*26+2-1 = 27. If a row has two cells in the same
                    // column, the later one wins.
                    cells[index] = text
                }
                // Missing columns before the highest one are filled with "". A row with no usable
                // cells gives an empty list because the range 0..-1 is empty.
                val last = cells.keys.maxOrNull() ?: -1
                (0..last).map { cells[it] ?: "" }
            }
            1 -> {
                val state = arg as AppState
                state.copy(profile = state.profile.copy(bulkGroups = values))
            }
            2 -> {
                val content = arg as LazyListScope
                // Each string becomes one BasicText item. The case then returns Unit.
                content.items(values) { item ->
                    BasicText(text = item)
                }
                Unit
            }
            else -> {
                // Any classId other than 0, 1 or 2 lands here.
                val state = arg as AppState
                state.copy(settings = state.settings.copy(bulkLists = values))
            }
        }
    }
}
