/*
 * Posts a call id to the call end endpoint and reports the result to a CallEndTaskListener. The
 * constructor stores the listener and adds callId. The inherited task resolves the address through
 * generateServiceUrl and later invokes onTaskSucceed or onTaskFailed. The response is typed Void,
 * so success carries no data, while a rejection reports the return code and sysDesc.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;

public class CallEndTask extends PostFormDataWebServiceTask<ResponseEntity<Void>>{
    
    private final CallEndTaskListener listener;
    
    public CallEndTask(String callId, CallEndTaskListener listener) {
    	this.listener = listener;
    	
    	// The callId is sent exactly as given; no null or empty check is made here.
    	add("callId", callId);
	
		setDebug(true);
		
	}

	@Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/end.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> entity) {
    	// The response body has no payload type, so only the return code decides the outcome, and
    	// code 1 produces an argument-less success callback.
    	if(entity.getReturnCode() == 1) {
    		this.listener.onCallEndTaskSuccess();
    	} else {
    		this.listener.onCallEndTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	this.listener.onCallEndTaskNetworkError(type);
    }

    // ------------------------------------------------------------------------
    //  callEnd 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface CallEndTaskListener {
        public void onCallEndTaskSuccess();
        public void onCallEndTaskFailed(int returnCode, String sysDesc);
        public void onCallEndTaskNetworkError(ErrorType type);
    } 
}
