/*
 * Base for models; each holds the MutableLiveData<Int> it was constructed with.
 */
package com.sydalin.android.base.mvvm.model

import androidx.lifecycle.MutableLiveData

open class BaseModel(val mLoginOverTime: MutableLiveData<Int>)
