/*
 * Uploaded files of the stand-in: the app's binary image upload (helper/BinaryUploadTask: a raw
 * JPEG PUT to https://upload.example/binary-upload, or /binary-upload-feed for a post) is kept in
 * State.files and answered with the app's UploadImageResponseEntity, {"status":"success","data":
 * {"image_path":...,"image_mobile_url":...}}; the app then names the file by its image_path.
 * Each file is served back at https://upload.example/files/<image_path> for the app's image loaders.
 * The chat's photo and voice uploads (media/image/UploadImageTask, media/audio/UploadAudioTask: a
 * JSON POST of the Base64 file as imageData or audioData to /prod/wt of the image- or audio-upload
 * host) are kept the same way and answered with {"returncode":1,"url":...}.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

final class Files {
    static final String HOST = "https://upload.example";

    private final State state;

    Files(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("PUT", "/binary-upload", call -> upload(call, "profile/"));
        standIn.on("PUT", "/binary-upload-feed", call -> upload(call, "feed/"));
        standIn.on("GET", "/files/*", this::download);
        standIn.on("POST", "/prod/wt", this::uploadMedia);
    }

    /** The URL at which a stored file is served. */
    static String url(String path) {
        return HOST + "/files/" + path;
    }

    private Object upload(Call call, String folder) throws Exception {
        if (call.body.length == 0) {
            return StandIn.map("status", "fail");
        }
        String id = state.newFileId();
        String path = folder + id + ".jpg";
        state.files.put(path, call.body);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(call.body)) {
            md5.append(String.format("%02x", b));
        }
        String url = url(path);
        return StandIn.map("status", "success", "data", StandIn.map(
                "image_id", id, "image_host", HOST, "image_path", path, "image_suffix", "jpg",
                "image_mobile_url", url, "image_desktop_url", url, "image_original_url", url,
                "image_original_md5", md5.toString(),
                "image_upload_ts", String.valueOf(System.currentTimeMillis() / 1000),
                "image_upload_datetime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
    }

    private Object uploadMedia(Call call) {
        JsonObject body = StandIn.GSON.fromJson(new String(call.body, StandardCharsets.UTF_8), JsonObject.class);
        boolean image = body != null && body.has("imageData");
        String data = body == null ? null : image ? body.get("imageData").getAsString()
                : body.has("audioData") ? body.get("audioData").getAsString() : null;
        byte[] bytes = data == null ? new byte[0] : Base64.getMimeDecoder().decode(data);
        if (bytes.length == 0) {
            return StandIn.fail(-1, "Nothing was uploaded.");
        }
        String path = image ? "chat/" + state.newFileId() + ".jpg" : "audio/" + state.newFileId() + ".m4a";
        state.files.put(path, bytes);
        Map<String, Object> reply = StandIn.reply(1, "", null);
        reply.put("url", url(path));
        return reply;
    }

    private Object download(Call call) {
        String path = call.path.substring("/files/".length());
        byte[] bytes = state.files.get(path);
        return bytes == null ? null : new StandIn.Blob(path.endsWith(".m4a") ? "audio/mp4" : "image/jpeg", bytes);
    }
}
