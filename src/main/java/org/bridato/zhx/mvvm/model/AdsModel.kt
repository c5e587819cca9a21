/*
 * Reads and writes ads for a show position through AppDatabase's adsDao. Deletion runs either
 * inline or on an RxJava io worker. Reads are wrapped in an Observable passed through
 * transformThread.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.Ads
import org.bridato.zhx.db.AppDatabase
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.mvvm.model.base.BaseModel

class AdsModel(loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun deleteAdsByType(showPosition: Int, isAsync: Boolean = false) {
        // When isAsync is true, the delete is scheduled on a new io worker, which disposes itself
        // from inside its own task once the delete ends. With the default false, the delete runs
        // at once on the caller's thread.
        isAsync.thenNoResult {
            Schedulers.io().createWorker().run {
                schedule {
                    AppDatabase.getInstance(ZApplication.getInstance()).adsDao()
                        .deleteByType(showPosition)
                    dispose()
                }
            }
        }.elseNoResult {
            AppDatabase.getInstance(ZApplication.getInstance()).adsDao()
                .deleteByType(showPosition)
        }
    }

    /**
     * Emits one list for the position and then completes. The threads it runs on are decided by
     * transformThread.
     */
    fun getAdsFromDb(showPosition: Int) = transformThread(Observable.create<List<Ads>> {
        it.onNext(
            AppDatabase.getInstance(ZApplication.getInstance()).adsDao()
                .getAdsByType(showPosition)
        )
        it.onComplete()
    })

    /**
     * Writes on the calling thread, with no scheduling.
     */
    fun insertAds(ads: List<Ads>) {
        AppDatabase.getInstance(ZApplication.getInstance()).adsDao().insert(ads)
    }

}
