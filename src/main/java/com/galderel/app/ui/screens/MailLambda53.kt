/*
 * Holds the arguments for one of two composables, either ComposeSheet or ItemRow, and calls it
 * again when Compose invokes the lambda with a composer. The invoke method casts each stored field
 * back to its parameter type. It passes the captured changed mask with its lowest bit set, run
 * through AnchoredGroupPath.updateChangedFlags.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import com.galderel.app.data.Service

// classId picks which composable this shared lambda class renders
internal class MailLambda53 private constructor(
    private val f0: Any, private val f1: Any, private val f2: Any, private val f3: Any, private val f4: Any, private val f5: Any, private val f6: Int,
    private val classId: Int,
) {
    constructor(draft: Draft, list: List<*>, function: Function0<Unit>, function1: Function0<Unit>, mail: RichMail, function2: Function1<Any?, Unit>, changed: Int) : this(f0=draft, f1=list, f2=function, f3=function1, f4=mail, f5=function2, f6=changed, classId=0)
    /**
     * function2 is stored in f1 and function1 in f5, and invoke reads them back in that crossed
     * order, so ItemRow still receives service, function, function1, function2, function3,
     * function4 in the order given here.
     */
    constructor(service: Service, function: Function0<Unit>, function1: Function1<Any?, Unit>, function2: Function1<Any?, Unit>, function3: Function0<Unit>, function4: Function0<Unit>, changed: Int) : this(f0=service, f1=function2, f2=function, f3=function3, f4=function4, f5=function1, f6=changed, classId=1)
    @Composable
    operator fun invoke() = when (classId) {
        // The casts only hold for the field layout of the first constructor, which is the only one
        // that sets classId 0.
        0 -> ComposeSheet(f0 as Draft, f1 as List<*>, f2 as Function0<Unit>, f3 as Function0<Unit>, f4 as RichMail, f5 as Function1<Any?, Unit>)
        else -> ItemRow(f0 as Service, f2 as Function0<Unit>, f5 as Function1<Any?, Unit>, f1 as Function1<Any?, Unit>, f3 as Function0<Unit>, f4 as Function0<Unit>)
    }
}
