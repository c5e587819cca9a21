package org.bridato.zhx.mvvm.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_invoice_info.*

import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceDetail
import org.bridato.zhx.data.InvoiceHistoryTitle
import org.bridato.zhx.extentions.changeF2Y
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.extentions.verifyPhoneNum
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.InvoiceInfoViewModel
import org.bridato.zhx.widget.dialog.InvoiceInfoEnsureDialog
import org.bridato.zhx.mvvm.view.fragment.SelectInvoiceReceiverDialog

class InvoiceInfoActivity : BaseBusinessActivity<InvoiceInfoViewModel>() {

    private var mInvoiceDetail: InvoiceDetail? = null
    /**
     * 0 means orderNos lists specific orders; any other value means orderNos carries a count.
     */
    private var mIsAll = 0 // 是否全选开票
    private var mIsHasFocus: Boolean = false
    private var mWatcher: TextWatcher? = null
    /**
     * Created once and reused across commits. The negative button only dismisses it.
     */
    private val mEnsureDialog: InvoiceInfoEnsureDialog by lazy {
        InvoiceInfoEnsureDialog(this).setNegativeButton {
            mEnsureDialog.dismiss()
        }
    }
    private var mIsPerson = true
    private var mOrderNos: String = ""
    private var mIsReceiverPhone = true

    override fun providerLayoutId(): Int {
        return R.layout.activity_invoice_info
    }

    override fun providerTitle(): Int {
        return R.string.invoice_info
    }

    override fun providerToolbar(): Toolbar? {
        return top_toolbar
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerViewModel(): Class<InvoiceInfoViewModel> {
        return InvoiceInfoViewModel::class.java
    }

    // 公司名输入防抖后按关键字查询历史抬头
    private fun addEditTextWatcher() =
        Observable.create<String> { emitter ->

            mWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                    // Searches only while the field has focus and is non-empty, so text set by
                    // code (picking a history title after clearFocus, or prefilling) never starts
                    // a lookup. Any other change hides the popup.
                    if (mIsHasFocus && s?.isNotEmpty() == true) {
                        emitter.onNext(s.toString())
                    } else {
                        clearPopView()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            }
            et_invoice_info_company_name.addTextChangedListener(mWatcher)
            // Disposing the subscription detaches the watcher, so the EditText keeps no listener
            // that points back into a dead emitter.
            emitter.setCancellable {
                et_invoice_info_company_name.removeTextChangedListener(mWatcher)
            }

        }.debounce(300, TimeUnit.MILLISECONDS)
            .transformThread().subscribe({
                // Reads the field again after the 300 ms debounce. Text cleared inside that window
                // sends no request even though a value was emitted. Example: typing "ab" then
                // deleting both within 300 ms sends nothing.
                val stationKey = et_invoice_info_company_name.text
                if (stationKey.isNotEmpty()) {
                    mViewModel?.searchTitleByKey(it)
                }
            }, {
                logE("station search error = $it")
            })

    /**
     * Accepts exactly one '@'. The local part may not start or end with '-', and the domain may
     * not start or end with '_'. "a@b" passes, while "-a@b" and "a@b@c" fail.
     */
    private fun checkEmail(email: String): Boolean {
        if (!email.contains("@")) return false
        val strList = email.split("@")
        if (strList.size != 2) return false
        return !(strList[0].startsWith("-") || strList[0].endsWith("-")
                || strList[1].startsWith("_") || strList[1].endsWith("_"))
    }

    /**
     * Returns the receiver text, or an empty string after a toast when it is missing or invalid.
     * Callers treat an empty result as "abort the commit".
     */
    private fun checkReceiverContent(isEmail: Boolean): String {
        val receiver: String
        if (isEmail) {
            receiver = et_invoice_info_receiver_number_email.text.toString()
            if (receiver.isEmpty()) {
                showMToast(R.string.input_phone_email)
                return ""
            }
            if (!checkEmail(receiver)) {
                showMToast(R.string.input_phone_email_error)
                return ""
            }
        } else {
            receiver = et_invoice_info_receiver_number_phone.text.toString()
            if (receiver.isEmpty()) {
                showMToast(R.string.input_receive_phone)
                return ""
            }
            if (!receiver.verifyPhoneNum()) {
                showMToast(R.string.input_phone_number_error)
                return ""
            }
        }
        return receiver
    }

    override fun initWidget() {
        super.initWidget()

        val listener = View.OnClickListener {

            when (it) {
                view_click_invoice_info -> {
                    clearPopView()
                }
                tv_invoice_info_company -> {
                    setInvoiceInfoType(false)
                }
                tv_invoice_info_person -> {
                    setInvoiceInfoType(true)
                }

                tv_invoice_info_commit -> {
                    commitInvoice()
                }
                tv_invoice_info_msg -> {
                    supportFragmentManager.let {
                        SelectInvoiceReceiverDialog.newInstance(object :
                            SelectInvoiceReceiverDialog.SelectInvoiceReceiverListener {
                            override fun onSelectInvoiceReceiver(isOnlyPhone: Boolean) {
                                mIsReceiverPhone = isOnlyPhone
                                setReceiverType(isOnlyPhone)
                            }

                        }, mIsReceiverPhone)
                            .show(it, "SelectInvoiceReceiverDialog")
                    }
                }
            }
        }
        setOnClickListener(
            view_click_invoice_info,
            tv_invoice_info_company,
            tv_invoice_info_person,
            tv_invoice_info_commit,
            tv_invoice_info_msg,
            listener = listener
        )
        // Defaults to a company invoice with a phone-only receiver only when no existing detail
        // was passed in. A reopened invoice takes its state from setDefaultData.
        if (mInvoiceDetail == null) {
            setInvoiceInfoType(false)
            setReceiverType(true)
        }
        tv_invoice_info_commit.isEnabled = true
        et_invoice_info_company_name.setOnFocusChangeListener { v, hasFocus ->
            mIsHasFocus = hasFocus
        }
        addEditTextWatcher()
        mViewModel?.getInvoiceHistoryTitle()

    }

    private fun commitInvoice() {
        val orderTitle = et_invoice_info_company_name.text.toString()
        val code = et_invoice_info_number.text.toString()
        val address = et_invoice_info_address.text.toString()
        val phone = et_invoice_info_phone.text.toString()
        val bank = et_invoice_info_bank_name.text.toString()
        val bankNo = et_invoice_info_bank_number.text.toString()

        if (orderTitle.isEmpty()) {
            showMToast(R.string.invoice_header_toast)
            return
        }
        if (!mIsPerson) {
            if (code.isEmpty()) {
                showMToast(R.string.invoice_number_toast)
                return
            }
        }

        // The phone is always checked, even in email mode. The email is checked and collected only
        // when the receiver is not phone-only, so the commit needs a valid phone in both modes.
        val receiverPhone = checkReceiverContent(false)
        if (receiverPhone.isEmpty()) {
            return
        }
        // Stays empty in phone-only mode. That empty value is what reaches the dialog.
        var receiverEmail = ""
        if (!mIsReceiverPhone) {//email地址
            receiverEmail = checkReceiverContent(true)
            if (receiverEmail.isEmpty()) {
                return
            }
        }

        showEnsureDialog(
            orderTitle,
            code,
            address,
            phone,
            bank,
            bankNo,
            receiverPhone,
            receiverEmail
        )


    }

    private fun clearPopView() {
        view_click_invoice_info.visibility = View.GONE
        ll_invoice_info_history_title.removeAllViews()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            mInvoiceResult.observe(this@InvoiceInfoActivity, Observer {
                startActivityWithBundle(
                    this@InvoiceInfoActivity,
                    InvoiceSuccessActivity::class.java,
                    Bundle().apply {
                        // Tells the success screen whether this was a reopen of an existing
                        // invoice (a detail was supplied) or a new one.
                        putBoolean("is_reopen", mInvoiceDetail != null)
                    })
                finish()

            })
            // The popup is rebuilt from scratch on every result. The overlay is shown only when at
            // least one title came back, so an empty result leaves it hidden.
            mInvoiceHistoryTitle.observe(this@InvoiceInfoActivity, Observer {
                clearPopView()
                if (it.isNotEmpty()) {
                    if (view_click_invoice_info.visibility == View.GONE) {

                        view_click_invoice_info.visibility = View.VISIBLE
                    }
                }
                for (title in it) {
                    ll_invoice_info_history_title.addView(createItem(title))
                }

            })
        }

    }

