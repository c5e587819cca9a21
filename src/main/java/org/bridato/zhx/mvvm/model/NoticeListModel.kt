package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.mvvm.model.BaseModel

/**
 * Adds nothing to BaseModel; loginOverTime is only passed through to it.
 */
class NoticeListModel(loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {
}
