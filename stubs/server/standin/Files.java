/*
 * Uploaded files of the stand-in: the app's binary image upload (helper/BinaryUploadTask: a raw
 * JPEG PUT to https://upload.example/binary-upload, or /binary-upload-feed for a post) is kept in
 * State.files and answered with the app's UploadImageResponseEntity, {"status":"success","data":
 * {"image_path":...,"image_mobile_url":...}}; the app then names the file by its image_path.
 * Each file is served back at https://upload.example/files/<image_path> for the app's image loaders.
 */
package standin;

import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class Files {
    static final String HOST = "https://upload.example";

    private final State state;

    Files(StandIn standIn) {
        this.state = standIn.state;
        standIn.on("PUT", "/binary-upload", call -> upload(call, "profile/"));
        standIn.on("PUT", "/binary-upload-feed", call -> upload(call, "feed/"));
        standIn.on("GET", "/files/*", this::download);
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

    private Object download(Call call) {
        byte[] bytes = state.files.get(call.path.substring("/files/".length()));
        return bytes == null ? null : new StandIn.Blob("image/jpeg", bytes);
    }
}
