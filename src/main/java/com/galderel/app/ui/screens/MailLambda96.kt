/*
 * Each classId maps to one fixed argument for onSelect: true, false, null, an empty string,
 * "merge", "separate", "phone", or a new PlansLambda16 built with 4.
 */
package com.galderel.app.ui.screens

// Passes a fixed value, chosen by class id, to the captured callback.
class MailLambda96(
	private val classId: Int,
	private val onSelect: (Any?) -> Unit,
) : () -> Unit {
	private fun invoke1() {
		onSelect(true)
	}

	private fun invoke2() {
		onSelect("")
	}

	private fun invoke3() {
		onSelect("")
	}

	private fun invoke4() {
		onSelect(null)
	}

	private fun invoke5() {
		onSelect(false)
	}

	private fun invoke6() {
		onSelect("merge")
	}

	private fun invoke7() {
		onSelect("separate")
	}

	private fun invoke8() {
		onSelect(PlansLambda16(4))
	}

	private fun invoke9() {
		onSelect("phone")
	}

	/**
	 * Ids 1 and 2 both send an empty string. Ids of 8 or more, and negative ids, send "phone".
	 */
	override fun invoke(): Unit = when (classId) {
		0 -> invoke1()
		1 -> invoke2()
		2 -> invoke3()
		3 -> invoke4()
		4 -> invoke5()
		5 -> invoke6()
		6 -> invoke7()
		7 -> invoke8()
		else -> invoke9()
	}

}
