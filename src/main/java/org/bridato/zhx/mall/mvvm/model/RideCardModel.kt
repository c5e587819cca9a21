/*
 * Wraps four ride-card API calls, each taken from the shared HttpRepository client, passed through
 * transformThread and returned as a nullable Observable for the caller to subscribe to.
 */
package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel
import io.reactivex.Observable
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.ResponseData
import com.mall.shankuang.data.FreeDayExchangeBody
import com.mall.shankuang.data.MetroCard
import com.mall.shankuang.data.UserMetroCard

class RideCardModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    /**
     * Only this call passes networkErrorHandle to getApiClass. If the client or the endpoint call
     * returns null, the safe-call chain returns null.
     */
    fun loadFreeCardData(networkErrorHandle: () -> Unit): Observable<ResponseData<UserMetroCard>>? {
        return HttpRepository.getInstance().getApiClass(networkErrorHandle)?.getEffectiveCard()?.transformThread()
    }

    fun loadFreeCardList(): Observable<ResponseData<ArrayList<MetroCard>>>? {
        return HttpRepository.getInstance().getApiClass()?.getFreeCardList()?.transformThread()
    }

    fun loadTotalScoreDay(): Observable<ResponseData<Float>>? {
        return HttpRepository.getInstance().getApiClass()?.getAvailableScoreDay()?.transformThread()
    }

    /**
     * cardId is wrapped in FreeDayExchangeBody as the request body, and the response holds a
     * Float.
     */
    fun exchangeCard(cardId: Int): Observable<ResponseData<Float>>? {
        return HttpRepository.getInstance().getApiClass()?.getExchangeCard(FreeDayExchangeBody(cardId))?.transformThread()
    }

}
