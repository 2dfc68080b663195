/*
 * Keeps a rich mail draft as plain text in a TextFieldValue, plus separate lists of styled ranges
 * (Sp) and per-line paragraph settings (Para), all in Compose state. Edits go through apply, which
 * rewrites the text and shifts every range and paragraph entry to match. set, toggle, list,
 * indent, insert and applyLink build on it, and most of them call push first so an undo snapshot
 * exists. visual turns the ranges into display styles without moving offsets, while html walks the
 * same data line by line to build markup. Formats picked with no selection wait in typing, and
 * apply puts them on each piece of inserted text.
 */
package com.galderel.app.ui.screens

import android.graphics.Color as AndroidColor
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.sp

// Mail editörü: düz metin + biçim spanları + paragraf biçimleri.
// Biçimler metinde tutulmaz; ekranda VisualTransformation ile çizilir, html() ile HTML'e çevrilir.
internal class RichMail(text: String) {
    /**
     * A styled range over the half-open offsets [start, end) of text. kind picks the style, and
     * value holds its argument: a color string for hex, an integer for "size", a font name for
     * family, or the URL for "link".
     */
    data class Sp(val start: Int, val end: Int, val kind: String, val value: String)

    // Paragraf biçimi: hizalama ve girinti derinliği.
    data class Para(val align: String = "left", val indent: Int = 0)

    /**
     * neverEqualPolicy makes every assignment notify readers, even when the new value equals the
     * old one.
     */
    var value by mutableStateOf(TextFieldValue(text), neverEqualPolicy())
    var spans by mutableStateOf<List<Sp>>(emptyList(), neverEqualPolicy())
    /**
     * Starts with one Para per line, which is the newline count plus one, so "a\nb" gets two
     * entries.
     */
    var paras by mutableStateOf(List(text.count { it == '\n' } + 1) { Para() }, neverEqualPolicy())

    // İmleçte seçilmiş ama henüz yazılmamış biçimler; null değer biçimi kapatır.
    var typing by mutableStateOf<Map<String, String?>>(emptyMap(), neverEqualPolicy())

    /**
     * Holds the text, selection and both format lists together, so restore can bring back a
     * consistent state.
     */
    data class Snap(val v: TextFieldValue, val spans: List<Sp>, val paras: List<Para>)

    /**
     * push caps this at 100 entries by dropping the oldest.
     */
    val undos = ArrayDeque<Snap>()
    val redos = ArrayDeque<Snap>()
    /**
     * Time of the last coalesced push; 0 forces the next push to take a snapshot.
     */
    private var lastPush = 0L

    /**
     * Only push and restore change these, so the UI can read them without looking into the deques.
     */
    var canUndo by mutableStateOf(false, neverEqualPolicy()); private set
    var canRedo by mutableStateOf(false, neverEqualPolicy()); private set

    val text: String get() = value.annotatedString.text

    // Paragraf listesini metindeki satır sayısına eşitler.
    fun fixed(): MutableList<Para> {
        // Pads with default Para or trims from the end. paras itself is not changed; the caller
        // gets a copy sized to the current line count.
        val l = paras.toMutableList()
        val n = text.count { it == '\n' } + 1
        while (l.size < n) l.add(Para())
        while (l.size > n) l.removeAt(l.lastIndex)
        return l
    }

    // Herhangi bir biçim, paragraf ayarı veya liste satırı var mı?
    val used: Boolean
        get() = spans.isNotEmpty() || fixed().any { it != Para() } || text.lines().any { LIST.containsMatchIn(it) }

