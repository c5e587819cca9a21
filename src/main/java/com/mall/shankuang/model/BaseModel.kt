/*
 * Base for models: keeps the mLoginOverTime LiveData and returns HttpRepository's apiClass
 * whenever mClass is read.
 */
package com.mall.shankuang.model

import androidx.lifecycle.MutableLiveData

import com.mall.shankuang.http.Api
import com.mall.shankuang.http.HttpRepository

/**
 *
 * Describe : 基类
 */
open class BaseModel(val mLoginOverTime: MutableLiveData<Int>) {

    val mClass: Api
        get() {
            return HttpRepository.instance.apiClass
        }

}
