package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.logI

import org.bridato.zhx.BuildConfig
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.result
import com.mall.shankuang.data.MetroCard
import com.mall.shankuang.data.UserMetroCard
import org.bridato.zhx.mall.mvvm.model.RideCardModel
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel

class RideCardViewModel(application: Application) : TravelQrCodeViewModel(application) {

    /**
     * Built on first use, handing loginOverTime to the model.
     */
    private val model: RideCardModel by lazy { RideCardModel(loginOverTime) }

    val userMetroCard = MutableLiveData<UserMetroCard?>()

    val metroCardList = MutableLiveData<ArrayList<MetroCard>>()

    val totalDay = MutableLiveData<Float?>()
    val hasLogin = MutableLiveData<Boolean?>()
    val showQrReloadIcon = MutableLiveData<Boolean?>()

    override fun onResume() {
        // Assigned on every resume, before the check below, so its !! always sees a value and
        // observers get the current login state.
        hasLogin.value = UserManager.getInstance().hasLogin()
        super.onResume()
        // Data loads only in the mall build with a logged-in user; otherwise the card and day
        // LiveData keep their previous values.
        if (BuildConfig.IS_MALL_VERSION && hasLogin.value!!) {
            refreshCardData()
            refreshUserFreeCard()
            refreshTotalDay()
        }
    }

    private fun refreshCardData() {
        result(model.loadFreeCardList(),

            {},
            {
                metroCardList.value = it.data
                logI("加载卡列表成功")
            },
            {code, msg ->
                logI("加载卡列表失败 $code, $msg")
            },
            {}
        )
    }

    private fun refreshUserFreeCard() {
        result(model.loadFreeCardData(
            {

            }), {}, {
                logI("加载用户当前卡成功")
                userMetroCard.value = it.data
            }, { code, msg ->
                logI("加载用户当前卡失败 $code, $msg")
            }, {
                logI("网络异常" + it.message)
            }
        )
    }

    //获取总乘车
    private fun refreshTotalDay() {
        result(model.loadTotalScoreDay(),

            {},
            {
                totalDay.value = it.data
                logI("加载总乘车天数列表成功")
            },
            {code, msg ->
                logI("加载总乘车天数失败 $code, $msg")
                // Only the total-day and exchange failures reach the user through toastMsg; the
                // card loads just log.
                toastMsg.value = msg
            },
            {}
        )
    }

    fun exchangeCard(cardId: Int) {
        result(
            model.exchangeCard(cardId),

            {},
            {
                // The exchange response is written into totalDay, the same field refreshTotalDay
                // fills.
                totalDay.value = it.data
                logI("加载总乘车天数列表成功")
                toastMsg.value = "兑换成功"
            },
            {code, msg ->
                logI("加载总乘车天数失败 $code, $msg")
                toastMsg.value = msg
            },
            {}
        )
    }
}
