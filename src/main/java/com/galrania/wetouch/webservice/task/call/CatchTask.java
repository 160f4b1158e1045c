/*
 * Posts a call id to the call catch endpoint and reports the reply to a CatchTaskListener. The
 * constructor stores the listener and adds callId. The inherited task resolves the address through
 * generateServiceUrl, then calls onTaskSucceed with a ResponseEntity of CatchEntity, or
 * onTaskFailed with an ErrorType. Return code 1 passes the CatchEntity on, any other code passes
 * the code and sysDesc, and a transport failure passes the ErrorType.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.call.entity.CatchEntity;

public class CatchTask extends PostFormDataWebServiceTask<ResponseEntity<CatchEntity>>{
    
    private final CatchTaskListener listener;

    public CatchTask(String callId, CatchTaskListener listener) {
    	this.listener = listener;
    	
		// The callId is the only field this request adds.
		add("callId", callId);
		
		setDebug(true);
		
	}

	@Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/catch.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<CatchEntity> entity) {
    	// Only code 1 yields the CatchEntity; for example, code 0 goes to onCatchTaskFailed with
    	// sysDesc.
    	if(entity.getReturnCode() == 1) {
    		this.listener.onCatchTaskSuccess(entity.getData());
    	} else {
    		this.listener.onCatchTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	this.listener.onCatchTaskNetworkError(type);
    }

    // ------------------------------------------------------------------------
    //  catch 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface CatchTaskListener {
        public void onCatchTaskSuccess(CatchEntity entity);
        public void onCatchTaskFailed(int returnCode, String sysDesc);
        public void onCatchTaskNetworkError(ErrorType type);
    } 
}
