package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel
import io.reactivex.Observable
import org.bridato.zhx.extentions.getApiClass
import org.bridato.zhx.http.ResponseData
import com.mall.shankuang.data.FreeDayExchangeBody
import com.mall.shankuang.data.MetroCard
import com.mall.shankuang.data.UserMetroCard

/**
 * Each loader returns null rather than an Observable when getApiClass yields null, so callers must
 * check for it.
 */
class RideCardModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    /**
     * Only this loader passes a network-error callback to getApiClass.
     */
    fun loadFreeCardData(networkErrorHandle: () -> Unit): Observable<ResponseData<UserMetroCard>>? {
        val api =
            HttpRepository.getInstance().getApiClass(networkErrorHandle)
        return api?.getEffectiveCard()?.transformThread()
    }

    fun loadFreeCardList(): Observable<ResponseData<ArrayList<MetroCard>>>? {
        val api = HttpRepository.getInstance().getApiClass()
        return api?.getFreeCardList()?.transformThread()
    }

    fun loadTotalScoreDay(): Observable<ResponseData<Float>>? {
        val api = HttpRepository.getInstance().getApiClass()
        return api?.getAvailableScoreDay()?.transformThread()
    }

    fun exchangeCard(cardId: Int): Observable<ResponseData<Float>>? {
        val api = HttpRepository.getInstance().getApiClass()
        // The card id is sent wrapped in a FreeDayExchangeBody.
        return api?.getExchangeCard(FreeDayExchangeBody(cardId))?.transformThread()
    }

}
