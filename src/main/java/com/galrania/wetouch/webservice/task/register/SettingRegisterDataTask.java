/*
 * Posts nickname, gender, birthday and an optional photo path to the setProfile endpoint as a
 * URL-encoded form and tells a listener whether the server accepted it. The constructor stores the
 * fields and turns the photo path into a JSON array string. generatePostBody then builds the form
 * and a signature token over the same values plus login and base data. The reply is parsed as a
 * ResponseEntity with no data.
 */
package com.galrania.wetouch.webservice.task.register;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置登录会员资料(WebService)
 */
public class SettingRegisterDataTask extends WebServiceTask<ResponseEntity<Void>> {
	private String nickname;
	private String gender;
	private String birthday;
	private String photoPath;
	private SettingRegisterDataResponseListener listener;

	public interface SettingRegisterDataResponseListener {
		public void onSettingRegisterDataNetworkError(ErrorType errorType);

		public void onSettingRegisterDataResponseError(int returnCode, String sysDesc);

		public void onSettingRegisterDataResponseSuccess();
	}

	public SettingRegisterDataTask(SettingRegisterDataResponseListener listener, String nickname, String gender,
			String birthday, String photoPath) {
		this.listener = listener;
		this.nickname = nickname;
		this.gender = gender;
		this.birthday = birthday;

		// The photo path is sent as a JSON array
		if (StringUtils.isNotEmpty(photoPath)) {
			List<String> imagePathList = new ArrayList<String>();
			imagePathList.add(photoPath);
			this.photoPath = new Gson().toJson(imagePathList);
		}
		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);
	}

	@Override
	public Object generatePostBody() {
		String encodedNickname = Uri.encode(nickname, "UTF-8");
		String curGender = String.valueOf(gender);
		String curBirthday = String.valueOf(birthday);
		// String.valueOf turns a null field into the text null, so an absent photo is sent as
		// pic=null rather than left out.
		String curPhotoPath = Uri.encode(String.valueOf(photoPath), "UTF-8");

		TokenBuilder tokenBuilder = new TokenBuilder();
		// The token gets the raw nickname, not the encoded one placed in the body, together with
		// the login-data token and base values, all sorted before buildMd5TokenString.
		tokenBuilder.addSortedCustomKeyValue("nickname", nickname)
				.addSortedCustomKeyValue("gender", gender)
				.addSortedCustomKeyValue("birthday", birthday)
				.addSortedCustomKeyValue("pic", photoPath)
				.addTokenFromLoginData()
				.addSortedBaseValues()
				.sortValuesThenAdd();

		return "nickname=" + encodedNickname + "&gender=" + curGender + "&birthday=" + curBirthday + "&pic="
				+ curPhotoPath + "&token=" + tokenBuilder.buildMd5TokenString();
	}

	@Override
	public Type generateResultType() {
		return new TypeToken<ResponseEntity<Void>>() {}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/file/setProfile.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(ErrorType errorType) {
		listener.onSettingRegisterDataNetworkError(errorType);
	}

	@Override
	public void onTaskSucceed(ResponseEntity<Void> responseEntity) {
		// Only return code 1 counts as success, and the empty data payload is never read.
		if (responseEntity.getReturnCode() == 1) {
			listener.onSettingRegisterDataResponseSuccess();
		} else {
			listener.onSettingRegisterDataResponseError(responseEntity.getReturnCode(), responseEntity.getSysDesc());
		}
	}
}
