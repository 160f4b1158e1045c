/*
 * Records audio into a timestamped file in the external cache after checking the record-audio
 * permission. ensurePermission runs its callback at once only when the permission is already
 * granted; otherwise it starts a system request, and the grant result comes back through the
 * activity's permission callback, never through onPermissionEnable. startRecording stores one
 * MediaRecorder in the object and stopRecording stops and releases that same one. Callers
 * therefore have to pair each start with a stop, because a second start replaces the stored
 * recorder.
 */
package com.galrania.wetouch.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galrania.wetouch.R
import java.io.File
import java.io.IOException

object AudioRecorder {
    private var mediaRecorder: MediaRecorder? = null

    private fun hasPermission(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun createAudioFile(activity: Activity): File {
        val dir = File(activity.externalCacheDir, "audio")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, "audio_${System.currentTimeMillis()}.m4a")
        // A file with the same millisecond timestamp is deleted first, so createNewFile always
        // yields an empty file.
        if (file.exists()) file.delete()
        // An IOException is only logged, and the File is still returned even if it was not created
        // on disk.
        try {
            file.createNewFile()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
        return file
    }

    private fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    private fun shouldShowRationale(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.RECORD_AUDIO
        )
    }

    fun ensurePermission(
        activity: Activity, onPermissionEnable: (Unit) -> Unit
    ) {
        val permissions = arrayOf<String>(
            Manifest.permission.RECORD_AUDIO
        )

        // 2002 is the request code of the record-audio permission request
        if (hasPermission(activity, permissions[0])) {
            onPermissionEnable.invoke(Unit)
        } else {
            if (shouldShowRationale(activity)) {
                // When a rationale is due, the permission request is sent only after the user taps
                // OK. Dismissing the dialog another way sends no request.
                AlertDialog.Builder(activity)
                    .setMessage(R.string.calling_permission_message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        requestPermissions(activity, permissions, 2002)
                    }.show()
            } else requestPermissions(activity, permissions, 2002)
        }
    }

    fun startRecording(activity: Activity): File? {
        val file = createAudioFile(activity)
        val path = file.path ?: ""
        // The recorder is set up only for a non-empty path. The ignoreCase flag has no effect when
        // comparing with an empty string.
        if (!path.equals("", true)) {
            try {
                // API 31 and newer use the constructor that takes a context. Older versions use
                // the no-argument constructor.
                mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    MediaRecorder(activity)
                } else {
                    MediaRecorder()
                }

                // MediaRecorder requires this order: source, then format, then encoder, then
                // output file, then prepare, then start. Reordering these calls makes the platform
                // throw an IllegalStateException, which the catch below turns into a null result.
                mediaRecorder?.setAudioSource(1)
                mediaRecorder?.setOutputFormat(2)
                mediaRecorder?.setAudioEncoder(3)
                mediaRecorder?.setOutputFile(path)
                // 1000 * 30 = 30,000 ms, so recording stops itself after 30 seconds.
                mediaRecorder?.setMaxDuration(1000 * 30)
                mediaRecorder?.prepare()
                // Runtime recorder errors only show a toast with the what and extra codes, and the
                // recorder is left as it is.
                mediaRecorder?.setOnErrorListener { mr, what, extra ->
                    Toast.makeText(activity, "Error = [$what $extra]", Toast.LENGTH_SHORT).show()
                }

                mediaRecorder?.start()
            } catch (exception: Exception) {
                // Any setup failure returns null, but the empty file created above stays in the
                // cache.
                exception.printStackTrace()
                mediaRecorder?.release()
                mediaRecorder = null
                return null
            }
        }

        return file
    }

    fun stopRecording() {
        // Exceptions from stop are logged and not rethrown, so callers never see a failure here.
        // The recorder is released either way.
        try {
            mediaRecorder?.stop()
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            mediaRecorder?.release()
            mediaRecorder = null
        }
    }
}
