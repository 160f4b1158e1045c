/*
 * Updates profile fields (brief, school, work, area, visibility flags and interests) through a
 * signed URL-encoded POST. Each static factory fills only the fields one edit needs and leaves the
 * rest null. generatePostBody then sends just the fields that are set, adding each to both the
 * body map and the token builder. The base task parses the reply and calls onTaskSucceed or
 * onTaskFailed, which forward to the listener.
 */
package com.galrania.wetouch.webservice.task.profile;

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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class EditProfileTask extends WebServiceTask<ResponseEntity<Void>> {

    private final EditProfileResponseListener listener;
    private final String brief;
    private final int showLocation;
    private final int showWork;
    private final int showSchool;
    private final String school;
    private final String schoolId;
    private final String areaId;
    private final String work;
    /**
     * Interest map that Gson serializes to JSON; null means the interests field is left out
     * entirely.
     */
    private final Map<String, Long> interests;

    public EditProfileTask(EditProfileResponseListener listener, String brief, int showLocation,
                           int showWork, int showSchool, String school, String schoolId,
                           String areaId, String work, Map<String, Long> interests) {
        this.listener = listener;
        this.brief = brief;
        this.showLocation = showLocation;
        this.showWork = showWork;
        this.showSchool = showSchool;
        this.school = school;
        this.schoolId = schoolId;
        this.areaId = areaId;
        this.work = work;
        this.interests = interests;
        setDebug(false);
    }

    /**
     * Builds the same task as editBrief: brief, visibility flags and interests are set, while
     * school, area and work are null.
     */
    public static EditProfileTask createEditProfileTask(
            EditProfileResponseListener listener, String brief, int showLocation,
            int showWork, int showSchool, Map<String, Long> interests) {
        return new EditProfileTask(listener, brief, showLocation, showWork, showSchool,
                null, null, null, null, interests);
    }

    public static EditProfileTask editBrief(EditProfileResponseListener listener, String brief,
                                            int showLocation, int showWork, int showSchool,
                                            Map<String, Long> interests) {
        return new EditProfileTask(listener, brief, showLocation, showWork, showSchool,
                null, null, null, null, interests);
    }

    /**
     * Only areaId and the three visibility flags are set, so brief and interests are left out of
     * the body.
     */
    public static EditProfileTask editLocation(EditProfileResponseListener listener,
                                               int showLocation, int showWork, int showSchool,
                                               String areaId) {
        return new EditProfileTask(listener, null, showLocation, showWork, showSchool,
                null, null, areaId, null, null);
    }

    public static EditProfileTask editSchool(EditProfileResponseListener listener,
                                             int showLocation, int showWork, int showSchool,
                                             String school, String schoolId) {
        return new EditProfileTask(listener, null, showLocation, showWork, showSchool,
                school, schoolId, null, null, null);
    }

    public static EditProfileTask editWork(EditProfileResponseListener listener,
                                           int showLocation, int showWork, int showSchool,
                                           String work) {
        return new EditProfileTask(listener, null, showLocation, showWork, showSchool,
                null, null, null, work, null);
    }

    /**
     * Returns the UTF-8 form encoding of value, in which spaces become '+'. If the charset were
     * refused, the raw value is returned instead. Null is not guarded here, so callers check for
     * null first.
     */
    private String getURLEncodeString(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> data) {
        if (data.getReturnCode() == 1 || data.getReturnCode() == 0) {
            listener.onEditProfileResponseSuccess();
        } else {
            listener.onEditProfileResponseError(data.getReturnCode(), data.getSysDesc());
        }
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        // The builder is created with false here, unlike the no-argument form used in the other
        // tasks. Its login and base values are added before any custom pair.
        TokenBuilder tokenBuilder = new TokenBuilder(false)
                .addTokenFromLoginData()
                .addSortedBaseValues();

        Map<String, String> map = new HashMap<>();
        // brief is checked only for null, so an empty brief is still sent as brief= and signed.
        // Empty school, schoolId, areaId and work values below are omitted.
        if (brief != null) {
            map.put("brief", getURLEncodeString(brief));
            tokenBuilder.addSortedCustomKeyValue("brief", brief);
        }
        if (!StringUtils.isEmpty(school)) {
            map.put("school", getURLEncodeString(school));
            tokenBuilder.addSortedCustomKeyValue("school", school);
        }
        if (!StringUtils.isEmpty(schoolId)) {
            // schoolId and areaId are sent without URL encoding and signed as the same string.
            map.put("schoolId", schoolId);
            tokenBuilder.addSortedCustomKeyValue("schoolId", schoolId);
        }
        if (!StringUtils.isEmpty(areaId)) {
            map.put("areaId", areaId);
            tokenBuilder.addSortedCustomKeyValue("areaId", areaId);
        }
        if (!StringUtils.isEmpty(work)) {
            map.put("work", getURLEncodeString(work));
            tokenBuilder.addSortedCustomKeyValue("work", work);
        }
        // A flag of -1 or higher is sent; -2 or lower drops it. For example, showWork = -2 leaves
        // show_work out of both the body and the token.
        if (showLocation >= -1) {
            map.put("show_location", String.valueOf(showLocation));
            tokenBuilder.addSortedCustomKeyValue("show_location", String.valueOf(showLocation));
        }
        if (showWork >= -1) {
            map.put("show_work", String.valueOf(showWork));
            tokenBuilder.addSortedCustomKeyValue("show_work", String.valueOf(showWork));
        }
        if (showSchool >= -1) {
            map.put("show_school", String.valueOf(showSchool));
            tokenBuilder.addSortedCustomKeyValue("show_school", String.valueOf(showSchool));
        }
        if (interests != null) {
            String json = new Gson().toJson(interests);
            // Do 2 times of encode.
            map.put("interests", getURLEncodeString(getURLEncodeString(json)));
            // The token signs the JSON encoded once, which is what the twice-encoded body value
            // becomes after one form decoding. For example, a space in the JSON becomes %2B in the
            // body and + in the signed value.
            tokenBuilder.addSortedCustomKeyValue("interests", getURLEncodeString(json));
        }

        // Runs only after every custom pair has been added and before buildMd5TokenString, the
        // same order used by the other tasks.
        tokenBuilder.sortValuesThenAdd();

        map.put("token", tokenBuilder.buildMd5TokenString());

        // HashMap gives no fixed order, so the fields may appear in any order in the body. Each is
        // written as key=value followed by &, and the trailing & is removed below.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        if (sb.length() == 0) {
            return "";
        }

        sb.delete(sb.length() - 1, sb.length());

        return sb.toString();
    }

    @Override
    public Type generateResultType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/fileEdit.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onEditProfileNetworkError(errorType);
    }

    public interface EditProfileResponseListener {

        void onEditProfileNetworkError(ErrorType errorType);

        void onEditProfileResponseError(int returnCode, String responseMessage);

        void onEditProfileResponseSuccess();

    }

}
