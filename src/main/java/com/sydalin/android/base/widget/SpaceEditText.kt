/*
 * Formats typed text into digit groups of 3, 4 and 4 separated by single spaces, such as "123 4567
 * 8901", while keeping the cursor in a sensible place. A TextWatcher does the work in two steps.
 * onTextChanged works out where the cursor should land and handles a backspace that removed only a
 * space. afterTextChanged rebuilds the spacing with addSpace, writes it back and restores the
 * cursor. The formatted result is kept in lastString, which both getContent and the space-deletion
 * check read.
 */
package com.sydalin.android.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class SpaceEditText : AppCompatEditText {

    private val separator = ' '

    /**
     * Matches every literal space, so replacing it with "" yields only the raw characters.
     */
    private val sepRegex = Regex("$separator")

    private var listener: TextChangeListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        initView()
    }

    /**
     * Cursor target computed in onTextChanged and applied in afterTextChanged after reformatting.
     */
    private var selectPosition = 0
    /**
     * Last formatted text produced by afterTextChanged; null once the field is emptied.
     */
    private var lastString: String? = null

    private fun initView() {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence, start: Int, before: Int,
                count: Int
            ) {
                if (start == 0 && count > 1 && selectionStart == 0) {
                    //粘贴
                    return
                }
                val etContent = text?.replace(sepRegex, "")
                if (etContent.isNullOrEmpty()) {
                    return
                }
                // Pure deletion: `before` characters removed and nothing inserted.
                if (before > 0 && count == 0) {
                    selectPosition = start

                    //空格删除
                    if (lastString.isNullOrEmpty()) {
                        return
                    }
                    // Unchanged raw characters mean only a space was removed, so the character
                    // before it is deleted instead, e.g. backspace on the space in "123 4" gives
                    // start 3, deletes index 2 and sets "12 4", which afterTextChanged then
                    // reformats to "124".
                    if (etContent == lastString?.replace(sepRegex, "")) {
                        selectPosition = start - 1
                        val newStringBuilder = StringBuilder(lastString!!)
                        newStringBuilder.deleteCharAt(selectPosition)
                        setText(newStringBuilder.toString())
                    }
                } else {
                    // Inserting at a slot where a space sits pushes the cursor one further, e.g.
                    // typing one digit at 3 in "123 4567" gives 5, just after the new digit in
                    // "123 9456 7".
                    selectPosition = start + count + (if (isOriginSeparationPosition(start)) 1 else 0)
                }
            }

            override fun afterTextChanged(editable: Editable) {
                val etContent = text?.toString()
                if (etContent.isNullOrEmpty()) {
                    listener?.textChange("")
                    lastString = null
                    return
                }
                // setText re-enters this watcher; the nested pass finds the text already
                // formatted, so newContent equals etContent and the recursion stops.
                val newContent = addSpace(etContent)
                lastString = newContent
                if (newContent != etContent) {
                    setText(newContent)
                    // Clamped because selectPosition may point past the end of the reformatted
                    // text.
                    setSelection(if (selectPosition > newContent.length) newContent.length else selectPosition)
                }
                listener?.textChange(newContent)
            }
        })
    }

    /**
     * Strips all spaces and reinserts one after the 3rd and 7th characters, e.g. "12345678"
     * becomes "123 4567 8"; returns "" when nothing but spaces remains.
     */
    private fun addSpace(content: String): String {
        val newContent = content.replace(sepRegex, "")
        if (TextUtils.isEmpty(newContent)) {
            return ""
        }
        val newString = StringBuilder()
        for (i in 1..newContent.length) {
            newString.append(newContent[i - 1])
            // The length check prevents a trailing space when the text ends exactly on a group
            // boundary.
            if (isSimplySeparationPosition(i) && i != newContent.length) {
                newString.append(separator)
            }
        }
        return newString.toString()
    }

    private fun isSimplySeparationPosition(index: Int): Boolean {
        return (index == 3
                || index == 7)
    }

    /**
     * Indices at which spaces sit in the formatted text, which differ from the raw-character
     * counts used by addSpace.
     */
    private fun isOriginSeparationPosition(index: Int): Boolean {
        return index == 3 || index == 8
    }

    fun setTextChangeListener(listener: TextChangeListener) {
        this.listener = listener
    }

    interface TextChangeListener {
        fun textChange(text: String)
    }

    fun getContent(): String {
        // Returns the raw characters of the last formatted text, or "" if nothing has been
        // entered.
        return lastString?.replace(sepRegex, "") ?: ""
    }

}
