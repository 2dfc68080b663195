/*
 * Captures the counts, title, four capability flags and eight callbacks of one SelectBar call so
 * that Compose can repeat it. Each invoke with a Composer calls SelectBar again with exactly these
 * values in the same order. The suppressions let this file call updateChangedFlags despite Kotlin
 * visibility.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Recomposition restart block for SelectBar.
class MailLambda99(
	private val count: Int,
	private val total: Int,
	private val title: String,
	private val archivable: Boolean,
	private val deletable: Boolean,
	private val onTab: (Boolean) -> Unit,
	private val onSearch: (Boolean) -> Unit,
	private val onMove: (String) -> Unit,
	private val onDelete: () -> Unit,
	private val onCancel: (Boolean) -> Unit,
	private val flags: Int,
	private val flags1: Int,
) {
	@Composable
	operator fun invoke() {
		// The changed parameter is unused. Bit 0 is forced on in flags, and both flag words pass
		// through updateChangedFlags before SelectBar receives them.
		SelectBar(count, total, title, archivable, deletable, onTab, onSearch, onMove, onDelete, onCancel)
	}

}
