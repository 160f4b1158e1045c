/*
 * Uploads an image as a binary request. It subclasses ImageUploader and supplies the upload URL
 * and the request parameters through two overridden hooks. The constructors pick the endpoint:
 * type 2 goes to the feed endpoint and anything else to the default one. The parameters carry a
 * version, the device kind, the device id and a freshly built MD5 token.
 */
package com.galrania.wetouch.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galrania.wetouch.util.DeviceUtils;
import com.galrania.wetouch.webservice.factory.TokenBuilder;

import java.util.HashMap;

public class BinaryUploadTask extends ImageUploader {

    private boolean compressed = false;

    /**
     * Set only in the constructors; the two-argument forms fix it at 1, which routes to the
     * default endpoint.
     */
    private int uploadType;

    public BinaryUploadTask(String imgFilePath, ImageCallback imageCallback, Bitmap originBitmap) {
        super(imgFilePath, imageCallback, originBitmap);
        uploadType = 1;
        setDebug2(false);
    }

    public BinaryUploadTask(Context context, ImageCallback imageCallback, Uri imgUri) {
        super(context, imageCallback, imgUri);
        uploadType = 1;
        setDebug2(false);
    }

    /**
     * Only this constructor lets the caller choose the endpoint type, such as 2 for the feed
     * upload.
     */
    public BinaryUploadTask(Context context, ImageCallback imageCallback, Uri imgUri, int type) {
        super(context, imageCallback, imgUri);
        uploadType = type;
        setDebug2(false);
    }

    @Override
    protected java.lang.String getUploadUrl() {
        return uploadUrlFor(uploadType);
    }

    /**
     * Builds a new map on every call, so the token and device id are recomputed each time. The
     * version value is sent as its decimal string.
     */
    @Override
    protected HashMap getUploadParams() {
        HashMap<java.lang.String, java.lang.String> params = new HashMap<>();
        params.put("VERSION", java.lang.String.valueOf(707));
        params.put("DEVICE", "android");
        params.put("PHONEIMEI", DeviceUtils.getDeviceId());
        params.put("token", buildUploadToken());
        return params;
    }

    /**
     * Chains the fixed string, version, device and IMEI into a TokenBuilder, then returns the
     * builder's MD5 token string.
     */
    private String buildUploadToken() {
        TokenBuilder builder = new TokenBuilder();
        builder.addFixedString()
                .addVersion()
                .addDevice()
                .addPhoneImei();
        return builder.buildMd5TokenString();
    }

    // type 2 uploads to the feed endpoint, anything else to the default one
    private String uploadUrlFor(int type) {
        switch (type) {
            case 2:
                return "https://upload.example/binary-upload-feed";
            default:
                return "https://upload.example/binary-upload";
        }
    }
}
