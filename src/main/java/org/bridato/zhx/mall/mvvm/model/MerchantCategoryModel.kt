/*
 * Holds no requests; it only passes loginOverTime to BaseModel.
 */
package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.mvvm.model.BaseModel

class MerchantCategoryModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {


}
