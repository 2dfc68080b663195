/*
 * Holds the captured values of two callbacks in twelve untyped slots. What each slot means depends
 * on which secondary constructor filled it, and invoke reads the slots back with casts chosen by
 * classId. The payment path records the number and request in state, updates the view model and
 * shows a starting phase. It then launches PlansScreenPayBlock with a copy of the request that
 * carries the number. The attachment path looks up the Uri's MIME type and either stores a video
 * Uri in a state or passes everything to upload (ThreadComposer.kt).
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

import com.galderel.app.Ctx
import com.galderel.app.data.ChatDetail
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.ChatMessage
import com.galderel.app.data.PayRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

// Shared by two callbacks; classId picks the one to run:
//   0 -> starts a payment for the entered phone number
//   1 -> handles a picked attachment Uri in a chat thread
class PlansLambda7 private constructor(
    private val f0:  Any?,
    private val f1:  Any?,
    private val f2:  Any?,
    private val f3:  MutableState<*>,
    private val f4:  MutableState<*>,
    private val f5:  MutableState<*>,
    private val f6:  MutableState<*>,
    private val f7:  CoroutineScope,
    private val f8:  MutableState<*>,
    private val f9:  MutableState<*>,
    private val f10: Any?,
    private val f11: Context,
    private val classId: Int,
) : (Any?) -> Unit {
    /**
     * Reorders its arguments into the slots: mutex to f0, chatId to f1, items to f2, the four
     * upload states to f3 through f6, scope to f7, messages and sent to f8 and f9, and info to
     * f10. The else branch of invoke casts them back in that order.
     */
    constructor(
        context: Context,
        pendingVideo: MutableState<*>,
        uploading: MutableState<*>,
        progress: MutableState<*>,
        uploadError: MutableState<*>,
        messages: MutableState<*>,
        sent: MutableState<*>,
        info: ChatInfo,
        chatId: String,
        items: List<*>,
        scope: CoroutineScope,
        mutex: Mutex,
    ) : this(mutex, chatId, items, pendingVideo, uploading, progress, uploadError, scope, messages, sent, info, context, /*classId=*/1)

    /**
     * Keeps the argument order as the slot order, so f3 is the dialog error, f4 the phone, f5 the
     * sale, f6 the stage and f10 the request counter read by branch 0.
     */
    constructor(
        req: PayRequest,
        ctx: Ctx,
        onRefresh: () -> Unit,
        dlgError: MutableState<*>,
        phone: MutableState<*>,
        pSale: MutableState<*>,
        pStage: MutableState<*>,
        scope: CoroutineScope,
        verifyExpected: MutableState<*>,
        verifyOpen: MutableState<*>,
        verifyRequests: MutableIntState,
        e1: Context,
    ) : this(req, ctx, onRefresh, dlgError, phone, pSale, pStage, scope, verifyExpected, verifyOpen, verifyRequests, e1, /*classId=*/0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                val number = p1 as String
                (f3 as MutableState<Any?>).value = null
                val phone = f4 as MutableState<Any?>
                phone.value = number
                val e1 = f0 as PayRequest
                val sale = f5 as MutableState<Any?>
                sale.value = e1
                (f1 as Ctx).vm.update { it.copy(settings = it.settings.copy(payMomo = number)) }
                val phase = PayPhase.STARTING
                // The phone state already holds the new number here, so plansScreenNum formats the
                // entered value.
                val sub = "From " + plansScreenNum(phone)
                plansScreenShow(sale, f6, phase, "Starting payment", sub)
                // Same request, now carrying the entered number
                val plan = e1.plan
                val smsPacks = e1.smsPacks
                val aiPacks = e1.aiPacks
                val effectReference = e1.reference
                val otp = e1.otp
                val months = e1.months
                val smsPack = e1.smsPack
                val aiPack = e1.aiPack
                // The number goes into the fourth constructor position and every other field is
                // copied. The sale state keeps the original request, while the coroutine gets this
                // copy.
                val pr2 = PayRequest(plan, smsPacks, aiPacks, number, effectReference, otp, months, smsPack, aiPack)
                val e3 = f2 as () -> Unit
                val e7 = f10 as MutableIntState
                // The scope is passed into the block as well as used to launch it, along with the
                // verification states and the context.
                f7.launch(block = PlansScreenPayBlock(pr2, e3, phone, sale, f6, f8, f9, e7, f7, f11))
            }
            else -> {
                val e1 = p1 as Uri?
                val context = f11
                // The MIME lookup runs only for a non-null Uri, so a null Uri reaches
                // upload unchanged.
                val mime = if (e1 != null) context.contentResolver.getType(e1) else null
                // Only types such as video/mp4 take this branch and are stored with true. Other
                // types, an unknown type or no Uri go to the upload call.
                if (e1 != null && mime != null && mime.startsWith("video/")) {
                    (f3 as MutableState<Any?>).value = Pair(e1, true)
                } else {
                    upload(context, f7, f4 as MutableState<Boolean>, f5 as MutableState<List<ChatMessage>>, f6 as MutableState<String>, f0 as Mutex, f1 as String, f8 as MutableState<String?>, f9 as MutableState<ChatDetail?>, f2 as List<String>, f10 as ChatInfo, e1, false, "")
                }
            }
        }
    }
}
