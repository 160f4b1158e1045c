/*
 * Lists the request verbs a WebServiceTask may return from getMethod.
 */
package com.galrania.wetouch.webservice;

/**
 * Enumerates the supported methods for HTTP requests.
 */
public enum HttpMethod
{
    GET, POST, PUT, DELETE
}