    // Recomposition'da yeniden kurmayalım: spanlar + paragraflar aynıysa önbellekten döner.
    private var vt: Pair<Pair<List<Sp>, List<Para>>, VisualTransformation>? = null
    val visual: VisualTransformation
        get() {
            // Cache key. The transformation is rebuilt only when spans or paras compare unequal to
            // the cached pair, so a change to the text alone reuses it.
            val key: Pair<List<Sp>, List<Para>> = spans to paras
            val c = vt
            if (c != null && c.first == key) return c.second
            val t = object : VisualTransformation {
                override fun filter(t: AnnotatedString): TransformedText {
                    val b = AnnotatedString.Builder()
                    val text = t.text
                    b.append(text)
                    for (s in spans) {
                        val st: SpanStyle? = when (s.kind) {
                            "" -> SpanStyle(fontWeight = FontWeight.Bold)
                            "" -> SpanStyle(fontStyle = FontStyle.Italic)
                            "" -> SpanStyle(textDecoration = TextDecoration.Underline)
                            "" -> SpanStyle(textDecoration = TextDecoration.LineThrough)
                            "" -> SpanStyle(background = hex(s.value))
                            "color" -> SpanStyle(color = hex(s.value))
                            "font" -> SpanStyle(fontFamily = family(s.value))
                            "size" -> SpanStyle(fontSize = (s.value.toIntOrNull() ?: 16).sp)
                            "link" -> SpanStyle(color = Color(0xFF1D4ED8),
                                textDecoration = TextDecoration.Underline)
                            else -> null
                        }
                        // A span that ends beyond the text being filtered is skipped rather than
                        // handed to addStyle.
                        if (st != null && s.end <= text.length) b.addStyle(st, s.start, s.end)
                    }
                    // Alt ve üst çizginin kesiştiği yerlere ikisini birleştiren dekorasyon.
                    run {
                        val underlines = spans.filter { it.kind == "" }
                        val strikes    = spans.filter { it.kind == "" }
                        for (a in underlines) for (b2 in strikes) {
                            // Overlap of the two ranges: [2,8) and [5,12) give [5,8), while ranges
                            // that do not overlap give s2 >= e2 and are skipped.
                            val s2 = maxOf(a.start, b2.start); val e2 = minOf(a.end, b2.end)
                            if (s2 < e2 && e2 <= text.length) {
                                b.addStyle(SpanStyle(textDecoration = TextDecoration
                                    .combine(listOf(TextDecoration.Underline,
                                        TextDecoration.LineThrough))), s2, e2)
                            }
                        }
                    }
                    // Paragraf hizalama + girinti.
                    run {
                        // Offset in text where line i begins; it advances by the line length plus
                        // one for the newline.
                        var lineStart = 0
                        val lines = text.split('\n')
                        lines.forEachIndexed { i, line ->
                            val p = paras.getOrNull(i) ?: Para()
                            if (p != Para()) {
                                val align = when (p.align) {
                                    "center" -> TextAlign.Center
                                    "right"  -> TextAlign.End
                                    else     -> TextAlign.Start
                                }
                                // Each indent level is 24 sp and applies to both first and later
                                // wrapped lines; level 2 gives 48.sp.
                                val indentFirst = (p.indent * 24)
                                val pStyle = ParagraphStyle(
                                    textAlign = align,
                                    textIndent = TextIndent(
                                        indentFirst.sp,
                                        indentFirst.sp,
                                    ),
                                )
                                val end = (lineStart + line.length + (if (lineStart + line.length < text.length) 1 else 0)).coerceAtMost(text.length)
                                b.addStyle(pStyle, lineStart, end)
                            }
                            lineStart += line.length + 1
                        }
                    }
                    // Only styles are added and the characters are unchanged, so cursor offsets
                    // map one to one.
                    return TransformedText(b.toAnnotatedString(), OffsetMapping.Identity)
                }
            }
            vt = key to t
            return t
        }

