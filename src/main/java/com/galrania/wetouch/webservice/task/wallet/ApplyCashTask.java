/*
 * Posts a cash application to applyCash.php as a multipart form. Each constructor fills the shared
 * params map with a "type" value (paypal, bank or apply) plus that variant's fields.
 * generatePostBody later turns every entry into a form part: byte arrays become JPEG file parts
 * and everything else becomes encoded text. A token part is then appended. onTaskSucceed treats
 * return code 1 as success and passes any other code to the failure callback with the server
 * description; transport errors go to the network-error callback.
 */
package com.galrania.wetouch.webservice.task.wallet;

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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ApplyCashTask extends WebServiceTask<ResponseEntity<Void>> {
    public static final int TYPE_BANK_PERSONAL = 1;
    public static final int TYPE_BANK_ENTERPRISE = 2;

    public static final int PAYMENT_BANK = 1;
    public static final int PAYMENT_PAYPAL = 2;

    public interface ApplyCashTaskListener {
        void onApplyCashTaskResponseSuccess();
        void onApplyCashTaskResponseFailed(int code, String desc);
        void onApplyCashTaskNetworkError(ErrorType errorType);
    }

    private ApplyCashTaskListener listener;
    /**
     * Holds key to value pairs for the form. Being a HashMap, the order of parts in the body is
     * not the order of the put calls.
     */
    private HashMap<String, Object> params = new HashMap<>();

    private static final String TYPE_FIRST_BANK = "bank";
    private static final String TYPE_FIRST_PAYPAL = "paypal";
    private static final String TYPE_APPLY = "apply";

    public ApplyCashTask(ApplyCashTaskListener listener,
                         String email) {
        this.listener = listener;
        // Sends only the paypal type and the email.
        params.put("type", TYPE_FIRST_PAYPAL);
        params.put("email", email);
    }

    public ApplyCashTask(ApplyCashTaskListener listener,
                         String country, String name, String idNumber, String address, String bankCode,
                         String bankBranch, String bankAccId, String bankAccName,
                         byte[] bankPic, byte[] idPic1, byte[] idPic2) {
        this.listener = listener;
        // Bank variant with identity fields and three images; a null image is left out of the
        // body, not sent empty.
        params.put("type", TYPE_FIRST_BANK);
        params.put("country", country);
        params.put("name", name);
        params.put("idNumber", idNumber);
        params.put("address", address);
        params.put("bank_code", bankCode);
        params.put("bank_branch", bankBranch);
        params.put("bank_acc_id", bankAccId);
        params.put("bank_acc_name", bankAccName);
        params.put("bank_pic", bankPic);
        params.put("id_pic1", idPic1);
        params.put("id_pic2", idPic2);
    }

    public ApplyCashTask(ApplyCashTaskListener listener,
                         String name, String email, int applicationType,
                         String country, String bankBranch, String bankAccName, String bankCode,
                         String bankAccId, byte[] bankPic) {
        this.listener = listener;
        params.put("type", TYPE_FIRST_BANK);
        params.put("name", name);
        params.put("email", email);
        // Stored as an Integer and sent through toString, so 2 is sent as the text "2".
        params.put("applyType", applicationType);
        params.put("country", country);
        params.put("bank_code", bankCode);
        params.put("bank_branch", bankBranch);
        params.put("bank_acc_id", bankAccId);
        params.put("bank_acc_name", bankAccName);
        params.put("bank_pic", bankPic);
    }

    /**
     * Apply variant; the email part is added only when the string is non-empty, so an empty email
     * sends no part at all.
     */
    public ApplyCashTask(ApplyCashTaskListener listener, int payway, String email) {
        this.listener = listener;
        params.put("type", TYPE_APPLY);
        params.put("payway", payway);
        if (!StringUtils.isEmpty(email)) {
            params.put("email", email);
        }
    }

    @Override
    public void onTaskSucceed(ResponseEntity response) {
        // Only code 1 counts as success here; every other code, 0 included, reaches the failure
        // callback.
        if (response.getReturnCode() == 1) {
            listener.onApplyCashTaskResponseSuccess();
        } else {
            listener.onApplyCashTaskResponseFailed(
                    response.getReturnCode(), response.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onApplyCashTaskNetworkError(errorType);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        // Multipart headers match the MultipartBody built in generatePostBody; debug is inherited
        // from WebServiceTask.
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Multipart, debug);
    }

    @Override
    public Object generatePostBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        for (Map.Entry<String, Object> param : params.entrySet()) {
            String key = param.getKey();
            Object value = param.getValue();
            // Any key containing "pic" must hold a byte[] or null, because the value is cast
            // without a further check.
            if (key.contains("pic") || value instanceof byte[]) {
                byte[] bytes = ((byte[]) value);
                if (bytes == null) continue;
                MediaType mediaType = MediaType.parse("image/jpeg");
                RequestBody body = RequestBody.create(mediaType, bytes);
                // The name joins the current millis with a random int divided by 47; millis 1000
                // and a random value of 4700 give "image1000100.jpg".
                String fileName =
                        String.format(
                                Locale.US, "image%d%d.jpg",
                                System.currentTimeMillis(), ((int) (Math.random() * Integer.MAX_VALUE) / 47));
                builder.addFormDataPart(key, fileName, body);
            } else {
                // Non-image values must be non-null here, since toString is called on them before
                // encoding.
                builder.addFormDataPart(key, StringUtils.encode(value.toString()));
            }
        }

        // The token comes from TokenBuilder's login data and base values and is added last as its
        // own text part, without StringUtils.encode.
        String token = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd()
                .buildMd5TokenString();
        builder.addFormDataPart("token", token);

        return builder.build();
    }

    @Override
    public Type generateResultType() {
        // A TypeToken keeps the Void type argument, which ResponseEntity.class alone cannot
        // express.
        return new TypeToken<ResponseEntity<Void>>() {}.getType();
    }

    @Override
    public String generateServiceUrl() {
        StringBuilder url = new StringBuilder();
        url.append(WebServiceHostCenter.getServiceHost());
        url.append("/ishow/user/applyCash.php");
        return url.toString();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }
}
