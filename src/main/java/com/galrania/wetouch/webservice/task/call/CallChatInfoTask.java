/*
 * Sends the member id to the call chatInfo endpoint and passes the outcome to a
 * CallChatInfoTaskListener. The constructor stores the listener and adds the memberId field
 * through the inherited add. The inherited task machinery then asks generateServiceUrl for the
 * address. It hands back either a parsed ResponseEntity to onTaskSucceed or an ErrorType to
 * onTaskFailed, and each of these forwards to one listener method.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.call.entity.CallChatInfoEntity;

public class CallChatInfoTask extends PostFormDataWebServiceTask<ResponseEntity<CallChatInfoEntity>>{
    
    /**
     * Must be non-null, because every callback path dereferences it without a check.
     */
    private final CallChatInfoTaskListener listener;
    
    public CallChatInfoTask(String memberId, CallChatInfoTaskListener listener) {
    	this.listener = listener;

		add("memberId", memberId);
		
		setDebug(false);
		
	}

	@Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/chatInfo.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<CallChatInfoEntity> entity) {
    	// Only return code 1 counts as success and yields the data payload. For example, a code of
    	// 0 or 2 goes to the failed callback together with the server's sysDesc.
    	if(entity.getReturnCode() == 1) {
    		this.listener.onCallChatInfoTaskSuccess(entity.getData());
    	} else {
    		this.listener.onCallChatInfoTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	// Transport-level failures arrive here rather than in onTaskSucceed, so the listener can
    	// tell a network problem apart from a server-side rejection.
    	this.listener.onCallChatInfoTaskNetworkError(type);
    }

    // ------------------------------------------------------------------------
    //  callChat 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface CallChatInfoTaskListener {
        public void onCallChatInfoTaskSuccess(CallChatInfoEntity entity);
        public void onCallChatInfoTaskFailed(int returnCode, String sysDesc);
        public void onCallChatInfoTaskNetworkError(ErrorType type);
    } 
}