    // [from, to) aralığını s ile değiştirir; spanları ve paragrafları kaydırır.
    fun apply(from: Int, to: Int, s: String, sel: TextRange, comp: TextRange?) {
        val t = text
        // Net length change: replacing 1 char with "xyz" gives delta 2.
        val delta = s.length - (to - from)
        val added = s.length
        // Ends before the edit stay put, ends after it shift by delta, and ends inside it clamp to
        // from. For example, span [2,6) with [4,5) replaced by "xyz" becomes [2,8). A span wholly
        // inside a deleted range shrinks to nothing and is dropped.
        var ns: List<Sp> = spans.mapNotNull { sp ->
            val a = when {
                sp.start < from -> sp.start
                sp.start >= to -> sp.start + delta
                else -> from
            }
            var b = when {
                sp.end <= from -> sp.end
                sp.end >= to -> sp.end + delta
                else -> from
            }
            // Spanın hemen sonuna yazılan metin spana katılır (link hariç).
            if (added > 0 && sp.end == from && sp.start < from && sp.kind != "link") b = from + added
            if (b > a) sp.copy(start = a, end = b) else null
        }
        // Bekleyen biçimler yeni yazılan metne uygulanır.
        if (s.isNotEmpty() && typing.isNotEmpty()) {
            // Each pending format first clears its kind from the new text. A null value leaves it
            // cleared, and any other value re-covers the whole inserted range.
            for ((k, v) in typing) {
                ns = cut(from, from + s.length, k, ns)
                if (v != null) ns = ns + Sp(from, from + s.length, k, v)
            }
        }
        // Paragraph bookkeeping: entries for lines joined by deleted newlines are removed after
        // the edited line, and each new newline inserts a copy of the edited line's Para. So
        // splitting an indented line keeps the indent on both halves.
        val before = t.substring(0, from).count { it == '\n' }
        val droppedNL = t.substring(from, to).count { it == '\n' }
        val addedNL = s.count { it == '\n' }
        val l2 = paras.toMutableList()
        // Pads so every existing line has an entry before indices are used.
        while (l2.size <= t.count { it == '\n' }) l2.add(Para())
        repeat(droppedNL) { if (before + 1 < l2.size) l2.removeAt(before + 1) }
        repeat(addedNL) { l2.add(before + 1, l2.getOrNull(before) ?: Para()) }
        // The new value is set before spans and paras, and typing is not cleared here.
        value = TextFieldValue(t.substring(0, from) + s + t.substring(to), sel, comp)
        // merge drops the empty spans left by deletions and joins neighbours that now touch.
        spans = merge(ns)
        paras = l2
    }

    fun push(new: Boolean) {
        val now = System.currentTimeMillis()
        // Non-forced pushes within 1200 ms of the previous one share a snapshot, so a burst of
        // typing undoes as one step.
        if (new || now - lastPush > 1200) {
            undos.addLast(Snap(value, spans, paras))
            if (undos.size > 100) undos.removeFirst()
        }
        // A forced push resets lastPush to 0, so the next ordinary push always snapshots instead
        // of merging into the forced one.
        lastPush = if (new) 0L else now
        // Any new edit makes the redo history invalid.
        redos.clear()
        canUndo = undos.isNotEmpty(); canRedo = false
    }

    /**
     * Does not touch the deques; the caller moves the snapshot between undos and redos before
     * calling this so the flags come out right.
     */
    fun restore(s: Snap) {
        value = s.v
        spans = s.spans
        paras = s.paras
        // Pending formats belong to the old cursor position, and clearing lastPush makes the next
        // edit start a fresh undo step.
        typing = emptyMap()
        lastPush = 0L
        canUndo = undos.isNotEmpty(); canRedo = redos.isNotEmpty()
    }

    // Seçili satırların girintisini delta kadar değiştirir (0..6).
    fun indent(delta: Int) {
        // The snapshot is taken before paras changes so undo restores the old indent.
        push(true)
        val changed = lines()
        val paras = fixed()
        // Levels clamp to 0..6, so indenting a level-6 line again leaves it at 6.
        this.paras = paras.mapIndexed { i, p ->
            if (i in changed) p.copy(indent = (p.indent + delta).coerceIn(0, 6)) else p
        }
    }

