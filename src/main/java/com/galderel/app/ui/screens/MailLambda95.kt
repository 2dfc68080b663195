/*
 * Reports a Boolean to onChange. Id 0 passes the captured flag unchanged, and every other id
 * passes its negation. For example, with flag true, id 3 sends false.
 */
package com.galderel.app.ui.screens

class MailLambda95(
	private val onChange: (Boolean) -> Unit,
	private val flag: Boolean,
	private val classId: Int,
) : () -> Unit {
	private fun invoke1() {
		onChange(flag)
	}

	private fun invoke2() {
		onChange(!flag)
	}

	private fun invoke3() {
		onChange(!flag)
	}

	private fun invoke4() {
		onChange(!flag)
	}

	private fun invoke5() {
		onChange(!flag)
	}

	private fun invoke6() {
		onChange(!flag)
	}

	private fun invoke7() {
		onChange(!flag)
	}

	override fun invoke(): Unit = when (classId) {
		0 -> invoke1()
		1 -> invoke2()
		2 -> invoke3()
		3 -> invoke4()
		4 -> invoke5()
		5 -> invoke6()
		else -> invoke7()
	}

}
