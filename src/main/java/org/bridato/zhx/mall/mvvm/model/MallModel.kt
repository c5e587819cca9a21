package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel
import io.reactivex.Observable
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mall.data.Banner

/**
 * 商城首页的数据
 */
class MallModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    /**
     * 没有网络时调用 networkErrorHandle 并返回 null
     */
    fun getBanner(networkErrorHandle: () -> Unit): Observable<ResponseData<List<Banner>>>? =
        HttpRepository.instance.getApiClass(networkErrorHandle)?.getMallBanners()?.transformThread()
}
