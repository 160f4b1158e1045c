/*
 * Turns a file-scheme Uri into a File and throws IllegalArgumentException when the scheme is wrong
 * or the path is null.
 */
package app.net.uri

import android.net.Uri
import java.io.File

object UriUtils {
    @JvmStatic
    fun Uri.toFile(): File {
        require(scheme == "file") {
            "Uri lacks 'file' scheme: $this"
        }
        val path = requireNotNull(path) {
            "Uri path is null: $this"
        }
        return File(path)
    }
}