    // Seçimin kapsadığı satır indeksleri.
    fun lines(): IntRange {
        // Line index of the selection start is the number of newlines before it. For "a\nb\nc"
        // with selection 1..3, a is 0 and b is 1, giving 0..1.
        val a = value.text.substring(0, value.selection.min).count { it == '\n' }
        val b = value.text.substring(value.selection.min, value.selection.max).count { it == '\n' }
        return a..(a + b)
    }

    // Seçili satırları listeye çevirir; hepsi zaten listeyse işaretleri kaldırır.
    fun list(numbered: Boolean) {
        val t = text
        // lastIndexOf returns -1 when no newline precedes, so start becomes 0. Together with end,
        // this widens the selection to whole lines.
        val start = text.lastIndexOf('\n', value.selection.min - 1) + 1
        val end = text.indexOf('\n', value.selection.max)
        val lines = t.substring(start, if (end < 0) text.length else end).split('\n')
        val all = lines.all { if (numbered) NUM.containsMatchIn(it) else it.startsWith("") }
        val joined = lines.mapIndexed { i, line ->
            val bare = LIST.replaceFirst(line, "")
            if (all) bare else (if (numbered) "${i + 1}. " else "") + bare
        }.joinToString("\n")
        push(true)
        var pos = start
        var caret = start
        // Each line's old leading mark is swapped for its new one through apply, so spans and
        // paragraph entries shift with the text. pos then jumps to the next line's start: the rest
        // of the old line, plus the new mark, plus one newline.
        for ((old, new) in lines.zip(joined.split('\n'))) {
            val oldMark = LIST.find(old)?.value ?: ""
            val newMark = LIST.find(new)?.value ?: ""
            // The selection passed here is temporary; it is replaced after the loop.
            apply(pos, pos + oldMark.length, newMark, TextRange(0, 0), null)
            pos += old.length - oldMark.length + newMark.length + 1
            caret = pos - 1
        }
        // caret ends at the end of the last converted line, clamped in case the text became
        // shorter.
        caret = caret.coerceAtMost(text.length)
        value = value.copy(selection = TextRange(caret, caret))
    }

    fun valueAt(kind: String): String? {
        // A pending format overrides the text, and a pending null means explicitly off even if a
        // span covers the cursor.
        typing[kind]?.let { return it }
        if (kind in typing) return null
        val offset = value.selection.min
        // Counts a span that starts at the cursor, and also one ending exactly at it, matching
        // apply's rule that typing at a span's end extends it. The latest matching span wins.
        val s = spans.lastOrNull { it.kind == kind && it.start <= offset && (it.end > offset || (it.end == offset && offset > it.start)) }
        return s?.value
    }

    // Seçim aralığı; seçim yoksa null.
    fun range(): IntRange? = value.selection.run { if (collapsed) null else min until max }

    // Seçimin tamamında (ya da imleçte) bu biçim var mı?
    fun has(kind: String): Boolean {
        typing[kind]?.let { return true }
        if (kind in typing) return false
        val r = range()
        if (r != null) {
            if (r.isEmpty()) return true
            if (spans.isEmpty()) return false
            // True only if every character in the selection is covered by some span of that kind.
            return r.all { p -> spans.any { it.kind == kind && p in it.start until it.end } }
        }
        val p = value.selection.start
        if (spans.isEmpty()) return false
        // A cursor at a span's start is outside it, while a cursor at its end is inside, so text
        // typed there continues the format.
        return spans.any { it.kind == kind && it.start < p && it.end >= p }
    }

