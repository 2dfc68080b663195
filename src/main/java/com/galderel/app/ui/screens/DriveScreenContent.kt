/*
 * Holds small composable bodies for dialogs, fields and lists, picking one by classId. Each branch
 * casts the captured value d to the type it expects, reads one field and shows it as text, a
 * button or an icon. A d of the wrong type throws a ClassCastException during composition.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galderel.app.data.BusinessProfile
import com.galderel.app.data.GalderelApi.CrmPipeline
import com.galderel.app.data.KnowledgeItem
import com.galderel.app.data.MailApi.Member
import com.galderel.app.data.MailApi.SpaceDoc
import com.galderel.app.data.Settings
import com.galderel.app.ui.components.Confirmer
import com.galderel.app.ui.components.Pill
import com.galderel.app.ui.theme.F

/** Composable bodies picked by classId, each showing content for the captured value. */
internal class DriveScreenContent(
    private val classId: Int,
    private val d: Any?,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // The escapes put curly quotes around the doc name in the warning.
                Text("\u201c${(d as SpaceDoc).name}\u201d is deleted from Galderel Space for good.")
            }

            1 -> {
                // remember keeps a single click lambda across recompositions. That lambda holds
                // the d captured when it was first created.
                val onClick = remember { { (d as Confirmer).dismiss() } }
                TextButton(onClick = onClick) {
                    Text("Cancel")
                }
            }

            2 -> {
                // Shows the about text's length against 300, right-aligned: a 42-character text
                // reads "42/300".
                Text(
                    "${(d as BusinessProfile).about.length}/300",
                    Modifier.fillMaxWidth(),
                    color = F.muted,
                    textAlign = TextAlign.End,
                )
            }

            3 -> {
                Icon(
                    Icons.Outlined.Close,
                    "Remove " + (d as KnowledgeItem).title,
                    Modifier.size(18.dp),
                    tint = F.muted,
                )
            }

            4 -> {
                // The cast accepts null, but the !! below throws if the pipeline is null.
                val pipeline = d as CrmPipeline?
                Text("Search name, phone or " + pipeline!!.item, color = F.muted)
            }

            5 -> {
                Text((d as Member).name)
            }

            6 -> {
                val settings = d as Settings
                // A blank status, empty or only spaces, shows no pill at all.
                if (!settings.senderIdStatus.isBlank()) {
                    // Show the status with its first letter capitalised.
                    Pill(settings.senderIdStatus.replaceFirstChar { it.uppercase() })
                }
            }

            else -> {
                // Only a leading "Galderel " is removed; a name without that prefix is shown whole.
                Text("Search in ".plus((d as SpaceApp).name.removePrefix("Galderel ")))
            }
        }
    }
}
