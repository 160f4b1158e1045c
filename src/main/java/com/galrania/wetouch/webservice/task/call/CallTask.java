/*
 * Posts a call request naming a call type and a member id to the call endpoint and reports to a
 * CallTaskListener. The constructor adds both fields; the inherited task then resolves the address
 * through generateServiceUrl and calls onTaskSucceed or onTaskFailed. The reply is parsed as a
 * ResponseEntity of CallCheckEntity, the same payload type that CallCheckTask uses. Return code 1
 * forwards that entity, and other codes forward the code and sysDesc.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.call.entity.CallCheckEntity;

public class CallTask extends PostFormDataWebServiceTask<ResponseEntity<CallCheckEntity>>{
    
    private final CallTaskListener listener;

	public CallTask(int callType, String memberId, CallTaskListener listener) {
    	this.listener = listener;
    	
    	// The callType is sent as its decimal string, so a callType of 2 becomes "2".
    	add("callType", String.valueOf(callType));
		add("memberId", memberId);
		
		setDebug(true);
		
	}

	@Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/call.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<CallCheckEntity> entity) {
    	if(entity.getReturnCode() == 1) {
    		// Success passes the CallCheckEntity payload, so listener code handles it with the
    		// same type as the check reply.
    		this.listener.onCallTaskSuccess(entity.getData());
    	} else {
    		this.listener.onCallTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	this.listener.onCallTaskNetworkError(type);
    }

    // ------------------------------------------------------------------------
    //  call 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface CallTaskListener {
        public void onCallTaskSuccess(CallCheckEntity entity);
        public void onCallTaskFailed(int returnCode, String sysDesc);
        public void onCallTaskNetworkError(ErrorType type);
    } 
}
