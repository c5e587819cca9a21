/*
 * Success screen for activating payment method "003". It offers two buttons. The first asks
 * PaymentMethodViewModel to make "003" the default. The second goes straight on without changing
 * anything. Both paths, the second right away and the first only when mChangeDefaultPayMethod
 * reports true, end in showOpenSuDialog. That method sends users who already have face pay open to
 * the payment method list and shows WalletOpenFaceDialog to everyone else. jumpActivity is the
 * only exit from this screen.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.activity_open_dragon_success.*

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.startActivityFinish
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.PaymentMethodViewModel
import org.bridato.zhx.widget.dialog.WalletOpenFaceDialog

class OpenDragonSuccessActivity : BaseBusinessActivity<PaymentMethodViewModel>() {

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerLayoutId(): Int = R.layout.activity_open_dragon_success

    override fun providerTitle(): Int {
        return R.string.open_success
    }

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerViewModel(): Class<PaymentMethodViewModel> = PaymentMethodViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        // When the user has no pay methods the button is hidden, but its text and click listener
        // below are still set, so it stays wired while invisible.
        if (!UserManager.getInstance().hasPayMethods()) {
            tv_button_common.visibility = View.GONE
        }
        tv_button_common.setText(R.string.set_default_pay)
        tv_button_common.setOnClickListener {
            // The result comes back later through mChangeDefaultPayMethod, which subscribeUi
            // observes; nothing moves on here.
            mViewModel?.changeDefaultPayMethod("003")
        }
        return_to_pay_method.setOnClickListener {
            showOpenSuDialog()
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            mChangeDefaultPayMethod.observe(this@OpenDragonSuccessActivity, Observer {
                // A false result does nothing, so the user stays on this screen and can tap again.
                if (it) {
                    showOpenSuDialog()
                }
            })
        }
    }

    private fun showOpenSuDialog() {
        // With face pay already open the dialog is skipped, and jumpActivity(true) finishes this
        // screen.
        if (UserManager.getInstance().hasOpenScanFacePay()) {
            jumpActivity(true)
        } else {
            openSuDialog.show()
        }
    }

    /**
     * Built lazily on first show and reused afterwards. The listeners may refer to openSuDialog
     * itself because they only run after the lazy value exists. The first listener leads to face
     * management and the second to the payment method list.
     */
    private val openSuDialog: Dialog by lazy {
        WalletOpenFaceDialog(this).setOnClickListener(
            View.OnClickListener {
                openSuDialog.dismiss()
                jumpActivity(false)
            }
            , View.OnClickListener {
                openSuDialog.dismiss()
                jumpActivity(true)
            }
        )
    }

    /**
     * True finishes this screen and opens the payment method list; false opens face management
     * with fromType TYPE_FROM_DRAGON_SUCCESS and keeps this screen on the back stack.
     */
    private fun jumpActivity(toPayMethod: Boolean) {
        if (toPayMethod) startActivityFinish(PayMethodActivity::class.java)
        else startActivityWithBundle(FaceManagerXAActivity::class.java, Bundle().apply {
            putInt("fromType", FaceManagerXAActivity.TYPE_FROM_DRAGON_SUCCESS)
        })
    }
}
