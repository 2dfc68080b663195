/*
 * Serves as a Compose content lambda whose untyped captured values are cast according to kind.
 * Kind 0 draws BigOfferCard. Kind 1 draws a clickable "Unblock" label whose click handler is
 * remembered. Any other kind builds a column with a contact search field, an optional button, an
 * empty-list message and a height-capped lazy list. Each branch skips its body when Compose
 * reports unchanged inputs and the composer can skip. Each captured value must have the type its
 * branch casts it to, or the cast throws.
 */
package com.galderel.app.ui.screens

class ChatAttachBigOffer(
    private val p: Any?,
    private val who: Any?,
    private val why: Any?,
    private val onSend: Any?,
    private val onClose: Any?,
    private val kind: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        val composer2 = composer as androidx.compose.runtime.ComposerImpl
        // The body is skipped only when the low two bits of flags equal 2, meaning no argument
        // changed, and the composer is also skipping.
        val skipping = (((flags as Number).toInt() and 3) == 2) && composer2.skipping
        when (kind) {
            0 -> {
                if (skipping) {
                    // Skipping jumps to the end of the group and keeps the output from the last
                    // composition.
                    composer2.skipToGroupEnd()
                } else {
                    val s = why as String
                    val function = onSend as Function2<*, *, *>
                    com.galderel.app.ui.screens.BigOfferCard(p as com.galderel.app.ui.screens.Picked, who as String, s, function, onClose as () -> Any?, composer2, 0)
                }
            }
            1 -> {
                if (skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val navy0d7kJU = com.galderel.app.ui.theme.F.getNavy_0d7_KjU()
                    val semiBold = androidx.compose.ui.text.font.FontWeight.SemiBold
                    val sp = androidx.compose.ui.unit.TextUnitKt.getSp(13)
                    val modifier = androidx.compose.ui.Modifier.Companion
                    // This replace group and the end(false) after it wrap the remembered click
                    // handler, so its slot stays in the same place on every recomposition.
                    composer2.startReplaceGroup(884524058)
                    val invalid = composer2.changedInstance((p as kotlinx.coroutines.CoroutineScope))
                    val changed1 = composer2.changed((who as com.galderel.app.data.MailApi.Box))
                    val changed2 = composer2.changed((why as com.galderel.app.data.MailApi.Blocked))
                    val changed3 = composer2.changed((onSend as kotlin.jvm.functions.Function1<*, *>))
                    var rememberedValue = composer2.rememberedValue()
                    // The handler is rebuilt when the scope instance, box, blocked entry or
                    // callback changed, or on first composition while the slot is still Empty.
                    // Otherwise the earlier lambda is reused.
                    if ((invalid or (changed1 or changed2) or changed3) || rememberedValue == androidx.compose.runtime.Composer.Empty) {
                        val box = who as com.galderel.app.data.MailApi.Box
                        val blocked = why as com.galderel.app.data.MailApi.Blocked
                        val onOpen = p as kotlinx.coroutines.CoroutineScope
                        val mutableList = onClose as androidx.compose.runtime.snapshots.SnapshotStateList<*>
                        val onClose2 = onSend as kotlin.jvm.functions.Function1<*, *>
                        rememberedValue = com.galderel.app.ui.screens.ExternalLambda73(onOpen, box, blocked, mutableList, onClose2, 14)
                        composer2.updateRememberedValue(rememberedValue)
                    }
                    val function = rememberedValue as () -> Unit
                    composer2.end(false)
                    // Clickable comes before padding in the chain, so the 6 dp padding is part of
                    // the tap area around the label.
                    androidx.compose.material3.TextKt.Text__4IGK_g(
                        "Unblock",
                        androidx.compose.foundation.layout.OffsetKt.padding_3ABfNKs(androidx.compose.foundation.ImageKt.`clickable_XHw0xAI$default`(modifier, false, null, null, function, 7), 6f),
                        navy0d7kJU, sp, null, semiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer2, 199686, 0, 131024
                    )
                }
            }
            else -> {
                if (skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val modifier = androidx.compose.ui.Modifier.Companion
                    // The column uses top arrangement and start alignment. Its layout node is
                    // emitted inline, and startReusableNode here pairs with the end(true) at the
                    // end of this branch.
                    val columnMeasurePolicy = androidx.compose.foundation.layout.ColumnKt.columnMeasurePolicy(
                        androidx.compose.foundation.layout.Arrangement.Top, androidx.compose.ui.Alignment.Start, composer2, 0)
                    val compoundKeyHash = composer2.compoundKeyHash
                    val currentCompositionLocalScope = composer2.currentCompositionLocalScope()
                    val materializeModifier = androidx.compose.ui.Actual_jvmKt.materializeModifier(composer2, modifier)
                    val emit = androidx.compose.ui.node.ComposeUiNode.Constructor
                    composer2.startReusableNode()
                    // On first insertion a new layout node is created. On recomposition the
                    // existing node is reused.
                    if (composer2.inserting) {
                        composer2.createNode(emit)
                    } else {
                        composer2.useNode()
                    }
                    androidx.compose.runtime.AnchoredGroupPath.set_impl(composer2, columnMeasurePolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
                    androidx.compose.runtime.AnchoredGroupPath.set_impl(composer2, currentCompositionLocalScope, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    // The compound key hash is applied to the node only when inserting or when it
                    // differs from the remembered value, so an unchanged hash causes no node
                    // update.
                    if (composer2.inserting || composer2.rememberedValue() != java.lang.Integer.valueOf(compoundKeyHash)) {
                        composer2.updateRememberedValue(Integer.valueOf(compoundKeyHash))
                        composer2.apply(Integer.valueOf(compoundKeyHash), setCompositeKeyHash)
                    }
                    androidx.compose.runtime.AnchoredGroupPath.set_impl(composer2, materializeModifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
                    val mutableState = why as androidx.compose.runtime.MutableState<String>
                    val value = mutableState.value
                    composer2.startReplaceGroup(1902957481)
                    var rememberedValue = composer2.rememberedValue()
                    val empty = androidx.compose.runtime.Composer.Empty
                    // The text callback captures only the MutableState. It is created once while
                    // the slot is Empty and reused from then on.
                    if (rememberedValue == empty) {
                        rememberedValue = com.galderel.app.ui.screens.ExternalLambda24(13, mutableState)
                        composer2.updateRememberedValue(rememberedValue)
                    }
                    val function = rememberedValue as kotlin.jvm.functions.Function1<String?, Unit>
                    composer2.end(false)
                    androidx.compose.material3.OutlinedTextFieldKt.OutlinedTextField(
                        value, function, null, false, false, null,
                        com.galderel.app.ui.screens.`ComposableSingletons$ReplyContactsKt`.lambda_2,
                        null, null, null, null, null, null, false, null, null, null, true, 0, 0,
                        null, null, null, composer2, 1572912, 12582912, 0, 8257468
                    )
                    // This group wraps the conditional button, so the slot table keeps the same
                    // shape whether the button shows or not.
                    composer2.startReplaceGroup(1902960300)
                    val value2 = (onSend as androidx.compose.runtime.MutableState<Boolean>).value
                    // The button shows only while the Boolean state in onSend is false.
                    if (!value2) {
                        composer2.startReplaceGroup(1902961262)
                        val launcher = p as androidx.activity.compose.ManagedActivityResultLauncher<*, *>
                        val changed = composer2.changedInstance(launcher)
                        var rememberedValue2 = composer2.rememberedValue()
                        // The launcher callback is rebuilt when a different launcher instance
                        // arrives or the slot is Empty.
                        if (changed || rememberedValue2 == empty) {
                            rememberedValue2 = com.galderel.app.ui.screens.ExternalLambda11(launcher, 7)
                            composer2.updateRememberedValue(rememberedValue2)
                        }
                        val onToggle = rememberedValue2 as () -> Unit
                        composer2.end(false)
                        androidx.compose.material3.ButtonKt.TextButton(
                            onToggle, null, false, null, null, null, null, null, null,
                            com.galderel.app.ui.screens.`ComposableSingletons$ReplyContactsKt`.lambda_3,
                            composer2, 0x30000000, 0x1fe
                        )
                    }
                    composer2.end(false)
                    composer2.startReplaceGroup(1902965135)
                    // The contacts must be an ArrayList. An empty list adds a message, and the
                    // lazy column below is still emitted.
                    val list = who as java.util.ArrayList<*>
                    if (list.isEmpty()) {
                        androidx.compose.material3.TextKt.Text__4IGK_g(
                            "No matching contacts", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer2, 6, 0, 0x1fffe
                        )
                    }
                    composer2.end(false)
                    // The list is capped at 350 dp tall so it stays bounded inside the column.
                    val modifier2 = androidx.compose.foundation.layout.SizeKt.`heightIn_VpY3zN4$default`(
                        modifier, 0.0f, 350f, 1)
                    composer2.startReplaceGroup(1902968982)
                    val changed2 = composer2.changedInstance(list)
                    var rememberedValue3 = composer2.rememberedValue()
                    // The items lambda is rebuilt only when a different list instance arrives, or
                    // on first composition.
                    if (changed2 || rememberedValue3 == empty) {
                        val onClose = onClose as androidx.compose.runtime.MutableState<*>
                        rememberedValue3 = com.galderel.app.ExternalLambda10(list, 15, onClose)
                        composer2.updateRememberedValue(rememberedValue3)
                    }
                    val function2 = rememberedValue3 as kotlin.jvm.functions.Function1<androidx.compose.foundation.lazy.LazyListScope?, Unit>
                    composer2.end(false)
                    androidx.compose.foundation.lazy.LazyDslKt.LazyColumn(
                        modifier2, null, null, false, null, null, null, false, function2, composer2, 6, 0xfe
                    )
                    // end(true) closes the node group opened by startReusableNode.
                    composer2.end(true)
                }
            }
        }
        return Unit
    }
}
