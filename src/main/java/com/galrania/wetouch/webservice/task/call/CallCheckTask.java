/*
 * Posts a field-less form request to the call check endpoint and reports the result to a
 * CallCheckTaskListener. The inherited task resolves the address through generateServiceUrl. It
 * then calls onTaskSucceed with a ResponseEntity of CallCheckEntity, or onTaskFailed with an
 * ErrorType. Return code 1 sends the payload to the success callback, any other code sends the
 * code and sysDesc to the failed callback, and transport errors go to the network-error callback.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.call.entity.CallCheckEntity;

public class CallCheckTask extends PostFormDataWebServiceTask<ResponseEntity<CallCheckEntity>>{
    
    private final CallCheckTaskListener listener;

	/**
	 * Adds no form fields of its own; only the listener is kept before the debug flag is set.
	 */
	public CallCheckTask(CallCheckTaskListener listener) {
    	this.listener = listener;
		setDebug(false);
		
	}

	@Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/check.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<CallCheckEntity> entity) {
    	// Any code other than 1, including 0 or negative values, is treated as a server-side
    	// failure.
    	if(entity.getReturnCode() == 1) {
    		this.listener.onCallCheckTaskSuccess(entity.getData());
    	} else {
    		this.listener.onCallCheckTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	// The ErrorType is passed through unchanged; no retry happens here.
    	this.listener.onCallCheckTaskNetworkError(type);
    }

    // ------------------------------------------------------------------------
    //  callCheck 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface CallCheckTaskListener {
        public void onCallCheckTaskSuccess(CallCheckEntity entity);
        public void onCallCheckTaskFailed(int returnCode, String sysDesc);
        public void onCallCheckTaskNetworkError(ErrorType type);
    } 
}
