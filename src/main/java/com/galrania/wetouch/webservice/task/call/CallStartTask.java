/*
 * Posts a call id to the call start endpoint and reports the reply to a CallStartTaskListener. The
 * constructor stores the listener and adds callId. The inherited task resolves the address through
 * generateServiceUrl, then calls onTaskSucceed with a ResponseEntity of CallStartEntity, or
 * onTaskFailed with an ErrorType. Return code 1 passes the CallStartEntity, any other code passes
 * the code and sysDesc, and transport errors pass the ErrorType.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.call.entity.CallStartEntity;

public class CallStartTask extends PostFormDataWebServiceTask<ResponseEntity<CallStartEntity>>{
    
    private final CallStartTaskListener listener;
    
    public CallStartTask(String callId, CallStartTaskListener listener) {
    	this.listener = listener;
    	
		// The callId is the only form field sent, and it is sent without validation.
		add("callId", callId);
		
		setDebug(true);
		
	}

	@Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/start.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<CallStartEntity> entity) {
    	// Code 1 alone means success; every other value, such as 0, is forwarded as a server
    	// rejection.
    	if(entity.getReturnCode() == 1) {
    		this.listener.onCallStartTaskSuccess(entity.getData());
    	} else {
    		this.listener.onCallStartTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	this.listener.onCallStartTaskNetworkError(type);
    }

    // ------------------------------------------------------------------------
    //  callStart 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface CallStartTaskListener {
        public void onCallStartTaskSuccess(CallStartEntity entity);
        public void onCallStartTaskFailed(int returnCode, String sysDesc);
        public void onCallStartTaskNetworkError(ErrorType type);
    } 
}
