/*
 * Sends a user proposal to the server, optionally with the logged-in user's mobile number, and
 * passes the response through transformThreadAndFlatMapLogin with mLoginOverTime.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.ProposalBody
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

class ProposalModel (loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime){

    fun postProposal(content:String,imageUrl:String,includeMobile:Boolean): Observable<ResponseData<Any>>? {
        // The mobile field is empty when includeMobile is false or no user or mobile is known, and
        // the whole call returns null if getApiClass yields null.
        return getApiClass()?.getProposal(ProposalBody(1,content,imageUrl,if (includeMobile)(UserManager.instance.getUser()?.mobile?:"")else ""))?.transformThreadAndFlatMapLogin(mLoginOverTime)
    }
}
