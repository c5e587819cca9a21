/*
 * First step of closing an account: the user enters an ID card number, which IDCardUtil validates
 * before DestroyAccountContentActivity is opened with it under "idCard". Invalid input shows the
 * validator's message as a toast instead. A clear button next to the field is shown or hidden by
 * two callbacks of the field's change listener and empties the field when tapped.
 */
package org.bridato.zhx.mvvm.view.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import kotlinx.android.synthetic.main.activity_closeaccount_code.*

import org.bridato.zhx.R
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.utils.IDCardUtil
import org.bridato.zhx.utils.Result

class DestroyAccountCodeActivity : BaseBusinessActivity<BaseViewModel>() {
    override fun providerLayoutId(): Int = R.layout.activity_closeaccount_code
    override fun providerTitle(): Int = R.string.close_account
    override fun setHomeAsUpEnabled(): Boolean = true
    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    /**
     * 监听文本输入框内容变化
     */
    private fun addChangeListener() {
        // The first callback needs both its flag and non-empty text to show the clear button; the
        // second shows it for any non-empty text and hides it for null or empty input.
        edt_card_num.addEditTextChangeListener(
                showCancel = {
                    clear_card_num.visibility = if (it && edt_card_num.text.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }, inputChange = {
            clear_card_num.visibility = if (it.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        })
    }

    override fun initWidget() {
        super.initWidget()

        tv_button_common.run {
            text = getString(R.string.next)
        }
        tv_button_common.run {
            setOnClickListener {
                val number: String = edt_card_num.text.toString()
                val error: Result = IDCardUtil().validateIDNum(number)
                // Only a legal number opens the next screen; the raw text is passed on unchanged.
                if (error.isLegal()) {
                    startActivityWithBundle(DestroyAccountContentActivity::class.java, Bundle().also {
                        it.putString("idCard", number)
                    })
                }else {
                    // A failed result with no error message throws here instead of showing a
                    // toast.
                    showMToast(error.getError() ?: throw NullPointerException())
                }
            }
        }

        clear_card_num.setOnClickListener {
            // Focus is taken first so the user can type the number again straight away.
            edt_card_num.requestFocus()
            edt_card_num.setText("")
        }
        addChangeListener()
    }
}
