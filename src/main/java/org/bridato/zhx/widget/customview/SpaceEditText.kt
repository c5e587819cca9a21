/*
 * Shows digits as groups of 3, 4 and the rest, separated by spaces, so "13812345678" reads "138
 * 1234 5678". One TextWatcher does the work. onTextChanged works out where the cursor should land
 * and handles a backspace that removed only a separator. afterTextChanged then rebuilds the text
 * with addSpace, writes it back if it changed, and places the cursor. lastString carries the last
 * formatted text between callbacks.
 */
package org.bridato.zhx.widget.customview

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * Edit text that inserts a space separator after the 3rd and 7th character.
 */
class SpaceEditText : AppCompatEditText {


    private val separator = ' '
    private val sepRegex = separator.toString().toRegex()
    /**
     * This is the last formatted text, or null after the field is emptied. onTextChanged compares
     * against it to spot a deletion that removed only a separator, and getContent reads it.
     */
    private var lastString: String? = null
    /**
     * This is the cursor target set in onTextChanged. afterTextChanged applies it, clamped to the
     * text length.
     */
    private var selectPosition = 0
    private var listener: TextChangeListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initView()
    }

    private fun initView() {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var updateText = text?.toString()
                if (updateText.isNullOrEmpty()) {
                    listener?.textChange("")
                    lastString = null
                    return
                }
                updateText = addSpace(updateText!!)
                lastString = updateText
                // setText re-enters this watcher. On that pass the text is already formatted, so
                // this comparison stops any further rewrite.
                if (updateText != this@SpaceEditText.text.toString()) {
                    setText(updateText)
                    setSelection(if (selectPosition > updateText.length) updateText.length else selectPosition)
                }
                listener?.textChange(updateText)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A multi-character replacement from position 0 with the cursor at 0, as a
                // whole-text setText gives, is skipped. This keeps the cursor target worked out
                // for the user's own edit.
                if (start == 0 && count > 1 && selectionStart == 0) {
                    return
                }
                var originText = text?.replace(sepRegex, "")
                if (originText.isNullOrEmpty()) {
                    return
                }

                if (before > 0 && count == 0) {
                    selectPosition = start
                    if (lastString.isNullOrEmpty()) {
                        return
                    }
                    // only a separator was deleted: remove the character before it instead
                    if (originText == lastString?.replace(sepRegex, "")) {
                        // For example, with "138 1234" and a backspace just after the space, start
                        // is 3, so the '8' at index 2 is removed. That gives "13 1234", which
                        // afterTextChanged reformats to "131 234".
                        selectPosition = start - 1
                        originText = StringBuilder(lastString!!).run { deleteCharAt(selectPosition) }.toString()
                        setText(originText)
                    }
                } else {
                    // Typing at index 3 or 8, where a separator sits in formatted text, moves the
                    // cursor one extra place past the space to come. For example, "138" plus '1'
                    // at start 3 gives 3+1+1 = 5, the end of "138 1".
                    selectPosition = start + count + if (isOriginSeparationPosition(start)) 1 else 0
                }
            }

        })

    }

    /**
     * 获取加空格前的文本
     */
    fun getContent() : String = lastString?.replace(sepRegex, "") ?: ""


    private fun isOriginSeparationPosition(index: Int): Boolean {
        return index == 3 || index == 8
    }

    private fun isSimplySeparationPosition(index: Int): Boolean {
        return index == 3 || index == 7
    }

    /**
     * 加空格
     */
    private fun addSpace(content: String): String {
        // Existing spaces are stripped first. A space is then appended after the 3rd and 7th
        // character unless that character is the last, so no separator ever trails.
        val simpleStr = content.replace(sepRegex, "")
        if (TextUtils.isEmpty(simpleStr)) {
            return ""
        }
        val result = StringBuilder()
        val maxLength = simpleStr.length
        for (i in 1..maxLength) {
            val word = simpleStr[i - 1]
            result.append(word)
            if (isSimplySeparationPosition(i) && i != maxLength) {
                result.append(separator)
            }
            if (i == maxLength) break
        }
        return result.toString()
    }

    interface TextChangeListener {
        fun textChange(text: String)
    }

    fun setTextChangeListener(listener: TextChangeListener) {
        this.listener = listener
    }
}
