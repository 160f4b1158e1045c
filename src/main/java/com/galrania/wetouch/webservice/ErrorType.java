/*
 * Names the kinds of failure passed to a task's onTaskFailed callback.
 */
package com.galrania.wetouch.webservice;

public enum ErrorType
{
    /** IO 錯誤 */
    WEB_IO_ERROR,
    /** JSON 格式發生錯誤 **/
    JSON_ERROR,
    /** server 發生錯誤 **/
    WEB_SERVER_ERROR,
    /** client 發生錯誤 **/
    WEB_CLIENT_ERROR,
    /** 未知錯誤 **/
    UNKNOWN_ERROR
}
