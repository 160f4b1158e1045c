/*
 * Submits a new feed post as a URL-encoded POST to "/feed/feedAdd.php" on the host from
 * WebServiceHostCenter. The first constructor builds an image post and the second a video post;
 * the type field chosen there drives the rest. The generate* overrides supply headers, body, URL
 * and result type to the WebServiceTask base. generatePostBody signs the request: it feeds the
 * login token, base values and post fields into a TokenBuilder, computes an MD5 token, then writes
 * the fields and that token into the body. The outcome comes back through onTaskFailed or
 * onTaskSucceed, which forward to the PostDynamicResponseListener; the listener must not be null
 * because both dereference it.
 */
package com.galrania.wetouch.webservice.task.dynamic;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.factory.UrlEncodedBodyBuilder;
import com.galrania.wetouch.webservice.task.dynamic.entity.PostDynamicEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class PostDynamicTask extends WebServiceTask<ResponseEntity<PostDynamicEntity>> {

    /**
     * Values sent under "type"; they also pick which media keys go into the signature and the
     * body.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private PostDynamicResponseListener listener;

    private String photoUrl;
    private String message;
    private int type;
    private String videoPath;
    private int openReply;

    /**
     * Image-post constructor: type is fixed to TYPE_IMAGE and videoPath stays null, so photoUrl is
     * the post's image path.
     */
    public PostDynamicTask(PostDynamicResponseListener listener, String photoUrl, String message,
            int openReply) {
        super();
        this.listener = listener;
        this.photoUrl = photoUrl;
        this.message = message;
        this.openReply = openReply;

        type = TYPE_IMAGE;

        // generateHttpHeaders reads debug, so turning it off here sets which header set is
        // requested.
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        Map<String, String> headerMap = FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
        return headerMap;
    }

    @Override
    public Object generatePostBody() {
        // Signature input starts with the login token and base values, then msg, type and
        // openReply as strings; for example type 2 is added as "2".
        TokenBuilder tokenBuilder = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("msg", message)
                .addSortedCustomKeyValue("type", String.valueOf(type))
                .addSortedCustomKeyValue("openReply", String.valueOf(openReply));
        // An image post always signs path. A video post signs videoPath, and signs path only when
        // photoUrl is non-empty.
        switch (type) {
        case TYPE_IMAGE:
            tokenBuilder.addSortedCustomKeyValue("path", photoUrl);
            break;
        case TYPE_VIDEO:
            tokenBuilder.addSortedCustomKeyValue("videoPath", videoPath);
            if (!StringUtils.isEmpty(photoUrl)) {
                tokenBuilder.addSortedCustomKeyValue("path", photoUrl);
            }
            break;
        default:
            break;
        }
        // sortValuesThenAdd runs before the digest is built. The token is finished before the body
        // exists and is put into it last, under "token".
        String token = tokenBuilder.sortValuesThenAdd().buildMd5TokenString();

        UrlEncodedBodyBuilder bodyBuilder = new UrlEncodedBodyBuilder();
        bodyBuilder.put("path", photoUrl).put("msg", message).put("type", type).put("openReply", openReply);
        // This switch repeats the media branching of the signature switch above, so a new post
        // type has to be handled in both.
        switch (type) {
        case TYPE_IMAGE:
            bodyBuilder.put("path", photoUrl);
            break;
        case TYPE_VIDEO:
            bodyBuilder.put("videoPath", videoPath);
            if (!StringUtils.isEmpty(photoUrl)) {
                bodyBuilder.put("path", photoUrl);
            }
            break;
        default:
            break;
        }
        bodyBuilder.put("token", token);
        return bodyBuilder.buildUrlEncodedBody();
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<PostDynamicEntity>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/feed/feedAdd.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType type) {
        listener.onPostDynamicNetworkError(type);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<PostDynamicEntity> result) {
        // Return codes 0 and 1 both count as success and pass getData() on. Any other code, for
        // example 3, goes to onPostDynamicResponseError together with the sysDesc text.
        if (result.getReturnCode() == 0 || result.getReturnCode() == 1) {
            listener.onPostDynamicResponseSuccess(result.getData());
        } else {
            listener.onPostDynamicResponseError(result.getReturnCode(), result.getSysDesc());
        }
    }

    /**
     * Video-post constructor: type is TYPE_VIDEO and videoPath is stored. photoUrl may be empty,
     * and then the signature leaves out path.
     */
    public PostDynamicTask(PostDynamicResponseListener listener, String photoUrl, String message, String videoPath,
            int openReply) {
        super();
        this.listener = listener;
        this.photoUrl = photoUrl;
        this.message = message;
        this.openReply = openReply;

        type = TYPE_VIDEO;
        this.videoPath = videoPath;

        setDebug(false);
    }

    /**
     * onTaskFailed and onTaskSucceed each call exactly one of these methods.
     */
    public interface PostDynamicResponseListener {
        void onPostDynamicNetworkError(ErrorType errorType);

        void onPostDynamicResponseError(int errorCode, String errorDesc);

        void onPostDynamicResponseSuccess(PostDynamicEntity dynamicInfo);
    }
}