    fun set(kind: String, v: String?) {
        val r = range()
        if (r == null) {
            // Seçim yok: imleçteki linki kaldır ya da biçimi yazılacak metin için beklet.
            val offset = value.selection.start
            // Inclusive on both ends, so a cursor just before or just after a link still finds it.
            val hit = if (kind == "link" && v == null)
                spans.firstOrNull { it.kind == kind && it.start <= offset && it.end >= offset } else null
            // With no selection, other kinds, and link values other than null, are only queued in
            // typing and change no text yet.
            if (hit != null) { push(true); spans = spans - hit }
            else typing = typing + (kind to v)
            return
        }
        push(true)
        // range() is min until max, so last + 1 restores the exclusive end.
        val endEx = r.last + 1
        val start = r.first
        // Önce aralıktaki eski biçim kesilir, sonra (v varsa) yenisi eklenir.
        val base = cut(start, endEx, kind, spans)
        // With v null the range is just cleared, and a span straddling it keeps its outside parts
        // through cut.
        spans = merge(if (v != null) base + Sp(start, endEx, kind, v) else base)
    }

    /**
     * "1" serves as the value for on/off formats.
     */
    fun toggle(kind: String) = set(kind, if (has(kind)) null else "1")

    fun html(): String {
        val l = fixed()
        val b = StringBuilder(); var at = 0; var openTag: String? = null
        // at tracks each line's starting offset in text; lines with the same list kind share one
        // open tag, which closes when the kind changes.
        for ((li, line) in text.split('\n').withIndex()) {
            val kind = LIST.find(line)?.let { if (it.value == "") "" else "" }
            if (kind != openTag) {
                openTag?.let { b.append("</$it>") }
                kind?.let { b.append("<$it>") }
                openTag = kind
            }
            // Content starts after any list mark, so the mark itself never reaches the output.
            val c0 = at + (LIST.find(line)?.value?.length ?: 0)   // içerik başlangıcı
            val c1 = at + line.length
            val content = if (c0 >= c1) "" else {
                val out = StringBuilder()
                // Span sınırlarında satırı parçala; her parça kendi etiketlerini alır.
                val cuts = spans.flatMap { listOf(it.start, it.end) }
                    .filter { it > c0 && it < c1 }
                    .let { (it + listOf(c0, c1)).distinct().sorted() }
                // Cut points include every span boundary inside the line, so any span overlapping
                // a segment covers all of it. That is why act can test full containment.
                for ((a, d) in cuts.zipWithNext()) {
                    val act = spans.filter { it.start <= a && it.end >= d }
                    var pre = ""; var post = ""
                    // Opening tags accumulate in call order and closing tags are prepended, so the
                    // nesting closes in reverse order.
                    fun tag(o: String, cl: String) { pre += o; post = cl + post }
                    // Only the first link covering a segment is used.
                    act.firstOrNull { it.kind == "link" }?.let { l ->
                        tag("<a href=\"${esc(l.value)}\">", "")
                    }
                    val style = act.mapNotNull {
                        when (it.kind) {
                            "color" -> "color: ${it.value}"
                            "" -> "background-color: ${it.value}"
                            "font" -> "font-family: ${it.value}"
                            "size" -> "font-size: ${it.value}px"
                            else -> null
                        }
                    }
                    if (style.isNotEmpty()) tag("<span style=\"${style.joinToString("; ")}\">", "</span>")
                    if (act.any { it.kind == "" }) tag("", "")
                    if (act.any { it.kind == "" }) tag("", "")
                    if (act.any { it.kind == "" }) tag("", "")
                    if (act.any { it.kind == "" }) tag("", "")
                    out.append(pre).append(esc(text.substring(a, d))).append(post)
                }
                out.toString()
            }
            // Paragraf stili: hizalama + girinti; varsayılanda style eklenmez.
            val p = l.getOrNull(li) ?: Para()
            val style = buildList {
                if (p.align != "left") add("text-align: ${p.align}")
                // Each indent level becomes 40px of margin here, unlike the 24 sp used on screen.
                if (p.indent > 0) add("margin-left: ${p.indent * 40}px")
            }.joinToString("; ")
            val family = if (style.isEmpty()) "" else " style=\"$style\""
            if (openTag != null) {
                b.append("${family}>"); b.append(content); b.append("")
            } else {
                b.append("<div$family>"); b.append(content.ifEmpty { "" }); b.append("</div>")
            }
            // One is added for the newline removed by split.
            at += line.length + 1
        }
        // Closes a list still open after the last line.
        openTag?.let { b.append("</$it>") }
        return b.toString()
    }

