/*
 * Captures the counts, title, four capability flags and eight callbacks of one SelectBar call so
 * that Compose can repeat it. Each invoke with a Composer calls SelectBar again with exactly these
 * values in the same order. The suppressions let this file call updateChangedFlags despite Kotlin
 * visibility.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Recomposition restart block for SelectBar.
class MailLambda99(
	private val count: Int,
	private val total: Int,
	private val title: String,
	private val archivable: Boolean,
	private val deletable: Boolean,
	private val markable: Boolean,
	private val movable: Boolean,
	private val onTab: (String) -> Unit,
	private val onClear: () -> Unit,
	private val onSearch: (String) -> Unit,
	private val onArchive: () -> Unit,
	private val onDelete: () -> Unit,
	private val onMark: () -> Unit,
	private val onMove: (String) -> Unit,
	private val onLabel: (String) -> Unit,
	private val onCancel: () -> Unit,
	private val flags: Int,
	private val flags1: Int,
) : Function2<Composer, Int, Unit> {
	override fun invoke(
		composer: Composer,
		changed: Int,
	) {
		// The changed parameter is unused. Bit 0 is forced on in flags, and both flag words pass
		// through updateChangedFlags before SelectBar receives them.
		SelectBar(count, total, title, archivable, deletable, markable, movable, onTab, onClear, onSearch, onArchive, onDelete, onMark, onMove, onLabel, onCancel, composer, updateChangedFlags(flags or 1), updateChangedFlags(flags1))
	}

}
