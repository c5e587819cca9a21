/*
 * Notice-list model that adds no members, passing its loginOverTime Int LiveData straight to
 * BaseModel's constructor.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.mvvm.model.base.BaseModel

class NoticeListModel(loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {
}
