/*
 * Makes an H_2 that posts null when it is created; the constructor is private, so instances come
 * only from create.
 */
package com.galrania.wetouch.webservice.okhttp.data

import androidx.lifecycle.H_2

/**
 * 沒有有效的資料。
 */
class AbsentLiveData<T : Any?> private constructor()
    : H_2<T?>() {

    companion object {

        fun <T> create(): H_2<T?> {
            return AbsentLiveData<T?>()
        }

    }

    init {
        postValue(null)
    }

}
