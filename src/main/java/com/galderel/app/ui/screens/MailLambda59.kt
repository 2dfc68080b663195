/*
 * Captures the arguments for one of six composables and calls the chosen one when Compose invokes
 * the lambda. Each typed constructor fixes a classId and may store its arguments in fields out of
 * their parameter order. The matching invoke branch reads the fields in the crossed order, so each
 * composable gets its arguments back in declared order.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.galderel.app.Ctx
import com.galderel.app.data.MailApi.AiCfg
import com.galderel.app.data.Service
import kotlin.Function

// classId picks which composable this shared lambda class renders
internal class MailLambda59 private constructor(
    private val f0: Any, private val f1: Any, private val f2: Any, private val f3: Any, private val f4: Any, private val f5: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any> {
    /**
     * s goes to f0, ctx to f1 and service to f4, and branch 2 reads them as f1, f4, f0 to restore
     * ctx, service, s.
     */
    constructor(ctx: Ctx, service: Service, s: String, function: Function0<Unit>, function1: Function1<Any?, Unit>, changed: Int) : this(f0=s, f1=ctx, f2=function, f3=function1, f4=service, f5=changed, classId=2)
    /**
     * function1 is stored in f1 and function in f2, and branch 1 swaps them back.
     */
    constructor(ai: Ai, function: Function0<Unit>, function1: Function0<Unit>, function2: Function0<Unit>, function3: Function2<Any?, Any?, Unit>, changed: Int) : this(f0=ai, f1=function1, f2=function, f3=function2, f4=function3, f5=changed, classId=1)
    /**
     * This is the only constructor that takes classId from the caller, so it is the one that can
     * build branches 0 and 3. The cast types in invoke are checked only when it runs.
     */
    constructor(first: Any, second: Any, function: Function0<Unit>, function1: Function<*>, last: Any, changed: Int, id: Int) : this(f0=first, f1=second, f2=function, f3=function1, f4=last, f5=changed, classId=id)
    /**
     * The list is held in f3 and function in f2, and branch 4 reads f3 before f2.
     */
    constructor(s: String, app: SpaceApp, list: ArrayList<*>, function: Function0<Unit>, function1: Function0<Unit>, changed: Int) : this(f0=s, f1=app, f2=function, f3=list, f4=function1, f5=changed, classId=4)
    /**
     * function, function1 and function2 land in f3, f2 and f1, and the else branch reads f3, f2,
     * f1.
     */
    constructor(s: String, function: Function1<Any?, Unit>, function1: Function0<Unit>, function2: Function0<Unit>, function3: Function1<Any?, Unit>, changed: Int) : this(f0=s, f1=function2, f2=function1, f3=function, f4=function3, f5=changed, classId=5)
    override fun invoke(composer: Any?, changed: Any?): Any = when (classId) {
        0 -> AiSettingsSheet(f0 as String, f1 as List<*>, f2 as Function0<Unit>, f3 as Function1<Any?, Unit>, f4 as AiCfg, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f5 or 1))
        1 -> AiBubble(f0 as Ai, f2 as Function0<Unit>, f1 as Function0<Unit>, f3 as Function0<Unit>, f4 as Function2<Any?, Any?, Unit>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f5 or 1))
        2 -> ItemForm(f1 as Ctx, f4 as Service, f0 as String, f2 as Function0<Unit>, f3 as Function1<Any?, Unit>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f5 or 1))
        3 -> PayStatusPanel(f0 as PayStatus, f1 as Modifier, f2 as Function0<Unit>, f3 as Function0<Unit>, f4 as Function0<Unit>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f5 or 1))
        // The else branch runs for classId 5 and also for any id passed to the general constructor
        // that is not 0 to 4.
        4 -> DriveScreen(f0 as String, f1 as SpaceApp, f3 as ArrayList<*>, f2 as Function0<Unit>, f4 as Function0<Unit>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f5 or 1))
        else -> SpaceHome(f0 as String, f3 as Function1<Any?, Unit>, f2 as Function0<Unit>, f1 as Function0<Unit>, f4 as Function1<Any?, Unit>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f5 or 1))
    }
}
