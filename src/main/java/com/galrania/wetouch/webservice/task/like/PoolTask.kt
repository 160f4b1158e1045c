/*
 * Fetches a page of the pool list by POSTing a URL-encoded body of longitude, latitude, paging
 * timestamp and an MD5 token, then routes the parsed response to a listener. The first constructor
 * starts from coordinates with a timestamp of 0. The second reuses the PoolNextEntity from an
 * earlier response to load the next page or reload. The constructor used decides both the body
 * values and the isFirstPage flag reported on success.
 */
package com.galrania.wetouch.webservice.task.like

import com.galrania.wetouch.webservice.ErrorType
import com.galrania.wetouch.webservice.HttpMethod
import com.galrania.wetouch.webservice.WebServiceHostCenter
import com.galrania.wetouch.webservice.WebServiceTask
import com.galrania.wetouch.webservice.factory.FactoryHeader
import com.galrania.wetouch.webservice.factory.TokenBuilder
import com.galrania.wetouch.webservice.task.like.entity.PoolItemEntity
import com.galrania.wetouch.webservice.task.like.entity.PoolNextEntity
import com.galrania.wetouch.webservice.task.like.entity.PoolResponseEntity
import com.galrania.wetouch.webservice.task.like.entity.GalraNiaAdItemEntity
import java.lang.reflect.Type

/**
 * Pool 列表任務。
 */
class PoolTask : WebServiceTask<PoolResponseEntity> {

    private val listener: PoolResponseListener
    private var longitude: String? = null
    private var latitude: String? = null
    /**
     * Non-null only when built from an earlier response; its presence picks the paging branch in
     * generatePostBody and makes a success report a later page.
     */
    private var poolNextEntity: PoolNextEntity? = null

    /**
     * 首次加載。
     *
     * @param listener 操作結果回應器。
     * @param longitude 經度。
     * @param latitude 緯度。
     */
    constructor(listener: PoolResponseListener,
                longitude: String?,
                latitude: String?) {
        this.listener = listener
        // Missing coordinates become "0", so the body and token carry 0 rather than null.
        this.longitude = longitude ?: "0"
        this.latitude = latitude ?: "0"
        setDebug(false)
    }

    /**
     * 加載下一頁或重新載入。
     *
     * @param listener 操作結果回應器。
     * @param poolNextEntity 列表下拉時返回的下次重新載入資料須填的資料。
     */
    constructor(listener: PoolResponseListener,
                poolNextEntity: PoolNextEntity) {
        this.listener = listener
        this.poolNextEntity = poolNextEntity
        setDebug(false)
    }

    /**
     * Builds lng=…&lat=…&lts=…&token=… by hand, and the token is built from the same three pairs
     * on top of the login and base values. A first load with no location, for example, produces
     * lng=0&lat=0&lts=0&token= followed by the MD5 string.
     */
    override fun generatePostBody(): Any {
        val body = StringBuilder()
        var token: String
        if (poolNextEntity != null) {
            body
                    .append("lng=")
                    .append(poolNextEntity!!.lng)
                    .append("&lat=")
                    .append(poolNextEntity!!.lat)
                    .append("&lts=")
                    .append(poolNextEntity!!.timeStamp)
                    .append("&token=")
            // Both branches chain the same builder steps in the same order; only the source of the
            // three values differs.
            token = TokenBuilder()
                    .addTokenFromLoginData()
                    .addSortedBaseValues()
                    .addSortedCustomKeyValue(
                            "lng", poolNextEntity!!.lng)
                    .addSortedCustomKeyValue(
                            "lat", poolNextEntity!!.lat)
                    .addSortedCustomKeyValue(
                            "lts", poolNextEntity!!.timeStamp)
                    .sortValuesThenAdd()
                    .buildMd5TokenString()
            body.append(token)
        } else {
            body
                    .append("lng=")
                    .append(this.longitude)
                    .append("&lat=")
                    .append(this.latitude)
                    .append("&lts=")
                    .append(0)
                    .append("&token=")
            // Runs only for the first constructor, which always set longitude and latitude to
            // non-null values; lts is the literal 0.
            token = TokenBuilder()
                    .addTokenFromLoginData()
                    .addSortedBaseValues()
                    .addSortedCustomKeyValue(
                            "lng", this.longitude.toString())
                    .addSortedCustomKeyValue(
                            "lat", this.latitude.toString())
                    .addSortedCustomKeyValue(
                            "lts", "0")
                    .sortValuesThenAdd()
                    .buildMd5TokenString()
            body.append(token)
        }
        return body.toString()
    }

    override fun generateResultType(): Type {
        return PoolResponseEntity::class.java
    }

    override fun generateServiceUrl(): String {
        return "${WebServiceHostCenter.getServiceHost()}/like/pool.php"
    }

    override fun getMethod(): HttpMethod = HttpMethod.POST

    /**
     * The URL-encoded content type matches the form body built in generatePostBody.
     */
    override fun generateHttpHeaders(): Map<String, String> {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded,
                debug)
    }

    override fun onTaskFailed(errorType: ErrorType) {
        listener.onPoolResponseNetworkError(errorType)
    }

    /**
     * Return codes 1 and 0 both count as success; the safe-call comparison also proves entity is
     * non-null inside that branch.
     */
    override fun onTaskSucceed(entity: PoolResponseEntity?) {
        if (entity?.returnCode == 1 || entity?.returnCode == 0) {
            // A null or empty data list is reported as no results, still passing next so the
            // caller can page or reload later.
            if (entity.data.isNullOrEmpty()) {
                listener.onPoolResponseNoResults(entity.next)
            } else {
                // isFirstPage is true exactly when this task came from the coordinate constructor.
                listener.onPoolResponseSuccess(poolNextEntity == null,
                        entity.data, entity.galraNiaAdItemListEntity, entity.next)
            }
        } else {
            // A null entity also ends up here and is reported as code -1 with an empty
            // description.
            listener.onPoolResponseError(entity?.returnCode
                    ?: -1, entity?.sysDesc ?: "")
        }
    }

    interface PoolResponseListener {

        /**
         * 伺服器執行時發生預期外的錯誤。
         *
         * @param returnCode 伺服器錯誤代號。
         * @param sysDesc 伺服器錯誤描述。
         */
        fun onPoolResponseError(returnCode: Int, sysDesc: String)

        /**
         * 網路有問題。
         *
         * @param errorType 網路錯誤代號。
         */
        fun onPoolResponseNetworkError(errorType: ErrorType)

        /**
         * 成功連到伺服器，沒有意外發生，但無資料。
         *
         * @param next 下次重新載入資料須填的資料。
         */
        fun onPoolResponseNoResults(next: PoolNextEntity?)

        /**
         * 取得有效資料。
         *
         * @param isFirstPage 是否為首次進入。
         * @param poolItems 有效的項目資料。
         * @param galraNiaAds 有效的廣告資料。
         * @param next 下次重新載入資料須填的資料。
         */
        fun onPoolResponseSuccess(isFirstPage: Boolean,
                                  poolItems: List<PoolItemEntity>,
                                  galraNiaAds: List<GalraNiaAdItemEntity>?,
                                  next: PoolNextEntity?)

    }

}
