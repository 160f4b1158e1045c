/*
 * Collects form fields in the order they are put and builds them into an OkHttp FormBody, which
 * the worker sends unchanged.
 */
package com.galrania.wetouch.webservice.factory;

import okhttp3.FormBody;

public class FormBodyBuilder
{
    private final FormBody.Builder builder = new FormBody.Builder();

    public FormBodyBuilder put(String key, String value)
    {
        builder.add(key, value != null ? value : "");
        return this;
    }

    public FormBody build()
    {
        return builder.build();
    }
}
