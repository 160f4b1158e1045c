/*
 * Posts a call id and the caller's rating of the call (1, 0 or -1) to the call rate endpoint and
 * reports the result to a CallRateTaskListener. The response is typed Void, so success carries no
 * data, while a rejection reports the return code and sysDesc.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;

public class CallRateTask extends PostFormDataWebServiceTask<ResponseEntity<Void>>{
    
    private final CallRateTaskListener listener;
    
    public CallRateTask(String callId, int rating, CallRateTaskListener listener) {
    	this.listener = listener;
    	
    	add("callId", callId);
    	add("rating", String.valueOf(rating));
	
		setDebug(true);
		
	}

	@Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/rate.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> entity) {
    	if(entity.getReturnCode() == 1) {
    		this.listener.onCallRateTaskSuccess();
    	} else {
    		this.listener.onCallRateTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	this.listener.onCallRateTaskNetworkError(type);
    }

    // ------------------------------------------------------------------------
    //  callRate 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface CallRateTaskListener {
        public void onCallRateTaskSuccess();
        public void onCallRateTaskFailed(int returnCode, String sysDesc);
        public void onCallRateTaskNetworkError(ErrorType type);
    } 
}
