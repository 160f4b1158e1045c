/*
 * Posts a call id to the call heart endpoint and reports the reply to a CallHeartTaskListener. The
 * constructor stores the listener and adds the callId field. The inherited task resolves the
 * address through generateServiceUrl and then calls onTaskSucceed with a ResponseEntity of
 * CallHeartEntity, or onTaskFailed with an ErrorType. Return code 1 forwards the CallHeartEntity,
 * any other code forwards the code and sysDesc, and transport errors forward the ErrorType.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.call.entity.CallHeartEntity;

public class CallHeartTask extends PostFormDataWebServiceTask<ResponseEntity<CallHeartEntity>>{
    
    private final CallHeartTaskListener listener;
    
    public CallHeartTask(String callId, CallHeartTaskListener listener) {
    	this.listener = listener;
    	
		// The callId is passed as given, with no validation before it is added.
		add("callId", callId);
		
		setDebug(true);
		
	}

	@Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/heart.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<CallHeartEntity> entity) {
    	// Return code 1 hands getData to the listener unchanged; whether that data can be null
    	// depends on the parsed response.
    	if(entity.getReturnCode() == 1) {
    		this.listener.onCallHeartTaskSuccess(entity.getData());
    	} else {
    		this.listener.onCallHeartTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	this.listener.onCallHeartTaskNetworkError(type);
    }

    // ------------------------------------------------------------------------
    //  callHeart 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface CallHeartTaskListener {
        public void onCallHeartTaskSuccess(CallHeartEntity entity);
        public void onCallHeartTaskFailed(int returnCode, String sysDesc);
        public void onCallHeartTaskNetworkError(ErrorType type);
    } 
}
