/*
 * Each call writes one value into the captured selected state, and classId decides which value:
 * true, false, null, an empty Set<String>, or the negation of the current value. Every id except
 * 27 writes a constant, so calling it twice leaves the same result. The private invokeN methods
 * sit in text order rather than numeric order in the file, so use the dispatch table at the bottom
 * to find the one an id reaches.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

// Shared setter lambdas: each class id writes a fixed value into the captured state.
class MailLambda8(
	private val classId: Int,
	private val selected: MutableState<Any?>,
) : () -> Unit {
	private fun invoke1() {
		selected.value = true
	}

	private fun invoke10() {
		selected.value = false
	}

	private fun invoke11() {
		selected.value = null
	}

	private fun invoke12() {
		selected.value = null
	}

	/**
	 * This writes an empty set rather than null, so after this id the state holds a Set<String>.
	 * Any Boolean cast on it, as in invoke28, would throw.
	 */
	private fun invoke13() {
		selected.value = emptySet<String>()
	}

	private fun invoke14() {
		selected.value = emptySet<String>()
	}

	private fun invoke15() {
		selected.value = null
	}

	private fun invoke16() {
		selected.value = null
	}

	private fun invoke17() {
		selected.value = null
	}

	private fun invoke18() {
		selected.value = false
	}

	private fun invoke19() {
		selected.value = true
	}

	private fun invoke2() {
		selected.value = null
	}

	private fun invoke20() {
		selected.value = false
	}

	private fun invoke21() {
		selected.value = false
	}

	private fun invoke22() {
		selected.value = true
	}

	private fun invoke23() {
		selected.value = false
	}

	private fun invoke24() {
		selected.value = true
	}

	private fun invoke25() {
		selected.value = false
	}

	private fun invoke26() {
		selected.value = true
	}

	private fun invoke27() {
		selected.value = true
	}

	/**
	 * This is the only write that depends on the prior value. It casts to Boolean, so it throws if
	 * the state holds null or a Set. Id 27 needs the state to already hold true or false, and from
	 * true it stores false.
	 */
	private fun invoke28() {
		selected.value = !(selected.value as Boolean)
	}

	private fun invoke29() {
		selected.value = false
	}

	private fun invoke3() {
		selected.value = null
	}

	private fun invoke30() {
		selected.value = false
	}

	private fun invoke4() {
		selected.value = true
	}

	private fun invoke5() {
		selected.value = true
	}

	private fun invoke6() {
		selected.value = null
	}

	private fun invoke7() {
		selected.value = null
	}

	private fun invoke8() {
		selected.value = null
	}

	private fun invoke9() {
		selected.value = false
	}

	/**
	 * Id n runs invoke(n+1), so id 27 runs invoke28, the toggle. Any id of 29 or more, or a
	 * negative id, reaches invoke30 and writes false.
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
		8 -> invoke9()
		9 -> invoke10()
		10 -> invoke11()
		11 -> invoke12()
		12 -> invoke13()
		13 -> invoke14()
		14 -> invoke15()
		15 -> invoke16()
		16 -> invoke17()
		17 -> invoke18()
		18 -> invoke19()
		19 -> invoke20()
		20 -> invoke21()
		21 -> invoke22()
		22 -> invoke23()
		23 -> invoke24()
		24 -> invoke25()
		25 -> invoke26()
		26 -> invoke27()
		27 -> invoke28()
		28 -> invoke29()
		else -> invoke30()
	}
}
