package com.tormelor.util

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/**
 * The note editor: an EditText whose bold, italic and underline styles are spans, read and
 * written as HTML, with an undo/redo history of its contents.
 */
class RichEditor : AppCompatEditText {

    private val history = ArrayList<CharSequence>()
    private var historyIndex = -1
    private var restoring = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        gravity = Gravity.TOP or Gravity.START
        record()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!restoring) record()
            }
        })
    }

    /** The text as HTML, or null when there is no text. */
    var html: String?
        get() {
            val t = text
            if (t.isNullOrEmpty()) return null
            return Html.toHtml(t, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trimEnd()
        }
        set(value) {
            val t = SpannableStringBuilder(Html.fromHtml(value ?: "", Html.FROM_HTML_MODE_COMPACT))
            while (t.isNotEmpty() && t[t.length - 1] == '\n') t.delete(t.length - 1, t.length)
            history.clear()
            historyIndex = -1
            setText(t)
            setSelection(length())
        }

    fun setPlaceholder(placeholder: String) {
        hint = placeholder
    }

    fun setEditorFontColor(color: Int) {
        setTextColor(color)
    }

    fun setEditorBackgroundColor(color: Int) {
        setBackgroundColor(color)
    }

    fun undo() {
        if (historyIndex > 0) restore(--historyIndex)
    }

    fun redo() {
        if (historyIndex < history.size - 1) restore(++historyIndex)
    }

    fun setBold() = toggle({ it is StyleSpan && it.style == Typeface.BOLD }, { StyleSpan(Typeface.BOLD) })

    fun setItalic() = toggle({ it is StyleSpan && it.style == Typeface.ITALIC }, { StyleSpan(Typeface.ITALIC) })

    fun setUnderline() = toggle({ it is UnderlineSpan }, { UnderlineSpan() })

    /** Takes bold, italic and underline off the selection (at the cursor: off what is typed next). */
    fun removeFormat() {
        val t = text ?: return
        val s = Math.max(0, Math.min(selectionStart, selectionEnd))
        val e = Math.max(0, Math.max(selectionStart, selectionEnd))
        clear(t, s, e, { it is StyleSpan && it.style == Typeface.BOLD }, { StyleSpan(Typeface.BOLD) })
        clear(t, s, e, { it is StyleSpan && it.style == Typeface.ITALIC }, { StyleSpan(Typeface.ITALIC) })
        clear(t, s, e, { it is UnderlineSpan }, { UnderlineSpan() })
        record()
    }

    fun clearFocusEditor() {
        clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Puts the style on the selection, or takes it off where the selection already has it.
     * With no selection the style is set or ended at the cursor, for the text typed next.
     */
    private fun toggle(matches: (Any) -> Boolean, create: () -> Any) {
        val t = text ?: return
        val s = Math.max(0, Math.min(selectionStart, selectionEnd))
        val e = Math.max(0, Math.max(selectionStart, selectionEnd))
        val styled = t.getSpans(s, e, Any::class.java).any {
            matches(it) && (s == e || (t.getSpanStart(it) < e && t.getSpanEnd(it) > s))
        }
        if (styled) {
            clear(t, s, e, matches, create)
        } else {
            t.setSpan(create(), s, e, if (s == e) Spanned.SPAN_INCLUSIVE_INCLUSIVE else Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        record()
    }

    /** Removes the matching spans from s..e, keeping the parts before and after. */
    private fun clear(t: Editable, s: Int, e: Int, matches: (Any) -> Boolean, create: () -> Any) {
        for (span in t.getSpans(s, e, Any::class.java)) {
            if (!matches(span)) continue
            val a = t.getSpanStart(span)
            val b = t.getSpanEnd(span)
            t.removeSpan(span)
            if (a < s) t.setSpan(create(), a, s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (b > e) t.setSpan(create(), e, b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun record() {
        while (history.size > historyIndex + 1) history.removeAt(history.size - 1)
        history.add(snapshot())
        if (history.size > 100) history.removeAt(0)
        historyIndex = history.size - 1
    }

    /** The text with only its bold, italic and underline spans. */
    private fun snapshot(): CharSequence {
        val t = text ?: return ""
        val copy = SpannableStringBuilder(t.toString())
        for (span in t.getSpans(0, t.length, Any::class.java)) {
            if (t.getSpanFlags(span) and Spanned.SPAN_COMPOSING != 0) continue
            val style = when {
                span is StyleSpan -> StyleSpan(span.style)
                span is UnderlineSpan -> UnderlineSpan()
                else -> continue
            }
            copy.setSpan(style, t.getSpanStart(span), t.getSpanEnd(span), t.getSpanFlags(span) and Spanned.SPAN_POINT_MARK_MASK)
        }
        return copy
    }

    private fun restore(index: Int) {
        restoring = true
        setText(SpannableStringBuilder(history[index]))
        setSelection(length())
        restoring = false
    }
}