    private fun createItem(item: InvoiceHistoryTitle): View {
        val view =
            layoutInflater.inflate(R.layout.item_invoice_history_title, null)

        val tv = view.findViewById<TextView>(R.id.tv_item_invoice_history_title)
        tv.text = item.buyerName
        tv.setOnClickListener {

            clearPopView()
            // Focus is cleared before the fields are filled, so the setText below does not trigger
            // another title search.
            et_invoice_info_company_name.clearFocus()
            et_invoice_info_company_name.setText(item.buyerName)
            et_invoice_info_number.setText(item.buyerTaxNum)
            et_invoice_info_address.setText(item.buyerAddress)
            et_invoice_info_phone.setText(item.buyerTel)
            et_invoice_info_bank_name.setText(item.buyerAccountBank)
            et_invoice_info_bank_number.setText(item.buyerAccountNo)
            // A pushMode of "1" means phone-only delivery. Any other value also shows the email
            // field and fills it.
            val isOnlyPhone = item.pushMode == "1"
            setReceiverType(isOnlyPhone)
            // When the stored phone is empty, the prompt string itself is put into the field as
            // text.
            et_invoice_info_receiver_number_phone.setText(if (item.buyerPhone.isNotEmpty()) item.buyerPhone else getString(R.string.input_receive_phone))
            if (!isOnlyPhone) {
                et_invoice_info_receiver_number_email.setText(item.buyerEmail)
            }
        }
        return view
    }


