/*
 * Stand-in for androidx.media3.common.Bundleable, an interface of media3-common up to 1.3 that the
 * media3 1.11.1 in the build no longer has. Only what app.media.common.Version uses: toBundle.
 */
package androidx.media3.common;

import android.os.Bundle;

public interface Bundleable {
    Bundle toBundle();
}
