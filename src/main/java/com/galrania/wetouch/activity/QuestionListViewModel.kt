/*
 * Holds the question screen's state as Compose snapshot state and fills it from the callbacks of a
 * question-list web task. The screen calls loadQuestions, which marks loading and starts the task
 * through the base class; one of the four listener methods later clears loading and sets either
 * the results or an error message. Because each field is mutableStateOf, any composable that reads
 * it recomposes when a callback writes it.
 */
package com.galrania.wetouch.activity

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galrania.wetouch.activity.base.BaseViewModel
import com.galrania.wetouch.webservice.ErrorType
import com.galrania.wetouch.webservice.task.question.QuestionListTask
import com.galrania.wetouch.webservice.task.question.entity.QuestionItemEntity
import com.galrania.wetouch.webservice.task.question.entity.RewardEntity

class QuestionListViewModel : BaseViewModel(), QuestionListTask.QuestionListTaskListener {

    var selectedIndex by mutableStateOf(0)
    var reward by mutableStateOf(RewardEntity())
    var questionItems by mutableStateOf<List<*>>(emptyList<Any?>())
    var errorMessage by mutableStateOf<String?>(null)
    /**
     * Starts true so the first frame shows the spinner before the load call runs.
     */
    var loading by mutableStateOf(true)

    fun loadQuestions() {
        loading = true
        errorMessage = null
        // The view model passes itself as the listener, so results come back through the overrides
        // below.
        val task = QuestionListTask(this)
        startWebServiceTask(task)
    }

    /*---------- QuestionListTaskListener ----------*/

    override fun onQuestionListResponseEmpty() {
        loading = false
        errorMessage = "No questions available"
    }

    /**
     * Only the description reaches the UI; the numeric code is not kept.
     */
    override fun onQuestionListResponseFailed(code: Int, description: String) {
        loading = false
        errorMessage = "Error: $description"
    }

    override fun onQuestionListResponseNetworkError(errorType: ErrorType) {
        loading = false
        errorMessage = "Network error: $errorType"
    }

    override fun onQuestionListResponseSuccess(
        index: Int,
        reward: RewardEntity,
        questionItemList: List<QuestionItemEntity>
    ) {
        selectedIndex = index
        this.reward = reward
        questionItems = questionItemList
        // Results are written before loading is cleared, so the list branch sees complete data
        // when it becomes active.
        loading = false
    }

}
