/*
 * Asks the getMemberLevel endpoint about a member and reports a SettingCoinEntity to a
 * GetMemberLevelTaskListener. Both constructors add the memberId field. Only the three-argument
 * constructor also keeps memberId and callType, and onTaskSucceed echoes these back to the
 * listener with the payload. The inherited task resolves the address through generateServiceUrl
 * and then calls onTaskSucceed or onTaskFailed. Return code 1 succeeds, any other code reports the
 * code and sysDesc, and transport errors report the ErrorType.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.call.entity.SettingCoinEntity;

public class GetMemberLevelTask extends PostFormDataWebServiceTask<ResponseEntity<SettingCoinEntity>>{
    
    private final GetMemberLevelTaskListener listener;
    /**
     * These two fields are set only by the three-argument constructor; otherwise they stay null
     * and 0.
     */
    private String memberId;
    private int callType;
	
    /**
     * This constructor sends memberId but does not store it, so a success callback receives a null
     * memberId and a callType of 0.
     */
    public GetMemberLevelTask(String memberId, GetMemberLevelTaskListener listener) {
    	this.listener = listener;
    	
		add("memberId", memberId);
		
		setDebug(false);
		
	}

	@Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/getMemberLevel.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<SettingCoinEntity> entity) {
    	if(entity.getReturnCode() == 1) {
    		// The memberId and callType passed here come from this task's fields and not from the
    		// response. For example, with member "a" and callType 2 the listener receives "a" and
    		// 2.
    		this.listener.onGetMemberLevelTaskSuccess(entity.getData(), memberId, callType);
    	} else {
    		this.listener.onGetMemberLevelTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	this.listener.onGetMemberLevelTaskNetworkError(type);
    }

	// 保存调用参数，以便在成功回调中传回
	public GetMemberLevelTask(String memberId, int callType, GetMemberLevelTaskListener listener) {
		this.memberId = memberId;
		this.callType = callType;
		this.listener = listener;
    	
		// The form field is the same in both constructors; only the stored echo values differ.
		add("memberId", memberId);
		
		setDebug(false);
		
	}
	
    // ------------------------------------------------------------------------
    //  getMemberLevel 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface GetMemberLevelTaskListener {
        public void onGetMemberLevelTaskSuccess(SettingCoinEntity entity, String memberId, int callType);
        public void onGetMemberLevelTaskFailed(int returnCode, String sysDesc);
        public void onGetMemberLevelTaskNetworkError(ErrorType type);
    } 
}
