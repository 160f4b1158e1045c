/*
 * Reads or writes call settings through the callSet endpoint and reports to a
 * CallSettingTaskListener. Each of the two constructors picks the mode with the event field: "set"
 * sends five integer settings, and "get" sends nothing else. The inherited task resolves the
 * address through generateServiceUrl and calls onTaskSucceed or onTaskFailed. A get reply carries
 * the stored settings, which reach the listener; a set reply carries none, so the listener gets the
 * voiceCall and videoCall values that this task sent.
 */
package com.galrania.wetouch.webservice.task.call;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.setting.entity.CoinsSettingShowDataEntity;

public class CallSettingTask extends PostFormDataWebServiceTask<ResponseEntity<CoinsSettingShowDataEntity>>{
    
	/**
	 * These fields hold the values sent in set mode; in get mode they keep the int default of 0.
	 */
	private int voiceCall, videoCall, chatLevel, voiceLevel, videoLevel;
    private final CallSettingTaskListener listener;

	public CallSettingTask(int voiceCall, int videoCall, int chatLevel, int voiceLevel, int videoLevel, CallSettingTaskListener listener) {
		this.voiceCall = voiceCall;
		this.videoCall = videoCall;
		this.chatLevel = chatLevel;
		this.voiceLevel = voiceLevel;
		this.videoLevel = videoLevel;
		this.listener = listener;

		// The value "set" selects the write mode, and each integer is sent as its decimal string,
		// so a voiceLevel of 3 is sent as "3".
		add("event", "set");
		add("voiceCall", String.valueOf(voiceCall));
		add("videoCall", String.valueOf(videoCall));
		add("chatLevel", String.valueOf(chatLevel));
		add("voiceLevel", String.valueOf(voiceLevel));
		add("videoLevel", String.valueOf(videoLevel));
		
		setDebug(false);
		
	}
	
	/**
	 * Get mode adds only event=get and leaves all five setting fields at 0.
	 */
	public CallSettingTask(CallSettingTaskListener listener) {
		this.listener = listener;

		add("event", "get");
		
		setDebug(false);

	}

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/call/callSet.php");
    }

    @Override
    public void onTaskSucceed(ResponseEntity<CoinsSettingShowDataEntity> entity) {
    	if(entity.getReturnCode() == 1) {
    		// After a set with voiceCall 1 and videoCall 0 the listener receives 1 and 0; after a get
    		// it receives the values that the server holds.
    		CoinsSettingShowDataEntity data = entity.getData();
    		this.listener.onCallSettingTaskSuccess(data != null ? data.getVoiceCall() : voiceCall, data != null ? data.getVideoCall() : videoCall);
    	} else {
    		this.listener.onCallSettingTaskFailed(entity.getReturnCode(), entity.getSysDesc());
    	}
    }

    @Override
    public void onTaskFailed(ErrorType type) {
    	this.listener.onCallSettingTaskNetworkError(type);
    }
    

    // ------------------------------------------------------------------------
    //  callSetting 请求监听者回调接口 
    // ------------------------------------------------------------------------
    public interface CallSettingTaskListener {
        public void onCallSettingTaskSuccess(int voiceCall, int videoCall);
        public void onCallSettingTaskFailed(int returnCode, String sysDesc);
        public void onCallSettingTaskNetworkError(ErrorType type);
    } 
}
