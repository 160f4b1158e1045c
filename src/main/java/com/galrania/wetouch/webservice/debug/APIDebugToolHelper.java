/*
 * Hands one request record to the API debug tool, an outside app that listens for this broadcast
 * on test and develop builds; the record travels as JSON.
 */
package com.galrania.wetouch.webservice.debug;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

public class APIDebugToolHelper
{
    public static final String ACTION_API_DEBUG_TOOL_DATA = "com.galrania.wetouch.API_DEBUG_TOOL_DATA";
    public static final String EXTRA_API_DEBUG_DATA = "API_DEBUG_DATA";

    public static void sendAPIDebugToolDataAction(Context context, APIDebugDataEntity apiDebugDataEntity)
    {
        if (context == null) return;
        Intent intent = new Intent(ACTION_API_DEBUG_TOOL_DATA);
        intent.putExtra(EXTRA_API_DEBUG_DATA, new Gson().toJson(apiDebugDataEntity));
        context.sendBroadcast(intent);
    }
}
