/*
 * Envelope of a binary PUT upload reply: the usual data, return code and description of
 * ResponseEntity plus a status string, which is "success" when the upload was stored.
 */
package com.galrania.wetouch.webservice;

import com.google.gson.annotations.SerializedName;

public class PutStatusResponseEntity<R> extends ResponseEntity<R>
{
    @SerializedName("status")
    private String status;

    public String getStatus()
    {
        return status;
    }
}
