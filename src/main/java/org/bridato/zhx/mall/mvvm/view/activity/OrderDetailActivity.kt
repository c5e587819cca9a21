/*
 * Shows one order's details and the actions allowed for its state. The order id and status come
 * from the launching intent. initWidget uses that status to choose which panels and buttons are
 * visible and what the two bottom buttons say. subscribeUi then registers an observer on the view
 * model's order detail before requesting it, and each result rebinds every view and click
 * listener. For an order waiting for payment, a one-second countdown stored in mTimer updates the
 * remaining time. When the countdown expires it marks args as canceled, hides the pay bar, resets
 * the title and fetches the detail again. onDestroy disposes the timer.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import com.meiqia.meiqiasdk.imageloader.MQImage
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.bridato.zhx.R
import org.bridato.zhx.extentions.formatDate
import org.bridato.zhx.extentions.getYMDHMS
import org.bridato.zhx.extentions.mLoad
import org.bridato.zhx.extentions.to1Decimal
import org.bridato.zhx.extentions.to2Decimal
import org.bridato.zhx.extentions.toTimeSection
import org.bridato.zhx.image.MQGlideImageLoader
import org.bridato.zhx.mall.args.OrderDetailArgs
import org.bridato.zhx.mall.data.OrderCreateResult
import org.bridato.zhx.mall.data.OrderStatusDesc
import org.bridato.zhx.mall.data.PayInfo
import org.bridato.zhx.mall.mvvm.viewmodel.OrderViewModel
import org.bridato.zhx.mall.utils.OrderHelper
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.widget.CommonRoundButton
import org.bridato.zhx.widget.ItemTextInfoView

/**
 * 订单详情
 */
class OrderDetailActivity : BaseBusinessActivity<OrderViewModel>() {

