package org.bridato.zhx.mvvm.model.base

import androidx.lifecycle.MutableLiveData

/**
 * 数据操作层base
 */
open class BaseModel(val mLoginOverTime: MutableLiveData<Int>)
