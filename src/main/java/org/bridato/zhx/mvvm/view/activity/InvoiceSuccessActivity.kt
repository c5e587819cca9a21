/*
 * Confirms that an invoice was issued and offers two ways on: the home tab of MainActivity, or the
 * invoice history. Unless the intent marks the invoice as reopened, it posts "refreshInvoice",
 * which makes InvoiceJourneyActivity clear its picks and reload.
 */
package org.bridato.zhx.mvvm.view.activity

import android.os.Bundle
import kotlinx.android.synthetic.main.activity_invoice_success.*
import org.bridato.zhx.R
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class InvoiceSuccessActivity : BaseBusinessActivity<BaseViewModel>() {

    /**
     * Read from the "is_reopen" extra and false when the extra is absent.
     */
    private var mIsReOpen = false

    override fun providerLayoutId() = R.layout.activity_invoice_success

    override fun getBundleData() {
        super.getBundleData()
        intent?.run {
            mIsReOpen = getBooleanExtra("is_reopen", false)
        }
    }

    override fun initWidget() {
        super.initWidget()
        setOnClickListener(tv_invoice_success_to_ride, tv_invoice_success_to_history) {
            when (it) {
                tv_invoice_success_to_ride -> {
                    // This screen stays in the back stack here, unlike the history branch.
                    MainArgs(MainActivity.FRAGMENT_HOME).launch(this)
                }
                tv_invoice_success_to_history -> {
                    // History gets is_open_success set to true, and this screen finishes so Back
                    // does not return to it.
                    startActivityWithBundle(InvoiceHistoryActivity::class.java, Bundle().apply {
                        putBoolean("is_open_success", true)
                    })
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // a re-issued invoice does not need the journey list refreshed
        if (!mIsReOpen) {
            LiveEventBus.get().with("refreshInvoice").postValue(true)
        }
    }
}