    /**
     * The clipboard service is looked up only when it is first used, which happens inside the copy
     * click listeners.
     */
    private val mClipManager: ClipboardManager by lazy {
        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * Parsed once from the launching intent. Its status is reassigned when the payment countdown
     * expires, so later reads of args see the canceled state.
     */
    private val args: OrderDetailArgs by lazy { OrderDetailArgs.deserializeFrom(intent) }

    override fun providerLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    /**
     * Maps the current args status to a title string, and any unknown status falls back to the
     * generic detail title. The countdown calls this again after setting status to Canceled, so
     * the title then becomes order_canceled.
     */
    override fun providerTitle(): Int {
        var res = R.string.order_detail
        args.run {
            res = when (status) {
                OrderStatusDesc.WaitingForPayment.value -> R.string.order_wait_pay
                OrderStatusDesc.WaitingForShip.value -> R.string.order_wait_ship
                OrderStatusDesc.WaitingForReceive.value -> R.string.order_wait_receive
                OrderStatusDesc.Finished.value -> R.string.order_finished
                OrderStatusDesc.Canceled.value -> R.string.order_canceled
                else -> R.string.order_detail
            }
        }

        return res
    }

    override fun providerViewModel(): Class<OrderViewModel>? {
        return OrderViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        // Keeps the payment-method label to a single ellipsized line. The safe call skips this
        // when the item has no left text view.
        findViewById<ItemTextInfoView>(R.id.item_order_pay_method).leftTextView?.ellipsize =
            TextUtils.TruncateAt.END
        findViewById<ItemTextInfoView>(R.id.item_order_pay_method).leftTextView?.maxLines = 1


        // Sets visibility for the pay-now bar, the bottom action bar with its two buttons, the
        // express panel, and the payment time and method rows. Only the waiting-for-receive and
        // finished states show the bottom bar. The button labels set here are what the click
        // handler later matches on.
        args.run {
            when (status) {
                OrderStatusDesc.WaitingForPayment.value -> {
                    // 待支付
                    findViewById<LinearLayout>(R.id.ll_pay_now).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom_actions).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_bottom_actions).visibility = View.GONE
                    // An unpaid order shows no shipping info and no payment time or method rows.
                    findViewById<ConstraintLayout>(R.id.cl_express_info).visibility = View.GONE
                    // 支付时间
                    findViewById<ItemTextInfoView>(R.id.item_order_pay_time).visibility =
                        View.GONE
                    findViewById<ItemTextInfoView>(R.id.item_order_pay_method).visibility =
                        View.GONE
                }
                // Waiting for shipment leaves the payment rows as the layout defines them, so the
                // paid time and method can still show.
                OrderStatusDesc.WaitingForShip.value -> {
                    // 待发货
                    findViewById<LinearLayout>(R.id.ll_pay_now).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_bottom_actions).visibility = View.GONE
                    findViewById<CommonRoundButton>(R.id.bt_action1).visibility = View.GONE
                    findViewById<CommonRoundButton>(R.id.bt_action2).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_express_info).visibility = View.GONE

                }
                // Waiting for receipt leaves the express panel as the layout defines it.
                OrderStatusDesc.WaitingForReceive.value -> {
                    // 待收货
                    findViewById<LinearLayout>(R.id.ll_bottom_actions).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_pay_now).visibility = View.GONE
                    // With these labels, bt_action1 falls into the empty check-shipping branch of
                    // the click handler, and bt_action2 triggers confirm receipt.
                    findViewById<CommonRoundButton>(R.id.bt_action1).text =
                        getString(R.string.order_check_ship)
                    findViewById<CommonRoundButton>(R.id.bt_action2).text =
                        getString(R.string.order_ensure_ship)
                    findViewById<CommonRoundButton>(R.id.bt_action1).visibility = View.VISIBLE
                    findViewById<CommonRoundButton>(R.id.bt_action2).visibility = View.VISIBLE
                }
                // Finished orders get buy-again, which opens the goods page, and check-comments,
                // whose handler branch does nothing.
                OrderStatusDesc.Finished.value -> {
                    // 已完成 操作按钮：再次购买、查看评价
                    findViewById<LinearLayout>(R.id.ll_bottom_actions).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_pay_now).visibility = View.GONE
                    findViewById<CommonRoundButton>(R.id.bt_action1).visibility = View.VISIBLE
                    findViewById<CommonRoundButton>(R.id.bt_action2).visibility = View.VISIBLE
                    findViewById<CommonRoundButton>(R.id.bt_action1).text =
                        getString(R.string.order_again)
                    findViewById<CommonRoundButton>(R.id.bt_action2).text =
                        getString(R.string.order_check_comments)
                }
                OrderStatusDesc.Canceled.value -> {
                    // 已取消
                    findViewById<LinearLayout>(R.id.ll_pay_now).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_bottom_actions).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_express_info).visibility = View.GONE
                    findViewById<ItemTextInfoView>(R.id.item_order_pay_time).visibility =
                        View.GONE
                    findViewById<ItemTextInfoView>(R.id.item_order_pay_method).visibility =
                        View.GONE
                }
                else -> {
                    // An unknown status hides both action buttons but leaves their bottom bar
                    // container as the layout defines it.
                    findViewById<LinearLayout>(R.id.ll_pay_now).visibility = View.GONE
                    findViewById<CommonRoundButton>(R.id.bt_action1).visibility = View.GONE
                    findViewById<CommonRoundButton>(R.id.bt_action2).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_express_info).visibility = View.GONE
                    findViewById<ItemTextInfoView>(R.id.item_order_pay_time).visibility =
                        View.GONE
                    findViewById<ItemTextInfoView>(R.id.item_order_pay_method).visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Holds the payment countdown subscription. It is assigned in onSubscribe and disposed on
     * expiry and in onDestroy.
     */
    private var mTimer: Disposable? = null

    /**
     * The observer must be registered before the request at the end of this method, so the
     * response reaches it.
     */
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // Each emitted detail rebinds all text and replaces every click listener, so the
            // listeners always capture the latest detail.
            orderDetail?.observe(this@OrderDetailActivity, Observer {
                it.apply {
                    findViewById<AppCompatTextView>(R.id.tv_consignee_info).text =
                        "${receiverAddress.receiver} ${receiverAddress.phone}"
                    findViewById<AppCompatTextView>(R.id.tv_address).text =
                        "${receiverAddress.province}${receiverAddress.city}${receiverAddress.area}${receiverAddress.address}"

                    findViewById<ItemTextInfoView>(R.id.item_order_num).rightText = (orderCode)
                    // Expects detailList to hold at least one entry; only the first item is shown,
                    // and the handlers below also use it for its merchant, spu and sku codes.
                    detailList[0].apply {
                        findViewById<TextView>(R.id.tv_name).text = skuName
                        findViewById<AppCompatTextView>(R.id.tv_shop_name).text = merchantName
                        // Property values are joined with single spaces, so values Red and XL
                        // display as "Red XL".
                        findViewById<TextView>(R.id.tv_property).text =
                            propertyList.joinToString(" ") { it.propertyValue }
                        findViewById<TextView>(R.id.tv_count).text =
                            getString(R.string.quantity_pre, quantity)
                        findViewById<TextView>(R.id.tv_price).text =
                            getString(R.string.rmb_double, unitPrice.to2Decimal())
                        // originalPrice may be null. When present, it is shown with its strike
                        // line view; otherwise both views are hidden so a previous binding does
                        // not linger.
                        originalPrice?.let {
                            findViewById<TextView>(R.id.tv_original_price).text =
                                getString(R.string.rmb_double, it.toDouble().to2Decimal())
                            findViewById<TextView>(R.id.tv_original_price).isVisible = true
                            findViewById<View>(R.id.view_original_price_line).isVisible = true
                        } ?: kotlin.run {
                            findViewById<TextView>(R.id.tv_original_price).isVisible = false
                            findViewById<View>(R.id.view_original_price_line).isVisible = false
                        }

                        findViewById<AppCompatImageView>(R.id.iv_picture).mLoad(skuImageUrl.toString())
                        // The total is shown as a plain two-decimal number, unlike the unit price,
                        // which goes through the currency string.
                        findViewById<TextView>(R.id.tv_total_price).text = totalAmount.to2Decimal()

                        findViewById<TextView>(R.id.tv_award).text =
                            getString(R.string.score_reward, totalScore.to1Decimal())
                    }


                    // Alipay and Weixin map to localized names, and any other type gives an empty
                    // name. The transaction code follows in parentheses, or nothing if it is null.
                    // For example, Alipay with code T1 gives the Alipay label followed by "(T1)",
                    // while an unknown type with a null code gives "()".
                    findViewById<ItemTextInfoView>(R.id.item_order_pay_method).rightText = (
                        "${
                            when (paymentType) {
                                "Alipay" -> getString(R.string.pay_with_ali)
                                "Weixin" -> getString(R.string.pay_with_we_chat)
                                else -> ""
                            }
                        }(${paymentTransactionCode ?: ""})"
                    )
                    // 支付时间
                    findViewById<ItemTextInfoView>(R.id.item_order_pay_time).rightText = (
                        paymentExpireTime.formatDate(
                            getYMDHMS()
                        )
                    )
                    // The order time uses the same date pattern as the payment time row above,
                    // which is filled from paymentExpireTime.
                    findViewById<ItemTextInfoView>(R.id.item_order_time).rightText = (
                        postTime.formatDate(getYMDHMS())
                    )


                    // The scroll container is made visible only once the data has been bound.
                    findViewById<NestedScrollView>(R.id.root_view).visibility = View.VISIBLE


                    // Copies the order code as unlabeled plain text, then confirms with a toast.
                    findViewById<TextView>(R.id.tv_copy_order_num).setOnClickListener {
                        mClipManager.setPrimaryClip(ClipData.newPlainText(null, orderCode))
                        showMToast(getString(R.string.order_num_copy_success))
                    }

                    // Copies paymentTransactionCode as passed, without the empty-string fallback
                    // used in the displayed text.
                    findViewById<TextView>(R.id.tv_copy_payment_num).setOnClickListener {
                        mClipManager.setPrimaryClip(
                            ClipData.newPlainText(
                                null,
                                paymentTransactionCode
                            )
                        )
                        showMToast(getString(R.string.pay_num_copy_success))
                    }

                    args.run {
                        // The check uses args.status, which the countdown changes to Canceled.
                        // Because of that, the refetch after expiry does not start another
                        // countdown.
                        if (status == OrderStatusDesc.WaitingForPayment.value) {
                            // The remaining time is set immediately so the label is not stale
                            // until the first tick one second later. For example, an expiry 90
                            // seconds ahead gives 90000 ms, which is passed to toTimeSection.
                            findViewById<TextView>(R.id.tv_time_remain).text =
                                getString(
                                    R.string.pay_time_remaining,
                                    (paymentExpireTime - System.currentTimeMillis()).toTimeSection()
                                )
                            //计时任务
                            Observable.interval(1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : io.reactivex.Observer<Long> {
                                    // Kept so the countdown can be stopped on expiry or when the
                                    // activity is destroyed.
                                    override fun onSubscribe(d: Disposable) {
                                        mTimer = d
                                    }

                                    // Each tick recomputes the remaining time from the wall clock
                                    // rather than counting ticks, so skipped or late ticks cause
                                    // no drift. A negative difference means the payment window has
                                    // closed.
                                    override fun onNext(num: Long) {
                                        if (paymentExpireTime - System.currentTimeMillis() < 0) {
                                            // 支付超时
                                            mTimer?.dispose()
                                            // Changing the status changes what providerTitle
                                            // returns on the next line and stops the next detail
                                            // emission from restarting the countdown.
                                            args.status = OrderStatusDesc.Canceled.value
                                            findViewById<LinearLayout>(R.id.ll_pay_now).visibility = View.GONE
                                            findViewById<TextView>(R.id.top_title).setText(providerTitle())
                                            // Fetches the detail again so the observer rebinds
                                            // with the server's current data. initWidget is not
                                            // rerun, so only the pay bar and title change here.
                                            mViewModel?.getOrderDetail(args.id)
                                        } else {
                                            findViewById<TextView>(R.id.tv_time_remain).text =
                                                getString(
                                                    R.string.pay_time_remaining,
                                                    (paymentExpireTime - System.currentTimeMillis()).toTimeSection()
                                                )
                                        }
                                    }

                                    // Errors and completion are ignored, and the remaining-time
                                    // label keeps its last value.
                                    override fun onError(e: Throwable) = Unit

                                    override fun onComplete() = Unit
                                })
                        }
                    }

                    // One listener serves all seven views. The when below picks the branch by
                    // comparing the clicked view against the same findViewById results.
                    setOnClickListener(
                        arrayOf<View>(
                            findViewById<CommonRoundButton>(R.id.bt_action1),
                            findViewById<CommonRoundButton>(R.id.bt_action2),
                            findViewById<ConstraintLayout>(R.id.cl_goods_info),
                            findViewById<AppCompatImageView>(R.id.iv_shop),
                            findViewById<AppCompatTextView>(R.id.tv_shop_name),
                            findViewById<LinearLayout>(R.id.ll_pay_now),
                            findViewById<FrameLayout>(R.id.item_online_service)
                        ),
                        View.OnClickListener {
                        when (it) {
                            findViewById<FrameLayout>(R.id.item_online_service) -> {
                                // 智能客服
                                MQImage.setImageLoader(MQGlideImageLoader())
                                startActivity(
                                    MQIntentBuilder(
                                        this@OrderDetailActivity
                                    ).build()
                                )
                            }
                            // Both the shop icon and the shop name open the merchant of the first
                            // order item.
                            findViewById<AppCompatImageView>(R.id.iv_shop), findViewById<AppCompatTextView>(
                                R.id.tv_shop_name
                            ) -> {
                                // 商家信息
                                OrderHelper.toMerchant(
                                    this@OrderDetailActivity,
                                    detailList[0].merchantCode
                                )
                            }
                            // Opens the goods page using the first item's spu code.
                            findViewById<ConstraintLayout>(R.id.cl_goods_info) -> {
                                // 商品信息
                                OrderHelper.toGoodsDetail(
                                    this@OrderDetailActivity,
                                    detailList[0].spuCode
                                )
                            }
                            // Builds the payment request from the bound detail's code, payable
                            // amount, expiry and post time, plus the order score.
                            findViewById<LinearLayout>(R.id.ll_pay_now) -> {
                                // 立即支付
                                OrderHelper.toPay(
                                    this@OrderDetailActivity,
                                    PayInfo(
                                        OrderCreateResult(
                                            orderCode,
                                            payableAmount,
                                            paymentExpireTime,
                                            postTime
                                        ),
                                        orderScore
                                    )
                                )
                            }
                            findViewById<CommonRoundButton>(R.id.bt_action1), findViewById<CommonRoundButton>(
                                R.id.bt_action2
                            ) -> {
                                // The action is chosen by the button's current text, not its id,
                                // so the labels assigned in initWidget decide what each button
                                // does.
                                when ((it as AppCompatTextView).text) {
                                    getString(R.string.order_ensure_ship) -> {
                                        // 确认收货
                                        OrderHelper.confirmReceive(
                                            this@OrderDetailActivity,
                                            orderCode,
                                            mViewModel
                                        ) {
                                            // Once receipt is confirmed, the detail is fetched
                                            // again so the page reflects the new state.
                                            mViewModel?.getOrderDetail(args.id)
                                        }
                                    }
                                    getString(R.string.order_delete) -> {
                                        // 删除
                                        OrderHelper.deleteOrder(
                                            this@OrderDetailActivity,
                                            orderCode,
                                            mViewModel
                                        ) {
                                            // The order no longer exists after deletion, so the
                                            // page closes instead of reloading.
                                            finish()
                                        }
                                    }
                                    getString(R.string.order_again) -> {
                                        //再次购买
                                        OrderHelper.toGoodsDetail(
                                            this@OrderDetailActivity,
                                            detailList[0].spuCode
                                        )
                                    }
                                    getString(R.string.order_check_comments) -> {
                                        //查看评价
                                    }
                                    getString(R.string.order_check_ship) -> {
                                        //查看物流
                                    }
                                    getString(R.string.order_go_comment) -> {
                                        //去评价
                                        OrderHelper.toGrade(
                                            this@OrderDetailActivity,
                                            orderCode,
                                            detailList[0].skuCode,
                                            mViewModel
                                        ) {
                                            // Fetches the detail again after grading finishes.
                                            mViewModel?.getOrderDetail(args.id)
                                        }
                                    }
                                }
                            }
                        }
                    })
                }
            })

        }
        // Starts the load whose result the observer registered above will bind.
        mViewModel?.getOrderDetail(args.id)
    }

    override fun provideHiddenViewWhenLoading(): List<LinearLayout> {
        // Supplies the content container as the single view the base class hides while loading.
        return listOf(findViewById(R.id.ll_content))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no tick touches views after destruction. This does nothing if no
        // countdown was started.
        mTimer?.dispose()
    }
}
