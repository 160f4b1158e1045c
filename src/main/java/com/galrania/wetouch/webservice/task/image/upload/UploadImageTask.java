/*
 * Sends an image to a URL with an HTTP PUT on a background thread and turns the server's JSON
 * reply into a callback. The image comes from whichever constructor was used: a Bitmap is
 * compressed to JPEG at quality 100 before sending, while a byte array goes out unchanged.
 * doInBackground writes the body and reads the whole reply into one string, or returns null on any
 * IOException. onPostExecute then parses that string with Gson and calls the success callback only
 * when the status reads "success", ignoring case; every other outcome calls the network error
 * callback.
 */
package com.galrania.wetouch.webservice.task.image.upload;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageResponseEntity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class UploadImageTask extends AsyncTask<Void, Integer, String> {
    private static final String TAG = "UploadImageTask";

    private UploadImageResponseListener listener;
    private HashMap<String, String> headers;
    private String serviceUrl;
    private Bitmap bitmap;
    private byte[] bitmapBytes;
    private boolean debug;

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(serviceUrl);
            // The connection is wrapped by Firebase Performance instrumentation, then cast back to
            // HttpURLConnection so the HTTP settings below can be applied.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("PUT");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "binary/octet-stream");
            // Caller headers are applied after the two fixed ones, so a caller key of Content-Type
            // or Connection replaces the value set above.
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
                if (debug) {
                    Log.e(TAG, "key: " + key + ", value:" + headers.get(key));
                }
            }

            int length = 0;
            // The body is copied in 2048-byte chunks; for example, 5000 bytes go out as 2048, 2048
            // and 904.
            byte[] bytes = new byte[2048];
            InputStream is;

            // Upload either the JPEG-compressed bitmap or the raw bytes given to the constructor
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 gives the least JPEG loss. The byte-array constructor skips this
                // step, so its bytes are never re-encoded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bitmapdata = baos.toByteArray();
                is = new ByteArrayInputStream(bitmapdata);
            } else {
                is = new ByteArrayInputStream(bitmapBytes);
            }
            // read returns -1 only after the whole array has been consumed, which ends the copy.
            while ((length = is.read(bytes)) != -1) {
                conn.getOutputStream().write(bytes, 0, length);
            }
            conn.getOutputStream().flush();
            conn.getOutputStream().close();
            is.close();

            // getInputStream() completes the request and waits for the reply. On an error status
            // (400 or above) it throws an IOException, which falls to the catch and yields null.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line reply is joined into one line, which
            // does not affect JSON parsing.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            conn.getInputStream().close();
            if (debug) {
                // The response code is read only for the debug log, after the body has already
                // been read.
                Log.e(TAG, "responseCode: " + conn.getResponseCode());
            }
            conn.disconnect();

            String result = sb.toString();
            if (debug) {
                Log.e(TAG, "result: " + result);
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            // Like an empty reply, null becomes a network error in onPostExecute.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // This runs on the main thread with doInBackground's string; null or empty means nothing
        // usable came back.
        if (StringUtils.isEmpty(result)) {
            listener.onUploadImageResponseNetworkError();
            return;
        }
        Gson gson = new Gson();
        UploadImageResponseEntity entity;
        try {
            entity = gson.fromJson(result, UploadImageResponseEntity.class);
        } catch (Exception e) {
            listener.onUploadImageResponseNetworkError();
            return;
        }
        // Because the comparison ignores case, "SUCCESS" also counts; any other status, even in
        // valid JSON, is reported as a network error.
        if (entity.getStatus().equalsIgnoreCase("success")) {
            listener.onUploadImageResponseSuccess(entity.getData());
        } else {
            listener.onUploadImageResponseNetworkError();
        }
    }

    /**
     * This constructor leaves bitmapBytes null, and doInBackground uses the bitmap whenever it is
     * not null.
     */
    public UploadImageTask(UploadImageResponseListener listener, HashMap<String, String> headers, String serviceUrl, Bitmap bitmap) {
        this.listener = listener;
        this.headers = headers;
        this.serviceUrl = serviceUrl;
        this.bitmap = bitmap;
    }

    /**
     * This constructor leaves bitmap null, so doInBackground sends these bytes as given.
     */
    public UploadImageTask(UploadImageResponseListener listener, HashMap<String, String> headers, String serviceUrl, byte[] bytes) {
        this.listener = listener;
        this.headers = headers;
        this.serviceUrl = serviceUrl;
        bitmapBytes = bytes;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Set this before execute(); the flag controls the header, response code and body logs written
     * on the worker thread.
     */
    public void setDebug(boolean pDebug) {
        debug = pDebug;
    }

    public interface UploadImageResponseListener {
        void onUploadImageResponseNetworkError();

        void onUploadImageResponseSuccess(UploadImageDataEntity entity);
    }
}
