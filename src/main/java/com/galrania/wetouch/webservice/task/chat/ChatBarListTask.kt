/*
 * Posts a form request for the chat-partner list and reports the outcome to an optional listener.
 * The lts field carries the timestamp to page from. When nextTs is empty the request is for the
 * first page, and every callback passes that flag so the caller can replace or append its list.
 * With a null listener the results are dropped.
 */
package com.galrania.wetouch.webservice.task.chat

import com.galrania.wetouch.util.StringUtils
import com.galrania.wetouch.webservice.ErrorType
import com.galrania.wetouch.webservice.WebServiceHostCenter
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask
import com.galrania.wetouch.webservice.task.chat.entity.ChatBarResultEntity

/**
 * 聊天對象列表任務。
 *
 * @param listener 操作結果回應器。
 * @param nextTs 從列表中的第 1 項的時戳往後起的資料。
 */
class ChatBarListTask(private val listener: StoryHistoryListTaskListener? = null,
                      private val nextTs: String = "")
    : PostFormDataWebServiceTask<ChatBarResultEntity>() {

    /**
     * On the first page lts is left out of the form rather than sent empty.
     */
    init {
        if (StringUtils.isNotEmpty(nextTs)) {
            add("lts", nextTs)
        }
        setDebug(false)
    }

    override fun generateServiceUrl(): String {
        return WebServiceHostCenter.getServiceHostPath("/call/sayHi.php")
    }

    override fun onTaskFailed(type: ErrorType?) {
        listener?.onStoryHistoryListTaskNetworkError(type, isFirstPage())
    }

    /**
     * Only returnCode 1 counts as success; any other code goes to the error callback with the
     * server's description.
     */
    override fun onTaskSucceed(entity: ChatBarResultEntity) {
        when {
            entity.returnCode == 1 -> listener?.onStoryHistoryListTaskResponseSuccess(
                entity, isFirstPage())
            else -> listener?.onStoryHistoryListTaskResponseError(
                entity.returnCode, entity.sysDesc, isFirstPage())
        }
    }

    /**
     * Depends on nextTs alone, so a task built without a timestamp always reports the first page.
     */
    private fun isFirstPage()
            : Boolean = StringUtils.isEmpty(nextTs)

    interface StoryHistoryListTaskListener {

        /**
         * 網路有問題，沒有形成有效的回應，無法取得結果。
         *
         * @param errorType 錯誤代號。
         * @param isFirstPage 是否為一開啟時的第一頁資料。
         */
        fun onStoryHistoryListTaskNetworkError(errorType: ErrorType?,
                                               isFirstPage: Boolean)

        /**
         * 成功獲取資料。
         *
         * @param result 伺服器的回應結果。
         * @param isFirstPage 是否為一開啟時的第一頁資料。
         */
        fun onStoryHistoryListTaskResponseSuccess(result: ChatBarResultEntity,
                                                  isFirstPage: Boolean)

        /**
         * 伺服器執行時發生預期外的錯誤。
         *
         * @param returnCode 伺服器錯誤代號。
         * @param sysDesc 伺服器錯誤描述。
         * @param isFirstPage 是否為一開啟時的第一頁資料。
         */
        fun onStoryHistoryListTaskResponseError(returnCode: Int,
                                                sysDesc: String,
                                                isFirstPage: Boolean)

    }

}
