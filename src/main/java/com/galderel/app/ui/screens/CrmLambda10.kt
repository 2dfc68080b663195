/*
 * Holds every argument of one text field and, when called with a Composer, draws that field
 * through CrmField, Field or MailField, picked by classId. This lets the field be drawn from a
 * plain (Composer?, Int) -> Unit value with the same arguments every time.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Every branch passes flags2 as multiline and flags as mono, and passes on the flag words in
 * changed and defaults.
 */
class CrmLambda10(
    val text: String,
    val onValueChange: (String) -> Unit,
    val label: String,
    val hint: String,
    val modifier: Modifier,
    val flags2: Int,
    val flags: Int,
    val changed: Int,
    val defaults: Int,
    val classId: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * p2 is ignored; the changed flags always come from the captured value with its lowest bit set
     * by or 0x1.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        when (classId) {
            0 -> {
                CrmField(
                    value = text,
                    onValueChange = onValueChange,
                    placeholder = label,
                    label = hint,
                    modifier = modifier,
                    multiline = flags2,
                    mono = flags,
                    composer0 = p1,
                    updateChangedFlags = updateChangedFlags(changed or 0x1),
                    updateChangedFlags2 = defaults
                )
            }
            1 -> {
                Field(
                    value = text,
                    onValueChange = onValueChange,
                    placeholder = label,
                    label = hint,
                    modifier = modifier,
                    multiline = flags2,
                    mono = flags,
                    composer0 = p1,
                    updateChangedFlags = updateChangedFlags(changed or 0x1),
                    updateChangedFlags2 = defaults
                )
            }
            else -> {
                // Unlike the other two branches, MailField gets label as its label and hint as its
                // placeholder, so the two strings swap roles here.
                MailField(
                    value = text,
                    onValueChange = onValueChange,
                    label = label,
                    placeholder = hint,
                    modifier = modifier,
                    mono = flags,
                    multiline = flags2,
                    composer0 = p1,
                    updateChangedFlags = updateChangedFlags(changed or 0x1),
                    updateChangedFlags2 = defaults
                )
            }
        }
    }
}
