/*
 * Collects a real name and a card number, then hands them to VerifyViewModel for verification.
 * Text and focus listeners on the two inputs keep each clear icon and the submit button in step
 * with the field contents. The submit button reads both fields and calls setUserRealName.
 * subscribeUi then watches setRealNameSuc, and on that result requests the sign parameters and
 * closes the screen.
 */
package org.bridato.zhx.mvvm.view.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_verify.*
import org.bridato.zhx.R
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.VerifyViewModel

class VerifyActivity : BaseBusinessActivity<VerifyViewModel>() {

    override fun providerLayoutId(): Int = R.layout.activity_verify

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerToolbar(): Toolbar? = this.top_toolbar

    override fun providerViewModel(): Class<VerifyViewModel> = VerifyViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        tv_button_common.text = getString(R.string.to_verify)

        val clickListener = View.OnClickListener {
            when (it) {
                clear_real_name -> {
                    // Focus is moved first so the cleared field keeps the cursor. Emptying it
                    // fires its textChange listener, which hides this clear icon and disables
                    // submit.
                    edt_real_name.requestFocus()
                    edt_real_name.setText("")
                }
                clear_card_num -> {
                    edt_card_num.requestFocus()
                    edt_card_num.setText("")
                }
                tv_button_common -> {
                    val realname = edt_real_name.text.toString()
                    val cardNum = edt_card_num.text.toString()
                    // The only check before submitting is the enabled state of the button, which
                    // requires both fields to be non-empty.
                    hideSoftInput(edt_real_name)
                    mViewModel?.setUserRealName(realname, cardNum)
                }
            }
        }

        setOnClickListener(arrayOf<View>(clear_real_name, clear_card_num, tv_button_common), clickListener)
        addChangeListener()
    }

    /**
     * Submit is enabled only when both fields hold text, so each listener also checks the other
     * field. Name "A" with an empty card number stays disabled. On focus, the clear icon needs
     * both focus and text, while on a text change it needs only text.
     */
    private fun addChangeListener() {
        edt_real_name.addEditTextChangeListener(
            onFocusChange = {
                clear_real_name.visibility = if (it && edt_real_name.text.isNotEmpty()) View.VISIBLE else View.GONE
            },
            textChange = {
                setCommitBtnEnable(it?.isNotEmpty() == true && edt_card_num.text.toString().isNotEmpty())
                clear_real_name.visibility = if (it?.isNotEmpty() == true) View.VISIBLE else View.GONE
            }
        )

        edt_card_num.addEditTextChangeListener(
            onFocusChange = {
                clear_card_num.visibility = if (it && edt_card_num.text.isNotEmpty()) View.VISIBLE else View.GONE
            },
            textChange = {
                setCommitBtnEnable(it?.isNotEmpty() == true && edt_real_name.text.toString().isNotEmpty())
                clear_card_num.visibility = if (it?.isNotEmpty() == true) View.VISIBLE else View.GONE
            }
        )
    }

    private fun setCommitBtnEnable(enable: Boolean) {
        tv_button_common.isEnabled = enable
    }

    /**
     * Subscribe UI Operation
     */
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.setRealNameSuc?.observe(this, Observer { result ->
            result.thenNoResult {
                // finish() runs right after this request, so nothing on this screen observes its
                // outcome.
                mViewModel?.getWXPaySignPara()
                finish()
            }
        })
    }
}
