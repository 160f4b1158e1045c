/*
 * Requests one page of the current user's dating apply list from the boost list endpoint and
 * passes the reply to a listener. The constructor fixes the page cursor and whether this is the
 * first page. generatePostBody turns the cursor and the optional limit into a form body with a
 * token. onTaskSucceed or onTaskFailed then picks one listener callback. The cursor returned with
 * each reply is what a caller passes to the next task to fetch the following page.
 */
package com.galrania.wetouch.webservice.task.boost;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.boost.entity.BoostDatingNextEntity;
import com.galrania.wetouch.webservice.task.boost.entity.MyBoostDatingApplyEntity;
import com.galrania.wetouch.webservice.task.boost.entity.MyBoostDatingEntity;
import com.galrania.wetouch.webservice.task.boost.entity.MyBoostDatingResponseDataEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class MyDatingApplyListTask extends WebServiceTask<MyBoostDatingEntity> {

	/**
	 * Event code sent as "event" in both the body and the token; the same endpoint serves the
	 * public list under code 1.
	 */
	private static final int MY_DATING_APPLY_LIST = 2;
	
	private MyDatingApplyListTaskListener listener;
	/**
	 * Paging cursor, the last timestamp from the previous reply; null or empty means the first
	 * page.
	 */
	private String nextPage;
	/**
	 * Stays 0 when the two-argument constructor is used, and a value of 0 or below leaves "limit"
	 * out of the body.
	 */
	private int limitCount;
	
	/**
	 * Fixed at construction, so the callbacks report the page kind of the request that was sent.
	 */
	private boolean isFirstPage;
    @Override
    public void onTaskSucceed(MyBoostDatingEntity result) {
        int returnCode = result.getReturnCode();
        // Any return code other than 1 goes to the failed callback with the server's description.
        if (returnCode == 1) {//成功
            BoostDatingNextEntity next = result.getBoostDatingNextEntity();
            // This local cursor shadows the field. It is the reply's last timestamp, or "" when
            // the reply has no next entity.
            String nextPage = next != null ? next.getLastTimeStamp() : "";
            MyBoostDatingResponseDataEntity body = result.getData();
            List<MyBoostDatingApplyEntity> list = body != null ? body.getMyBoostDatingApplyEntityList() : null;
            // The first page hands over the whole data entity even when its list is empty, so only
            // later pages and a reply without data can reach the empty callback.
            if(isFirstPage && body != null){
                listener.onMyDatingApplyListFirstPageResponseSuccess(result.getData(), nextPage);
            } else{
                if(list == null || list.isEmpty()){
                    listener.onMyDatingApplyListResponseEmpty(nextPage);
                } else{
                    listener.onMyDatingApplyListNextPageResponseSuccess(list, nextPage);
                }
            }
        } else{
            listener.onMyDatingApplyListResponseFailed(result.getReturnCode(), result.getSysDesc(), isFirstPage);
        }
    }

	public MyDatingApplyListTask(MyDatingApplyListTaskListener listener, String nextPage){
		this.listener = listener;
		this.nextPage = nextPage;
        isFirstPage = StringUtils.isEmpty(nextPage);
		this.setDebug(false);
	}
	
	/**
	 * Same as the two-argument form, but also sets the page size sent as "limit".
	 */
	public MyDatingApplyListTask(MyDatingApplyListTaskListener listener, int limitCount, String nextPage){
		this.listener = listener;
		this.limitCount = limitCount;
		this.nextPage = nextPage;
        isFirstPage = StringUtils.isEmpty(nextPage);
		this.setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
	}

	@Override
	public Object generatePostBody() {
		StringBuilder stringBuilder = new StringBuilder();
		TokenBuilder tokenBuilder = new TokenBuilder();
		
		stringBuilder.append("event=");
		stringBuilder.append(MY_DATING_APPLY_LIST);
		tokenBuilder.addSortedCustomKeyValue("event", String.valueOf(MY_DATING_APPLY_LIST));
		
		// The cursor is sent as "lts" and added to the token only after the first page.
		if(!StringUtils.isEmpty(nextPage)){
			stringBuilder.append("&lts=");
			stringBuilder.append(nextPage);
			tokenBuilder.addSortedCustomKeyValue("lts", nextPage);
		}
		
        // Example: limitCount 20 and nextPage "1500" give "event=2&lts=1500&limit=20&token="
        // followed by the token.
        if (limitCount > 0) {
            stringBuilder.append("&limit=");
            stringBuilder.append(limitCount);
        }
		
		stringBuilder.append("&token=");
		
		// Login data and base values join the custom pairs before sortValuesThenAdd and the build;
		// the other two tasks use the same order.
		tokenBuilder.addTokenFromLoginData().addSortedBaseValues();
		tokenBuilder.sortValuesThenAdd();
		String token = tokenBuilder.buildMd5TokenString();
		
		stringBuilder.append(token);
		return stringBuilder.toString();
	}

	@Override
	public Type generateResultType() {
		// Gson's TypeToken captures MyBoostDatingEntity as the type the reply is parsed into.
		return new TypeToken<MyBoostDatingEntity>(){}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost()+"/file/boostList.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		// Transport errors report no page flag here, unlike the failed callback.
		listener.onMyDatingApplyListResponseNetworkError(errorType);
	}
	
	/**
	 * onTaskSucceed and onTaskFailed each call exactly one of these methods.
	 */
	public interface MyDatingApplyListTaskListener{
        
        /**
         * 第一页获取成功
         * */
	    public void onMyDatingApplyListFirstPageResponseSuccess(MyBoostDatingResponseDataEntity responseData, String nextPage);
	    
	    /**
         * 后续页获取成功
         * */
	    public void onMyDatingApplyListNextPageResponseSuccess(List<MyBoostDatingApplyEntity> list, String nextPage);
	    
	    /**
         * 获取的列表为空
         * */
	    public void onMyDatingApplyListResponseEmpty(String nextPage);
        
        /**
         * 获取列表失败
         * @param errorCode 错误代码
         * @param errorText 异常原因
         * @param isFirstPage 是否是第一页
         * */
	    public void onMyDatingApplyListResponseFailed(int errorCode, String errorText, boolean isFirstPage);
        
        /**
         * 获取列表出现网络错误
         * @param errorType 具体错误
         * */
	    public void onMyDatingApplyListResponseNetworkError(ErrorType errorType);
	}

}
