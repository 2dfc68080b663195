/*
 * Provides three composable bodies behind one Function2<Composer, Int, Unit>: a "Save to Docs"
 * button that uploads a scanned PDF and files it as a doc, a signature picker for a mail box, and
 * a "Save" button that renames a doc. Each public constructor fixes kind and packs its arguments
 * into the seven untyped fields in its own order. invoke casts them back per branch, so a
 * constructor's argument order and its branch's casts must always change together. Every branch
 * caches its click handler in the composer and rebuilds it only when the tracked inputs change or
 * nothing is cached yet. Handlers run on the supplied CoroutineScope and report failures through
 * ErrorBus or an error state.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.MailApi.SigBox
import com.galderel.app.data.MailApi.SigLibrary
import com.galderel.app.data.MailApi.SpaceDoc
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// One class for three composable slots; the meaning of the shared fields depends on kind.
class ScanDoneSlot3 private constructor(
    private val kind: Int,
    private val scope: Any,
    private val ctx: Any,
    private val pdf: Any,
    private val busy: MutableState<*>,
    private val name: Any,
    private val note: Any,
) : Function2<Composer, Int, Unit> {

  /**
   * Kind 0 keeps each argument in the field of the same name.
   */
  constructor(ctx: Context, pdf: Uri, busy: MutableState<Boolean>, name: MutableState<String>, note: MutableState<String>, scope: CoroutineScope) :
      this(0, scope, ctx, pdf, busy, name, note)

  /**
   * Kind 1 reuses the slots: box goes into scope, library into ctx, scope into pdf, error into
   * busy, onChanged into name and revision into note.
   */
  constructor(box: SigBox, library: SigLibrary, scope: CoroutineScope, onChanged: (SigBox) -> Unit, error: MutableState<String?>, revision: MutableIntState) :
      this(1, box, library, scope, error, onChanged, revision)

  /**
   * Kind 2 stores title in ctx, doc in pdf, onUpdated in name and onDone in note.
   */
  constructor(busy: MutableState<Boolean>, doc: SpaceDoc, title: String, onDone: () -> Unit, onUpdated: (SpaceDoc) -> Unit, scope: CoroutineScope) :
      this(2, scope, title, doc, busy, onUpdated, onDone)

  override operator fun invoke(p1: Composer, p2: Int) {
    when (kind) {
      0 -> {
        // The body runs unless the caller's changed bits say nothing changed and the composer may
        // skip. In that case skipToGroupEnd keeps the earlier output, and every branch uses the
        // same test.
        if ((p2 and 0b11) != 2 || !p1.skipping) {
          val ctx = ctx as Context
          val pdf = pdf as Uri
          val scope = scope as CoroutineScope
          @Suppress("UNCHECKED_CAST")
          val busy = busy as MutableState<Boolean>
          @Suppress("UNCHECKED_CAST")
          val name = name as MutableState<String>
          @Suppress("UNCHECKED_CAST")
          val note = note as MutableState<String>
          // The button stays enabled only while no save is running.
          val shown = !busy.value
          p1.startReplaceGroup(1448931735)
          // Only scope, ctx and pdf invalidate the cached handler. busy, name and note are
          // MutableState objects read when the handler runs, so their current values apply without
          // a rebuild.
          val invalid = p1.changedInstance(scope) or p1.changedInstance(ctx) or p1.changedInstance(pdf)
          var local = p1.rememberedValue()
          if (invalid || local == Composer.Empty) {
            val created: () -> Unit = lambda@{
              // busy is set synchronously before the launch, so a second tap during an upload
              // returns at once instead of starting another upload.
              if (busy.value) return@lambda
              busy.value = true
              val noteText = note.value
              note.value = ""
              scope.launch {
                try {
                  // A blank name falls back to "Scan": an empty field gives the file "Scan.pdf"
                  // and the title "Scan", while "Receipt" gives "Receipt.pdf" and "Receipt".
                  val base = name.value.ifBlank { "Scan" }
                  // The Uri is read and uploaded on the IO dispatcher. The doc entry is created
                  // afterwards, on the scope's own dispatcher, from the uploaded file's id.
                  val uploaded = withContext(
                      Dispatchers.IO,
                  ) {
                    GalderelApi.uploadSpaceFileFromUri(ctx, pdf, "$base.pdf")
                  }
                  GalderelApi.createSpaceDoc(uploaded.id, base, "pdf", noteText)
                  ErrorBus.showSuccess("Added to Docs")
                } catch (e: Exception) {
                  // A failure in either the upload or the doc creation ends here, so a failed
                  // upload never creates a doc.
                  ErrorBus.show(
                      humanError(
                          e
                      )
                  )
                } finally {
                  // The button is re-enabled after success and failure alike.
                  busy.value = false
                }
              }
            }
            p1.updateRememberedValue(created)
            local = created
          }
          @Suppress("UNCHECKED_CAST")
          val onClick = local as Function0<Unit>
          p1.endReplaceGroup()
          TextButton(onClick, null, shown, null, null, null, null, null, null, composableLambdaInstance(
              5, true) { p: Composer, mask: Int ->
            Text(text = "Save to Docs")
          }, p1, 805306368, 0x1fa)
        } else {
          p1.skipToGroupEnd()
        }
      }
      1 -> {
        if ((p2 and 0b11) != 2 || !p1.skipping) {
          // These casts follow the slot mapping of the second constructor.
          val box = scope as SigBox
          val library = ctx as SigLibrary
          val scope = pdf as CoroutineScope
          @Suppress("UNCHECKED_CAST")
          val onChanged = name as (SigBox) -> Unit
          @Suppress("UNCHECKED_CAST")
          val error = busy as MutableState<String?>
          val revision = note as MutableIntState
          Column(
              modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
              verticalArrangement = Arrangement.spacedBy(10.dp),
              horizontalAlignment = Alignment.Start,
          ) {
            Text(text = "Signature for " + box.address, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            p1.startReplaceGroup(390781221)
            // Cards are drawn in library order. A card counts as selected when its id equals
            // box.signatureId, so if no id matches, no card is marked.
            for (sig in library.signatures) {
              val selected = sig.id == box.signatureId
              p1.startReplaceGroup(1268368972)
              // Each card's cached handler also tracks sig, so a tapped card always sends its own
              // signature id.
              val invalid = p1.changedInstance(scope) or p1.changed(box) or p1.changed(onChanged) or p1.changed(sig)
              var local = p1.rememberedValue()
              if (invalid || local == Composer.Empty) {
                val created: () -> Unit = {
                  scope.launch {
                    try {
                      // The server's updated box goes to onChanged and then revision is bumped. On
                      // failure only error is set and revision stays as it was. The highlighted
                      // card follows box.signatureId, so it moves only when a new box comes back
                      // through onChanged.
                      onChanged(GalderelApi.setMailSignature(box.address, sig.id))
                      revision.intValue++
                    } catch (e: Exception) {
                      error.value = humanError(e)
                    }
                  }
                }
                p1.updateRememberedValue(created)
                local = created
              }
              @Suppress("UNCHECKED_CAST")
              val onSelect = local as Function0<Unit>
              p1.endReplaceGroup()
              // Selection shows in the border: a 2.dp Navy border when selected, 1.dp Line
              // otherwise.
              Column(
                  modifier = Modifier.fillMaxWidth()
                      .clip(RoundedCornerShape(14.dp))
                      .border(
                          if (selected) 2.dp else 1.dp,
                          if (selected) F.navy else F.line,
                          RoundedCornerShape(14.dp),
                      )
                      .clickable(onClick = onSelect)
                      .padding(12.dp),
                  verticalArrangement = Arrangement.spacedBy(6.dp),
                  horizontalAlignment = Alignment.Start,
              ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                  // Radio-style marker: filled when this signature is the selected one
                  Box(
                      Modifier.size(18.dp)
                          .clip(CircleShape)
                          .border(2.dp, if (selected) F.navy else F.lineStrong, CircleShape)
                          .padding(4.dp)
                          .clip(CircleShape)
                          .background(if (selected) F.navy else Color.Transparent)
                  )
                  Text(
                      text = sig.name,
                      modifier = Modifier.padding(start = 10.dp),
                      fontSize = 14.sp,
                      fontWeight = FontWeight.SemiBold,
                  )
                }
                p1.startReplaceGroup(129686517)
                val html = sig.html
                // The preview appears only for signatures that carry HTML.
                if (html != null) {
                  HtmlPreview(html)
                }
                p1.endReplaceGroup()
              }
            }
            p1.endReplaceGroup()
            p1.startReplaceGroup(390812909)
            // The clear handler tracks no signature, so scope, box and onChanged are enough to
            // decide whether it must be rebuilt.
            val invalid = p1.changedInstance(scope) or p1.changed(box) or p1.changed(onChanged)
            var local = p1.rememberedValue()
            if (invalid || local == Composer.Empty) {
              val created: () -> Unit = {
                scope.launch {
                  try {
                    // A null id removes the box's signature, with the same success and error
                    // handling as picking one.
                    onChanged(GalderelApi.setMailSignature(box.address, null))
                    revision.intValue++
                  } catch (e: Exception) {
                    error.value = humanError(e)
                  }
                }
              }
              p1.updateRememberedValue(created)
              local = created
            }
            @Suppress("UNCHECKED_CAST")
            val onClear = local as Function0<Unit>
            p1.endReplaceGroup()
            Text(
                text = "No signature",
                modifier = Modifier.clickable(onClick = onClear).padding(vertical = 8.dp),
                color = F.red,
                fontWeight = FontWeight.SemiBold,
            )
          }
        } else {
          p1.skipToGroupEnd()
        }
      }
      else -> {
        if ((p2 and 0b11) != 2 || !p1.skipping) {
          // Unlike the other branches, this replace group opens before the casts.
          p1.startReplaceGroup(1217353180)
          val scope = scope as CoroutineScope
          val title = ctx as String
          val doc = pdf as SpaceDoc
          @Suppress("UNCHECKED_CAST")
          val onUpdated = name as (SpaceDoc) -> Unit
          @Suppress("UNCHECKED_CAST")
          val onDone = note as () -> Unit
          @Suppress("UNCHECKED_CAST")
          val busy = busy as MutableState<Boolean>
          // title and doc are tracked, so the cached handler always renames using the current
          // title and doc id.
          val invalid = p1.changedInstance(scope) or p1.changed(title) or p1.changed(doc) or
              p1.changed(onUpdated) or p1.changed(onDone)
          var local = p1.rememberedValue()
          if (invalid || local == Composer.Empty) {
            val created: () -> Unit = lambda@{
              // Same busy guard as the upload button, which blocks concurrent rename requests.
              if (busy.value) return@lambda
              busy.value = true
              scope.launch {
                try {
                  // onDone runs only after the rename succeeds and onUpdated has received the
                  // returned doc. On failure the error goes to ErrorBus and onDone is skipped.
                  onUpdated(GalderelApi.renameSpaceDoc(doc.id, title))
                  onDone()
                } catch (e: Exception) {
                  ErrorBus.show(humanError(e))
                } finally {
                  // busy is cleared whatever the outcome.
                  busy.value = false
                }
              }
            }
            p1.updateRememberedValue(created)
            local = created
          }
          @Suppress("UNCHECKED_CAST")
          val onClick = local as Function0<Unit>
          p1.endReplaceGroup()
          TextButton(onClick, null, false, null, null, null, null, null, null, composableLambdaInstance(
              8, true) { p: Composer, mask: Int ->
            Text(text = "Save")
          }, p1, 805306368, 0x1fe)
        } else {
          p1.skipToGroupEnd()
        }
      }
    }
  }
}
