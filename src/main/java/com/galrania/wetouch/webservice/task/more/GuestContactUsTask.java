/*
 * Sends a contact-us message with name, email, locale, feedback text, image URLs and an optional
 * error message as a url-encoded POST. How the request is signed depends on login state. A guest
 * with no member id is signed by a TOKEN header built from name and email. A logged-in member
 * instead gets a token field, built from login data, appended to the body. generateHttpHeaders and
 * generatePostBody each ask LoginManager on their own, so exactly one signature is sent only if
 * the login state stays the same between the two calls. A return code of 0 or 1 means success;
 * other codes reach the listener with the server's sysDesc.
 */
package com.galrania.wetouch.webservice.task.more;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class GuestContactUsTask extends
WebServiceTask<ResponseEntity<Void>> {

	public interface GuestContactUsResponseListener {

		public void onGuestContactUsResponseSuccess();

		public void onGuestContactUsResponseError(int errorCode, String sysDesc);

		public void onGuestContactUsResponseNetworkError(
				final ErrorType errorType);
	}

	private GuestContactUsResponseListener listener;
	private String name;
	private String email;
	private String locale;
	private String feedback;
	private List<String> imageUrlList;
	/**
	 * Optional; the errorMsg field is sent with an empty value when this is null or empty.
	 */
	private String errorMsg;

	@Override
	public void onTaskSucceed(final ResponseEntity<Void> result) {
		if (result.getReturnCode() == 0 || result.getReturnCode() == 1) {
			listener.onGuestContactUsResponseSuccess();
		} else {
			listener.onGuestContactUsResponseError(result.getReturnCode(), result.getSysDesc());
		}
	}

	public GuestContactUsTask(
			final GuestContactUsResponseListener listener, final String name,
			final String email, final String locale, final String feedback, final List<String> imageUrlList, final String errorMsg) {
		this.listener = listener;
		this.name = name;
		this.email = email;
		this.locale = locale;
		this.feedback = feedback;
		this.imageUrlList = imageUrlList;
		this.errorMsg = errorMsg;
		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders() {
		final Map<String, String> headers = FactoryHeader
				.getHeaders(FactoryHeader.ContentType.UrlEncoded, this.debug);

		// Only guests get this header; members are signed in the body instead.
		if (!LoginManager.getInstance().hasMemberId()) {
			final TokenBuilder tokenBuilder = new TokenBuilder();
			tokenBuilder.addFixedString().addVersion()
			.addDevice()
			.addPhoneImei()
			.addCustomValue(name)
			.addCustomValue(email)
			.addLocale();
			headers.put("TOKEN", tokenBuilder.buildMd5TokenString());
		}

		return headers;
	}

	@Override
	public Object generatePostBody() {
		final StringBuilder uriBuilder = new StringBuilder();

		// Each value starts out empty, so a failed encoding sends an empty field and the request
		// still goes out.
		String name = "";
		String email = "";
		String text = "";

		try {
			name = URLEncoder.encode(this.name, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			email = URLEncoder.encode(this.email, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			text = URLEncoder.encode(this.feedback, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		uriBuilder.append("name=").append(name);
		uriBuilder.append("&email=").append(email);
		uriBuilder.append("&Locale=").append(this.locale);
		uriBuilder.append("&text=").append(text);
		// The img key is always sent. With no images it has no value; otherwise it holds the Gson
		// JSON array of the list, such as ["a.jpg","b.jpg"], URL-encoded.
		uriBuilder.append("&img=");
		if (this.imageUrlList != null && !this.imageUrlList.isEmpty()) {
			try {
				uriBuilder.append(URLEncoder.encode(new Gson().toJson(imageUrlList), "UTF-8"));
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String errorMsg = "";
		if (!StringUtils.isEmpty(this.errorMsg)) {
			try {
				errorMsg = URLEncoder.encode(this.errorMsg, "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		uriBuilder.append("&errorMsg=").append(errorMsg);

		// 登入後有token
		if (LoginManager.getInstance().hasMemberId()) {
			// The member token signs the raw, not URL-encoded, name and email together with the
			// login-derived values.
			final String token = new TokenBuilder().addTokenFromLoginData()
					.addSortedBaseValues()
					.addSortedCustomKeyValue("name", this.name)
					.addSortedCustomKeyValue("email", this.email)
					.sortValuesThenAdd().buildMd5TokenString();
			uriBuilder.append("&token=").append(token);
		}

		return uriBuilder.toString();
	}

	@Override
	public Type generateResultType() {
		// A TypeToken subclass keeps the generic Void argument, which a plain class literal would
		// lose.
		return new TypeToken<ResponseEntity<Void>>() {
		}.getType();
	}

	@Override
	public String generateServiceUrl() {
		return WebServiceHostCenter.getServiceHost() + "/file/contact.php";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onTaskFailed(final ErrorType errorType) {
		this.listener.onGuestContactUsResponseNetworkError(errorType);
	}
}
