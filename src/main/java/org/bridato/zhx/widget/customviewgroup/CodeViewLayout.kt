/*
 * Lays out code boxes from R.layout.view_code and moves focus box by box as each gets text,
 * reporting the joined text once the last is filled. Boxes and the other views beside them (lines)
 * are gathered in layout order into mEtList and mLineList, whose indexes must line up.
 * mContentList grows by one per filled box, so its size is the index of the next box to fill.
 * Touches and backspace both work from that size.
 */
package org.bridato.zhx.widget.customviewgroup

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.view.children

import org.bridato.zhx.R
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult

class CodeViewLayout : LinearLayout, TextWatcher, View.OnKeyListener {

    private val mEtList = ArrayList<EditText>()
    private val mLineList = ArrayList<View>()
    /**
     * Only the size of this list drives the logic; its entries are only logged.
     */
    private val mContentList = ArrayList<String>()
    private var mChildCount: Int = 0
    private var listener: OnFinishListener? = null

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    init {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_code, null) as LinearLayout
        addView(rootView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Each child of the inflated root is cast to LinearLayout, so every row must be one. Any
        // view that is not an EditText counts as a line.
        for (row in rootView.children) {
            for (v in (row as LinearLayout).children) {
                if (v is EditText) {
                    v.addTextChangedListener(this)
                    v.setOnKeyListener(this)
                    mEtList.add(v)
                } else {
                    mLineList.add(v)
                }
            }
        }
        mChildCount = mEtList.size
    }

    /**
     * 设置底部线条样式
     */
    fun setLineBackGround(view: View, rid: Boolean = false) {
        // Passing rid as true sets R.color.textEBEBEB, which clean uses to reset lines. Passing
        // false sets R.color.text0A80FF, which marks the box awaiting input.
        if (rid) view.setBackgroundResource(R.color.textEBEBEB) else view.setBackgroundResource(R.color.text0A80FF)
    }

    /**
     * 弹起软键盘
     */
    fun showKeyBoard(view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Empty text is ignored, so emptying a box in clean or onKey does not count as input.
        if (s.isNullOrEmpty()) return
        mContentList.add(s.toString())
        val position = mContentList.size
        if (position < mChildCount) {
            setLineBackGround(mLineList[position])
            mEtList[position].requestFocus()
        } else {//输入结束
            mEtList.last().clearFocus()
            val content = StringBuilder().also {
                mEtList.forEach { editText ->
                    it.append(editText.text)
                }
            }.toString()
            listener?.onFinish(content)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (event?.action == MotionEvent.ACTION_DOWN) {
            // A tap on a complete code reports onUnFinish and resets every box. Otherwise the tap
            // focuses the next empty box and shows the keyboard.
            val complete = mContentList.size == mChildCount
            if (complete) {
                listener?.onUnFinish()
                clean()
            } else {
                val focusPosition =
                    if (mContentList.size >= mChildCount) mChildCount - 1 else mContentList.size

                setLineBackGround(mLineList[focusPosition])
                with(mEtList[focusPosition]) {
                    this.requestFocus()
                    showKeyBoard(this)
                }
            }
        }
        return true
    }

    /**
     * 重置
     */
    fun clean() {
        mLineList.forEach {
            setLineBackGround(it, true)
        }
        // The first box takes focus, the keyboard and the highlight. Every box is then emptied,
        // and mContentList is cleared after that.
        mEtList.forEachIndexed { index, editText ->
            thenNoResult(index == 0) {
                editText.requestFocus()
                showKeyBoard(editText)
                setLineBackGround(mLineList[0])
            }
            editText.text.clear()
        }
        mContentList.clear()
    }

    fun clearFoucs() {
        thenNoResult(mEtList.isNotEmpty()) {
            repeat(mEtList.size) {
                clearFocus()
            }
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Every key event reports onUnFinish, not only backspace.
        listener?.onUnFinish()
        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_UP) {
            logI("mContentList 数据:$mContentList", "codeView")
            val position = mContentList.size - 1
            if (position in 0 until mChildCount) {
                mContentList.remove(mContentList.last())
                logI("mContentList position:$position", "codeView")
                setLineBackGround(mLineList[position + 1], true)
                mEtList[position].apply {
                    setText("")
                    requestFocus()
                }
            }
        }
        // Returning false lets the EditText still handle the key itself.
        return false

    }

    // keep all touch events for this layout instead of the child edit texts
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }


    /**
     * 设置错误样式
     */
    fun setErrorLayout() {
        // All lines take the error color until clean resets them.
        mLineList.forEach {
            it.setBackgroundResource(R.color.redFF283B)
        }
    }

    interface OnFinishListener {
        /**
         * 完成输入验证码后调用
         */
        fun onFinish(text: String)

        /**
         * 未完成输入验证码调用
         */
        fun onUnFinish()
    }

    fun setOnFinishListener(listener: OnFinishListener) {
        this.listener = listener
    }
}