    override fun getBundleData() {
        super.getBundleData()
        intent?.run {
            mInvoiceDetail = getSerializableExtra("InvoiceDetail") as? InvoiceDetail
            logI(mInvoiceDetail?.toString(), "mInvoiceDetail-----")
            if (mInvoiceDetail == null) {
                mIsAll = getIntExtra("all", 0)
                mOrderNos = getStringExtra("orderNos") ?: ""
                logI("mIsAll:$mIsAll,mOrderNos:$mOrderNos", "mInvoiceDetail-----")
                tv_invoice_info_count.setRightText(
                    getString(
                        R.string.invoice_journey_number, when (mIsAll) {
                            // With mIsAll == 0, orderNos is a comma-separated list and its length
                            // is the trip count ("a,b,c" gives 3). Otherwise orderNos itself holds
                            // the count as a number.
                            0 -> mOrderNos.split(",").size
                            else -> mOrderNos.toInt()
                        }
                    )
                )

            } else {
                setDefaultData()

            }

            // The amount extra defaults to 0 and is passed through changeF2Y before formatting.
            // This runs in both the new and the reopen branch.
            tv_invoice_info_amount.setRightText(
                getString(R.string.rmb_double, getIntExtra("amount", 0).changeF2Y())
            )
        }
    }

    private fun setDefaultData() {
        tv_invoice_info_count.setRightText(
            getString(
                R.string.invoice_journey_number,
                mInvoiceDetail?.tripCount ?: 0
            )
        )
        mInvoiceDetail?.info?.run {
            // A buyerType of "0" marks a personal invoice. The company fields are filled only for
            // a company title, because they are hidden for a person.
            val isPerson = this.buyerType == "0"
            setInvoiceInfoType(isPerson)
            if (!isPerson) {//单位发票
                et_invoice_info_company_name.setText(buyerName)
                et_invoice_info_number.setText(buyerTaxNum)
                et_invoice_info_address.setText(buyerAddress)
                et_invoice_info_phone.setText(buyerTel)
                et_invoice_info_bank_name.setText(buyerAccountBank)
                et_invoice_info_bank_number.setText(buyerAccountNo)
            }
            val isOnlyPhone = pushMode == "1"
            setReceiverType(isOnlyPhone)
            et_invoice_info_receiver_number_phone.setText(if (buyerPhone.isNotEmpty()) buyerPhone else getString(R.string.input_receive_phone))
            if (!isOnlyPhone) {
                et_invoice_info_receiver_number_email.setText(buyerEmail)
            }

        }
    }


    private fun setInvoiceInfoType(isPerson: Boolean) {
        mIsPerson = isPerson
        tv_invoice_info_person.isSelected = isPerson
        tv_invoice_info_company.isSelected = !isPerson
        // Personal invoices hide the whole company field group. commitInvoice also skips the
        // tax-number check when mIsPerson is true.
        val visible = when (isPerson) {
            true -> View.GONE
            else -> View.VISIBLE
        }
        group_edt_company.visibility = visible
    }

    private fun setReceiverType(isOnlyPhone: Boolean) {
        // mIsReceiverPhone is the single source for both the UI mode and the receiverType later
        // sent to invoice(). Always change it through this method.
        mIsReceiverPhone = isOnlyPhone
        group_invoice_email.visibility = if (isOnlyPhone) {
            View.GONE
        } else {
            View.VISIBLE
        }
        tv_invoice_info_msg.setText(
            if (isOnlyPhone) {
                R.string.sms  //仅手机号短信发送
            } else {
                R.string.sms_email //可以短信，邮箱同时发送
            }
        )
    }

    private fun showEnsureDialog(
        buyerName: String,
        buyerTaxNum: String,
        buyerAddress: String,
        buyerTel: String,
        buyerAccountBank: String,
        buyerAccountNo: String,
        receiverPhone: String,
        receiverEmail: String
    ) {
        // The positive button is set again on every show, so its closure captures the values
        // validated in this commit rather than those of an earlier one.
        mEnsureDialog.setInfo(
            mIsPerson, buyerName, buyerTaxNum, buyerAddress, buyerTel,
            buyerAccountBank, buyerAccountNo, receiverPhone, receiverEmail
        ).setPositiveButton {
            // Wire codes used here: orderTitleType "0" means person and "1" means company,
            // receiverType "1" means phone-only and "2" means email. The email is blanked in
            // phone-only mode. id is non-null only when reopening an existing detail.
            mViewModel?.invoice(
                orderTitleType = if (mIsPerson) "0" else "1",
                buyerName = buyerName,
                buyerTaxNum = buyerTaxNum,
                buyerAddress = buyerAddress,
                buyerTel = buyerTel,
                buyerAccountBank = buyerAccountBank,
                buyerAccountNo = buyerAccountNo,
                receiverType = if (mIsReceiverPhone) "1" else "2",
                receiverEmail = if (mIsReceiverPhone) "" else receiverEmail,
                receiverPhone = receiverPhone,
                orderNos = mOrderNos,
                isAll = mIsAll,
                id = mInvoiceDetail?.info?.id
            )

        }.show()

    }
}