    companion object {
        val LIST: Regex = Regex("")
        val NUM: Regex = Regex("")
        val KINDS = listOf("", "", "", "", "", "", "", "", "")

        // Renk metni → Compose Color; geçersizse Unspecified.
        fun hex(hex: String): Color = runCatching {
            // parseColor throws on text it cannot read; runCatching turns that into Unspecified,
            // which leaves the inherited color in effect.
            Color(AndroidColor.parseColor(hex))
        }.getOrDefault(Color.Unspecified)

        /**
         * Any name other than the two listed, including an empty one, maps to sans-serif.
         */
        fun family(name: String): GenericFontFamily = when (name) {
            "Georgia" -> FontFamily.Serif
            "Courier New" -> FontFamily.Monospace
            else -> FontFamily.SansSerif
        }

        // [from, to) aralığından verilen türdeki spanları çıkarır; kenarda kalan parçalar korunur.
        fun cut(from: Int, to: Int, kind: String, l: List<Sp>): MutableList<Sp> {
            val r = mutableListOf<Sp>()
            for (s in l) {
                // Spans of other kinds, and spans outside [from, to), pass through unchanged.
                if (s.kind != kind || s.end <= from || s.start >= to) { r.add(s); continue }
                // Span [2,10) cut at [4,6) leaves [2,4) and [6,10); a span fully inside the range
                // yields neither part and disappears.
                val left = if (s.start < from) s.copy(end = from) else null
                val right = if (s.end > to) s.copy(start = to) else null
                if (left != null) r.add(left)
                if (right != null) r.add(right)
            }
            return r
        }

        // Boş spanları atar; aynı tür ve değerdeki çakışan/bitişik spanları birleştirir.
        fun merge(l: List<Sp>): MutableList<Sp> {
            // Removes empty or inverted spans.
            val sorted = l.filter { it.end > it.start }
            val groups = sorted.groupBy { it.kind to it.value }
            val r = mutableListOf<Sp>()
            for ((_, gl) in groups) {
                val out = mutableListOf<Sp>()
                for (s in gl.sortedBy { it.start }) {
                    val last = out.lastOrNull()
                    // Spans that overlap or touch merge, so [0,3) and [3,5) with the same kind and
                    // value become [0,5). Spans with different values stay separate even when they
                    // overlap.
                    if (last != null && s.start <= last.end) {
                        out[out.lastIndex] = last.copy(end = maxOf(last.end, s.end))
                    } else out.add(s)
                }
                // The result is ordered by group, not by overall start offset.
                r.addAll(out)
            }
            return r
        }

        private fun esc(s: String) = s.replace("&", "").replace("<", "").replace(">", "").replace("\"", "&quot;")
    }

    /** Replaces the selection with [s] and puts the cursor after it (emoji and symbols). */
    fun insert(s: String) {
        val min = value.selection.min
        val max = value.selection.max
        // Forced snapshot, so each insertion is its own undo step.
        push(true)
        apply(min, max, s, TextRange(min + s.length), null)
    }

    /** Removes the link under the selection or the cursor. */
    fun removeLink() = set("link", null)

    /**
     * Links the selection to [url]. With no selection, a non-blank [caption] (or else the url
     * itself) is inserted at the cursor and linked.
     */
    fun applyLink(url: String, caption: String) {
        // With no selection, the shown text is inserted, selected, linked, and then the cursor
        // moves after it. insert and set each push, so undo first removes the link and then the
        // text.
        if (value.selection.collapsed) {
            val at = value.selection.min
            val shown = caption.ifBlank { url }
            insert(shown)
            value = value.copy(selection = TextRange(at, at + shown.length))
            set("link", url)
            value = value.copy(selection = TextRange(at + shown.length))
        } else set("link", url)
    }
}
