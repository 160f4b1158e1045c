/*
 * Posts a call id to the call pay endpoint and hands the outcome to a CallPayTaskListener. The
 * constructor keeps the listener and adds callId. The inherited task resolves the address through
 * generateServiceUrl, then calls onTaskSucceed with a ResponseEntity of CallPayEntity, or
 * onTaskFailed with an ErrorType. Return code 1 passes the CallPayEntity on, any other code passes
 * the code and sysDesc, and a transport failure passes only the ErrorType.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.call.entity.CallPayEntity;

public class CallPayTask extends PostFormDataWebServiceTask<ResponseEntity<CallPayEntity>>{
    
    private final CallPayTaskListener listener;
    
    public CallPayTask(String callId, CallPayTaskListener listener) {
    	this.listener = listener;
    	
		// The callId is the only form field this request adds.
		add("callId", callId);
		
		setDebug(true);
		
	}

	@Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/pay.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<CallPayEntity> entity) {
    	// Only code 1 is success; for example, code 0 reaches onCallPayTaskFailed along with the
    	// server's sysDesc.
    	if(entity.getReturnCode() == 1) {
    		this.listener.onCallPayTaskSuccess(entity.getData());
    	} else {
    		this.listener.onCallPayTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	this.listener.onCallPayTaskNetworkError(type);
    }

    // ------------------------------------------------------------------------
    //  callPay 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface CallPayTaskListener {
        public void onCallPayTaskSuccess(CallPayEntity entity);
        public void onCallPayTaskFailed(int returnCode, String sysDesc);
        public void onCallPayTaskNetworkError(ErrorType type);
    } 
}
