/*
 * One click handler whose kind selects among three actions, each reading and writing shared
 * Compose states passed by position, with target and tenth to twelfth cast differently per kind.
 * Kind 0 checks the deal form and launches savePipelineDeal, kind 1 fills mail server fields from
 * a provider preset, and any other kind builds rules and launches aiSettingsSave. Arguments must
 * sit where each branch casts them, or invoke throws ClassCastException.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive

/**
 * Action shared by three screens; [kind] picks which one runs:
 * 0 adds a CRM deal, 1 picks a mail provider, anything else saves the AI settings.
 */
@Suppress("UNCHECKED_CAST")
internal class ClickAction(private val kind: Int, private val target: Any?, private val first: MutableState<Any?>, private val second: MutableState<Any?>, private val third: MutableState<Any?>, private val fourth: MutableState<Any?>, private val fifth: MutableState<Any?>, private val sixth: MutableState<Any?>, private val seventh: MutableState<Any?>, private val eighth: MutableState<Any?>, private val ninth: MutableState<Any?>, private val tenth: Any?, private val eleventh: Any?, private val twelfth: Any?) : Function0<Unit> {
  override fun invoke() {
    when (kind) {
      0 -> {
                            // The form is rejected only when both name and phone are blank; the
                            // early return leaves busy untouched.
                            if ((first.value as String).isBlank() && (second.value as String).isBlank()) { third.value = "Enter a name or phone number."; return }
                            // Busy is set before launching, and savePipelineDeal clears it when
                            // the request ends.
                            fourth.value = true; third.value = null
                            (target as CoroutineScope).launch { savePipelineDeal(first as MutableState<String>, second as MutableState<String>, fifth as MutableState<String>, sixth as MutableState<String>, seventh as MutableState<String>, eighth as MutableState<Boolean>, ninth as MutableState<String?>, tenth as MutableState<Boolean>, eleventh as MutableState<GalderelApi.Crm?>, twelfth as MutableState<String?>, third as MutableState<String?>, fourth as MutableState<Boolean>) }
                        }
      1 -> {
                                        // Here target is the selected provider key; second is set
                                        // false and the error in third cleared.
                                        val k = target as String
                                        first.value = k
                                        second.value = false; third.value = null
                                        // For flinbox only the key is stored and no server fields
                                        // change.
                                        if (k != "flinbox") {
                                            // The key custom is looked up under other.
                                            fourth.value = if (k == "custom") "other" else k
                                            // Prefill the server settings from the chosen provider's preset.
                                            val pr = pv(fifth, fourth.value as String)
                                            // Preset entries that are not JSON primitives become
                                            // empty strings, and a missing preset gives empty
                                            // lists.
                                            val imap = (pr?.imap ?: emptyList()).map { (it as? JsonPrimitive)?.content ?: "" }
                                            val smtp = (pr?.smtp ?: emptyList()).map { (it as? JsonPrimitive)?.content ?: "" }
                                            sixth.value = imap.getOrNull(0) ?: ""
                                            // Defaults fill only missing positions: a preset of
                                            // [host, ""] keeps an empty port, while a one-entry
                                            // preset gets 993.
                                            seventh.value = imap.getOrNull(1) ?: "993"
                                            // Security falls back to ssl when missing or blank.
                                            eighth.value = imap.getOrNull(2)?.ifBlank { "ssl" } ?: "ssl"
                                            // SMTP uses the same rules with 465, and twelfth ends
                                            // up true when no IMAP host was filled in.
                                            ninth.value = smtp.getOrNull(0) ?: ""
                                            (tenth as MutableState<String>).value = smtp.getOrNull(1) ?: "465"
                                            (eleventh as MutableState<String>).value = smtp.getOrNull(2)?.ifBlank { "ssl" } ?: "ssl"
                                            (twelfth as MutableState<Boolean>).value = (sixth.value as String).isBlank()
                                        }
                                    }
      else -> {
                            val c = target as MailApi.AiCfg
                            // first marks busy and second clears the error before launching.
                            first.value = true; second.value = null
                            // When c has no choices no rules are sent; otherwise they take sixth
                            // as text and the sets in third to fifth as lists.
                            val gr = if (c.choices.isEmpty()) null else MailApi.Rules(sixth.value as String, (third.value as Set<String>).toList(), (fourth.value as Set<String>).toList(), (fifth.value as Set<String>).toList())
                            (tenth as CoroutineScope).launch { aiSettingsSave(gr, seventh as MutableState<String>, eighth as MutableState<String>, ninth as MutableState<String>, eleventh as (Any?) -> Unit, twelfth as () -> Unit, second as MutableState<String?>, first as MutableState<Boolean>) }
                        }
    }
  }
}
