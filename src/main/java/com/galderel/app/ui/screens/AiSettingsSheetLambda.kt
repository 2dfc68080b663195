/*
 * A suspend block run with a CoroutineScope. It first clears cfgState and errState, then gets a
 * Result that either wraps the preset or comes from MailApi.aiSettings for the value in boxState.
 * On success it stores the config and copies mode, instructions and the rule lists into their own
 * states. On failure only errState changes.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.AiCfg
import kotlinx.coroutines.CoroutineScope

// Loads the AI settings (or uses the preset) and fills the sheet's state.
class AiSettingsSheetLambda(
	private val preset: AiCfg?,
	private val cfgState: MutableState<AiCfg?>,
	private val errState: MutableState<String?>,
	private val boxState: MutableState<String>,
	private val modeState: MutableState<String?>,
	private val notesState: MutableState<String?>,
	private val skipState: MutableState<Set<String>?>,
	private val answerState: MutableState<Set<String>?>,
	private val humanState: MutableState<Set<String>?>,
	private val toneState: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(
		scope: CoroutineScope,
	) {
		cfgState.value = null
		errState.value = null
		// A non-null preset skips the MailApi.aiSettings call entirely, so boxState is only read
		// when no preset exists.
		val result = if (preset != null) Result.success(preset) else MailApi.aiSettings(boxState.value)
		if (result.isSuccess) {
			val cfg = (result.getOrNull() as AiCfg)
			cfgState.value = cfg
			modeState.value = cfg.mode
			notesState.value = cfg.instructions
			val rules = cfg.rules
			if (rules != null) {
				// toSet drops duplicate list entries, so a rule list of two equal items becomes a
				// set of one.
				skipState.value = rules.skip.toSet()
				answerState.value = rules.answer.toSet()
				humanState.value = rules.human.toSet()
				toneState.value = rules.tone
			} else aiSettingsSheetRecommended(skipState, answerState, humanState, cfg)
		}
		// A Result is either a success or a failure, so only one of the two blocks runs. On
		// failure cfgState stays null from the reset above, and errState gets the exception
		// message or the fallback text when the message is null.
		val e = result.exceptionOrNull()
		if (e != null) {
			errState.value = e.message ?: "Couldn't load the AI settings."
		}
	}

}

/**
 * The recommended picks for a box with no saved rules: every choice the server offers under
 * "skip", "answer" and "human" (a row's first entry is its id; the rest is how it is shown).
 */
internal fun aiSettingsSheetRecommended(
	skipState: MutableState<Set<String>?>,
	answerState: MutableState<Set<String>?>,
	humanState: MutableState<Set<String>?>,
	cfg: AiCfg,
) {
	fun ids(key: String) = cfg.choices[key].orEmpty().mapNotNull { it.firstOrNull() }.toSet()
	skipState.value = ids("skip")
	answerState.value = ids("answer")
	humanState.value = ids("human")
}

/** The recommended picks (CrmLambda0 #16), its three states as the sheet holds them. */
@Suppress("UNCHECKED_CAST")
fun recommendedAiSettings(skip: MutableState<*>, answer: MutableState<*>, human: MutableState<*>, cfg: AiCfg) =
	aiSettingsSheetRecommended(skip as MutableState<Set<String>?>, answer as MutableState<Set<String>?>, human as MutableState<Set<String>?>, cfg)
