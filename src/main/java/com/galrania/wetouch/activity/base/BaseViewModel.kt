/*
 * Gives view models one way to start web service tasks. A null task is ignored; otherwise the task
 * is started in a coroutine on viewModelScope, which is cancelled when the ViewModel is cleared,
 * and the task manager singleton receives both the task and the view model.
 */
package com.galrania.wetouch.activity.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrania.wetouch.webservice.WebServiceTask
import com.galrania.wetouch.webservice.WebServiceTaskManager
import kotlinx.coroutines.launch

abstract class BaseViewModel: ViewModel() {

    fun startWebServiceTask(task: WebServiceTask<*>?) {
        task?.also {
            viewModelScope.launch {
                // this@BaseViewModel is needed because inside launch, this would refer to the
                // coroutine scope.
                WebServiceTaskManager.getInstance().startTask(task, this@BaseViewModel)
            }
        }
    }
}
