/*
 * Makes a LiveData that posts null when it is created; the constructor is private, so instances
 * come only from create.
 */
package com.galrania.wetouch.webservice.okhttp.data

import androidx.lifecycle.LiveData

/**
 * 沒有有效的資料。
 */
class AbsentLiveData<T : Any?> private constructor()
    : LiveData<T?>() {

    companion object {

        fun <T> create(): LiveData<T?> {
            return AbsentLiveData<T?>()
        }

    }

    init {
        postValue(null)
    }

}
