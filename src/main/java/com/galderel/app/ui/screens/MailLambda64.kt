/*
 * Holds a flag and a state and runs one of three small callbacks: star or unstar a thread, clean
 * up typed text, or apply a rule to AppState.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.AppState
import com.galderel.app.data.MailApi.Thread
import com.galderel.app.data.Trigger
import com.galderel.app.ui.SecurityPageKtLambda0
import java.util.Locale

// classId picks which lambda body runs
internal class MailLambda64(
    private val f0: Boolean, private val f1: MutableState<*>,
    private val classId: Int,
) : Function1<Any?, Any?> {
    /**
     * This constructor always selects branch 2, setRule.
     */
    constructor(state: MutableState<*>, flag: Boolean) : this(f0=flag, f1=state, classId=2)
    override fun invoke(p0: Any?): Any? = when (classId) {
        0 -> run {
            // Unstarring while the state holds "starred" returns null rather than a copy, and
            // starring always returns a copy.
            p0 as Thread; if (!f0) { if (f1.value == "starred") null else p0.copy(starred=f0) } else { p0.copy(starred=f0) }
        }
        1 -> run {
            // "My.Name!" becomes "my.name" when f0 is true and "myname" when it is false, and the
            // result is cut to 30 characters.
            p0 as String; (f1 as MutableState<Any?>).value = p0.lowercase(Locale.ROOT).replace((if (f0) Regex("[^a-z0-9._-]") else Regex("[^a-z0-9-]")), "").take(30)
        }
        else -> setRule(p0 as AppState, f1.value as Trigger, SecurityPageKtLambda0(9, f0))
    }
}
