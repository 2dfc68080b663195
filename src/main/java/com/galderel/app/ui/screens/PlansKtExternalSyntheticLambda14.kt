/*
 * Handles one of three actions, chosen by kind. Kind 0 turns a picked number into a pay request
 * for a plan. Kind 1 starts reading a photo or document from a Uri. Kind 2 assigns to a team
 * member by id. As with the other callbacks, the private constructor holds generic slots that each
 * public constructor fills in its own order, and invoke casts them back for its kind.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.ChatSummary
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.KnowledgeItem
import com.galderel.app.data.PayRequest
import com.galderel.app.data.Plan
import com.galderel.app.data.Settings
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class `PlansKt$$ExternalSyntheticLambda14` private constructor(
    // Selects which of the merged lambda bodies runs.
    val kind: Int,
    val origin: Any?,
    val statusState: MutableState<Any?>,
    val resource: Any?,
    val environment: Any?,
    val itemState: MutableState<Any?>,
    val requestState: MutableState<Any?>,
    val actionState: MutableState<Any?>,
    val resultState: MutableState<Any?>
) : (Any?) -> Any? {

    constructor(
        plan: Plan?,
        mutableState: MutableState<Any?>,
        settings: Settings?,
        ctx: Ctx?,
        mutableState2: MutableState<Any?>,
        mutableState3: MutableState<Any?>,
        mutableState4: MutableState<Any?>,
        mutableState5: MutableState<Any?>
    ) : this(0, plan, mutableState, settings, ctx, mutableState2, mutableState3, mutableState4, mutableState5)

    /**
     * For kind 1, origin is the string that picks the photo or document message, resource is the
     * scope and environment is the context.
     */
    constructor(
        str: String?,
        coroutineScope: CoroutineScope?,
        mutableState: MutableState<Any?>,
        mutableState2: MutableState<Any?>,
        context: Context?,
        mutableState3: MutableState<Any?>,
        mutableState4: MutableState<Any?>,
        mutableState5: MutableState<Any?>
    ) : this(1, str, mutableState, coroutineScope, context, mutableState2, mutableState3, mutableState4, mutableState5)

    /**
     * For kind 2, origin is the scope, statusState is the first state, resource is the sixth state
     * and environment is the int state.
     */
    constructor(
        mutableState: MutableState<Any?>,
        mutableState2: MutableState<Any?>,
        coroutineScope: CoroutineScope?,
        mutableState3: MutableState<Any?>,
        mutableState4: MutableState<Any?>,
        mutableState5: MutableState<Any?>,
        mutableState6: MutableState<Any?>,
        parcelableSnapshotMutableIntState: MutableIntState?
    ) : this(2, coroutineScope, mutableState, mutableState6, parcelableSnapshotMutableIntState, mutableState2, mutableState3, mutableState4, mutableState5)

    override fun invoke(obj: Any?): Any? {
        return when (kind) {
            0 -> {
                val picked = obj as Int
                statusState.value = null
                val plan = origin as Plan
                // The request takes the plan's name and the picked number; its other arguments are
                // fixed values.
                val req = PayRequest(plan.name, months = picked)
                // The completion callback captures the plan, settings, Ctx and item state: once the
                // payment goes through, the months sheet (the plan in the item state) closes.
                val done: () -> Any? = { itemState.value = null }
                requestState.value = req
                actionState.value = done
                // The request and its callback are stored separately and also together as one pair
                // in the result state.
                resultState.value = Pair(req, done)
                Unit
            }
            1 -> {
                val uri = obj as Uri
                val str = origin as String
                // statusState is the busy flag that the upload clears. The comparison is
                // case-sensitive. Only exactly "image" shows the photo message in the item state;
                // "Image" or any other string shows the document message.
                statusState.value = true
                itemState.value = (if (str.equals("image")) "Reading your photo…" else "Reading your document…") to false
                val scope = resource as CoroutineScope
                val upload: suspend CoroutineScope.() -> Unit = { uploadKnowledgeFile(
                    environment as Context,
                    uri,
                    str,
                    statusState as MutableState<Boolean>,
                    itemState as MutableState<Pair<String, Boolean>?>,
                    requestState as MutableState<String>,
                    actionState as MutableState<String>,
                    scope,
                    resultState as MutableState<List<KnowledgeItem>>
                ) }
                // launch returns at once. The upload body receives the status, item, request,
                // action and result states together with the scope itself.
                scope.launch(block = upload)
                Unit
            }
            else -> {
                val id = obj as Long
                // In this kind, statusState holds a flag, not text, and is reset to false.
                statusState.value = false
                val people = itemState.value as List<*>?
                val who = people?.firstOrNull { (it as GalderelApi.TeamPerson).id == id } as GalderelApi.TeamPerson?
                val name = who?.name
                // The name comes from the people list in itemState. If that list is null, or no
                // TeamPerson has the id, the toast reads "✓ Unassigned". A match gives "✓ Assigned
                // to " followed by that person's name.
                val toast = if (name == null) "✓ Unassigned" else "✓ Assigned to $name"
                val assignCall: (List<ChatSummary>) -> Unit = { list -> setCachedChats(list.map { it.copy(assigned_to = id.takeIf { id != 0L }, assigned_name = name) }) }
                val assignJob: suspend (String) -> Result<*> = { cid -> GalderelApi.chatUpdate(cid, assign = id) }
                // ChatsScreen$bulk receives the scope, the request, action and result states, the
                // resource state and the int state, plus the toast and both id-based actions.
                chatsScreenBulk(
                    origin as CoroutineScope,
                    requestState as MutableState<Set<String>>,
                    actionState as MutableState<String?>,
                    resultState as MutableState<String>,
                    resource as MutableState<Boolean>,
                    environment as MutableIntState,
                    toast,
                    assignJob,
                    assignCall
                )
                Unit
            }
        }
    }
}
