/*
 * Renders thirty fixed pieces of screen content through one function class: button labels,
 * empty-state blurbs, hint cards, a typing indicator and spacers. The integer classId picks which
 * body runs. Callers take a prebuilt object from the companion, INSTANCE through INSTANCE_29, and
 * call it with the receiving layout scope wherever a composable body is expected. Every body
 * emits its UI, and since no state is kept
 * beyond classId, one shared instance per id is reused across recompositions.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.SecurityBlue
import com.galderel.app.ui.theme.F
import com.galderel.app.ui.components.TypingDots
import kotlin.Unit

/**
 * One class stands for many distinct bodies, with each body costing a companion field rather than
 * its own type. classId is set at construction and never changes, so a given instance always draws
 * the same content.
 */
@Suppress("FunctionName")
class ComposableSingletonsAuthKtLambda1(@JvmField val classId: kotlin.Int) {
  /**
   * The scope arrives untyped and is cast per case to the expected scope; a p1 of the wrong scope
   * type throws ClassCastException before anything is drawn.
   */
  @Composable
  operator fun invoke(p1: Any?) {
    // Dispatch is on classId alone. Ids 0 to 28 have their own branch, while 29 and any other
    // value fall through to the else branch.
    when(classId) {
      0 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        // The only body tinted with SecurityBlue. It otherwise uses the default text size and
        // weight.
        Text("Use a different method", color = SecurityBlue)
        // Every branch ends this way.
        return Unit
      }
      // Case 1 takes a LazyItemScope, so it is used as one item of a lazy list.
      1 -> {
        val `$this$item`: LazyItemScope = (p1 as LazyItemScope)
        // fillMaxWidth comes before padding, so the 24 dp inset is taken inside the full row
        // width. Centered alignment then balances each wrapped line, and the 19 sp line height
        // over 13 sp text spaces the lines apart.
        Text("Ask a question the way a customer would. If an answer is wrong, tap Correct it and the AI learns the right one.",
            Modifier.fillMaxWidth().padding(24.dp), color = F.muted,
            fontSize = 13.sp, lineHeight = 19.sp, textAlign = TextAlign.Center)
        return Unit
      }
      // Case 2 is a lazy-list item holding only TypingDots, so the indicator occupies its own row
      // in the list.
      2 -> {
        val `$this$item`: LazyItemScope = (p1 as LazyItemScope)
        // TypingDots takes no arguments, so everything about how it looks is decided inside it.
        TypingDots()
        return Unit
      }
      // Case 3 draws a bold "+ New list" label in a row-scoped slot.
      3 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("+ New list", color = F.navy,
            fontWeight = FontWeight.Bold)
        return Unit
      }
      // Case 4 fills a column-scoped slot with a single Row.
      4 -> {
        val `$this$Card`: ColumnScope = (p1 as ColumnScope)
        // spacedBy(12.dp) puts 12 dp between the icon and the text. CenterVertically keeps the
        // icon level with the middle of the text even when the text wraps to two lines.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
          // contentDescription is null, so accessibility services treat the icon as decorative
          // and read only the text beside it.
          Icon(imageVector = Icons.Filled.AutoAwesome, contentDescription = null, tint = F.navy)
          Text("When the AI doesn't know an answer, it asks you in Chats instead of guessing.", color = F.navy,
              fontSize = 13.sp, lineHeight = 18.sp)
        }
        return Unit
      }
      // Case 5 is an empty-state block used as a lazy-list item.
      5 -> {
        val `$this$item`: LazyItemScope = (p1 as LazyItemScope)
        // The column centers its children horizontally, keeps 6 dp between the three texts and
        // adds 40 dp above and below the block.
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp),
            modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp)) {
          // A single 40 sp glyph heads the block above the title.
          Text("\uD83D\uDECD", fontSize = 40.sp)
          Text("Add what you sell", fontSize = 17.sp, fontWeight = FontWeight.Bold)
          // Centered alignment makes the wrapped lines of this longer blurb sit under the
          // centered title.
          Text("Products, services, rooms, land, cars and more. Your AI answers customers with these details.",
              color = F.muted, fontSize = 13.sp, textAlign = TextAlign.Center)
        }
        return Unit
      }
      // Case 6 draws a bold Delete label in a row-scoped slot.
      6 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Delete", color = F.red,
            fontWeight = FontWeight.Bold)
        return Unit
      }
      // Case 7 is one of several Cancel labels that differ only in color and weight: cases 7, 11,
      // 17, 25, 27 and the else branch.
      7 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Cancel", color = F.ink)
        return Unit
      }
      // Case 8 puts two texts straight into a column-scoped slot, so they stack vertically with no
      // spacing of their own. The bold title comes first, then the 13 sp explanation.
      8 -> {
        val `$this$Card`: ColumnScope = (p1 as ColumnScope)
        Text("Allow notification access", fontWeight = FontWeight.Bold)
        Text("Needed to reply in chat apps. Tap, find Brightdesk in the list and switch it on.", color = F.orangeDark,
            fontSize = 13.sp)
        return Unit
      }
      // Case 9 draws both lines in the same Color value.
      9 -> {
        val `$this$Card`: ColumnScope = (p1 as ColumnScope)
        Text("Needs the AI or Business plan", color = Color(4285343961), fontWeight = FontWeight.Bold)
        // The 4 dp top padding separates this smaller link-style line from the bold title above
        // it.
        Text("See plans ›", Modifier.padding(top = 4.dp), color = Color(4285343961),
            fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        return Unit
      }
      // Case 10 pairs a profile description with a link-style prompt.
      10 -> {
        val `$this$Card`: ColumnScope = (p1 as ColumnScope)
        Text("Your business profile: what you do, opening hours, products, prices and FAQs.",
            fontSize = 13.sp)
        // The 8 dp top padding separates the prompt from the description, and the trailing ›
        // marks it as something to tap.
        Text("Add more details for better answers ›",
            Modifier.padding(top = 8.dp), color = F.navy,
            fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        return Unit
      }
      // Case 11 takes the receiver named for an OutlinedButton and shows a bold Cancel label.
      11 -> {
        val `$this$OutlinedButton`: RowScope = (p1 as RowScope)
        Text("Cancel", color = F.ink, fontWeight = FontWeight.Bold)
        return Unit
      }
      // Case 12 draws bold white text, which is readable only on a darker background behind it.
      12 -> {
        val `$this$Button`: RowScope = (p1 as RowScope)
        Text("Send link", color = Color.White, fontWeight = FontWeight.Bold)
        return Unit
      }
      // Case 13 also uses white text but regular weight, for the "Send PDF" label.
      13 -> {
        val `$this$Button`: RowScope = (p1 as RowScope)
        Text("Send PDF", color = Color.White)
        return Unit
      }
      // Case 14 draws a plain "Save to" label in a row-scoped slot.
      14 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Save to Brightdesk Space", color = F.navy)
        return Unit
      }
      // Cases 15 and 16 each render the same 6 dp spacer as a lazy-list item. They are separate
      // ids, so each call site holds its own instance.
      15 -> {
        val `$this$item`: LazyItemScope = (p1 as LazyItemScope)
        Spacer(Modifier.height(6.dp))
        return Unit
      }
      // Case 16 is identical to case 15.
      16 -> {
        val `$this$item`: LazyItemScope = (p1 as LazyItemScope)
        Spacer(Modifier.height(6.dp))
        return Unit
      }
      // Case 17 colors its bold Cancel label with a raw Color value rather than a named color.
      17 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Cancel", color = Color(4292617766), fontWeight = FontWeight.Bold)
        return Unit
      }
      // Case 18 draws unstyled text, so color and size come from the surrounding text style.
      18 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Allow names and numbers to sync to Brightdesk Contacts")
        return Unit
      }
      // Case 19 draws a semibold "+ Add more" label.
      19 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("+ Add more", color = F.navy,
            fontWeight = FontWeight.SemiBold)
        return Unit
      }
      // Case 20 stacks a bold title over a muted explanation in a column-scoped slot.
      20 -> {
        val `$this$Card`: ColumnScope = (p1 as ColumnScope)
        Text("Add your business name", fontWeight = FontWeight.Bold)
        // The escaped quotes embed a sample reply inside the string.
        Text("Replies say who they're from, e.g. \"thanks for calling Bella Boutique\". Tap to add it.",
            color = F.muted, fontSize = 13.sp)
        return Unit
      }
      // Case 21 uses the same title-over-explanation layout, prompting the choice of SIM.
      21 -> {
        val `$this$Card`: ColumnScope = (p1 as ColumnScope)
        Text("Choose your SIM", fontWeight = FontWeight.Bold)
        Text("Tap to pick which SIM Brightdesk replies from.",
            color = F.orangeDark, fontSize = 13.sp)
        return Unit
      }
      // Case 22 keeps that layout, with a longer body for phones that have two numbers.
      22 -> {
        val `$this$Card`: ColumnScope = (p1 as ColumnScope)
        Text("Are both SIMs for your business?", fontWeight = FontWeight.Bold)
        Text("This phone has 2 numbers. Tap to choose one or both, so Brightdesk never replies on a number that isn't the business's.",
            color = F.orangeDark, fontSize = 13.sp)
        return Unit
      }
      // Case 23 draws a semibold "See all" label.
      23 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("See all", color = F.navy,
            fontWeight = FontWeight.SemiBold)
        return Unit
      }
      // Case 24 draws a red "Remove link" label in regular weight.
      24 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Remove link", color = F.red)
        return Unit
      }
      // Case 25 draws a Cancel label in regular weight.
      25 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Cancel", color = F.navy)
        return Unit
      }
      // Case 26 draws a bold red Block label.
      26 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Block", color = F.red, fontWeight = FontWeight.Bold)
        return Unit
      }
      // Case 27 draws exactly what case 25 draws, as its own instance.
      27 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Cancel", color = F.navy)
        return Unit
      }
      // Case 28 draws a bold red "Delete for good" label.
      28 -> {
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Delete for good", color = F.red, fontWeight = FontWeight.Bold)
        return Unit
      }
      else -> {
        // The else branch serves id 29 and any id outside 0 to 28, drawing a Cancel label in
        // regular weight.
        val `$this$TextButton`: RowScope = (p1 as RowScope)
        Text("Cancel", color = F.navy)
        return Unit
      }
    }
  }

  public companion object {
    /**
     * INSTANCE carries id 0, and each following INSTANCE_n carries id n.
     */
    @JvmField val INSTANCE: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(0)

    /**
     * INSTANCE_1 carries id 1 and renders the centered list hint.
     */
    @JvmField val INSTANCE_1: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(1)

    @JvmField val INSTANCE_2: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(2)

    @JvmField val INSTANCE_3: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(3)

    @JvmField val INSTANCE_4: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(4)

    @JvmField val INSTANCE_5: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(5)

    @JvmField val INSTANCE_6: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(6)

    @JvmField val INSTANCE_7: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(7)

    @JvmField val INSTANCE_8: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(8)

    @JvmField val INSTANCE_9: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(9)

    @JvmField val INSTANCE_10: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(10)

    @JvmField val INSTANCE_11: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(11)

    @JvmField val INSTANCE_12: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(12)

    @JvmField val INSTANCE_13: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(13)

    @JvmField val INSTANCE_14: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(14)

    /**
     * INSTANCE_15 and INSTANCE_16 render the same spacer but stay distinct objects.
     */
    @JvmField val INSTANCE_15: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(15)

    @JvmField val INSTANCE_16: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(16)

    @JvmField val INSTANCE_17: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(17)

    @JvmField val INSTANCE_18: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(18)

    @JvmField val INSTANCE_19: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(19)

    @JvmField val INSTANCE_20: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(20)

    @JvmField val INSTANCE_21: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(21)

    @JvmField val INSTANCE_22: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(22)

    @JvmField val INSTANCE_23: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(23)

    @JvmField val INSTANCE_24: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(24)

    @JvmField val INSTANCE_25: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(25)

    @JvmField val INSTANCE_26: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(26)

    @JvmField val INSTANCE_27: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(27)

    @JvmField val INSTANCE_28: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(28)

    /**
     * INSTANCE_29 has no branch of its own, so its calls land in the else body.
     */
    @JvmField val INSTANCE_29: ComposableSingletonsAuthKtLambda1 = ComposableSingletonsAuthKtLambda1(29)
  }
}
