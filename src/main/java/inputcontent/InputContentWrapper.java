/*
 * Holds a platform InputContentInfo behind a private interface and forwards each call to it
 * unchanged. wrap gives null for null input and otherwise casts the object, so passing any other
 * type fails there with a ClassCastException. getInputContentInfo hands back the same object that
 * was wrapped, and getDescription2 returns the description.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentWrapper {
    /**
     * Every wrapper call goes through this interface, and PlatformInfoImpl is its only
     * implementation.
     */
    private interface InfoApi {
        Object getInputContentInfo();

        Uri getContentUri();

        void requestPermission();

        Uri getLinkUri();

        ClipDescription getDescription();
    }

    private static final class PlatformInfoImpl implements InfoApi {
        final InputContentInfo info;

        PlatformInfoImpl(Object inputContentInfo) {
            info = (InputContentInfo) inputContentInfo;
        }

        public Object getInputContentInfo() {
            return info;
        }

        public Uri getContentUri() {
            return info.getContentUri();
        }

        public void requestPermission() {
            info.requestPermission();
        }

        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        public ClipDescription getDescription() {
            return info.getDescription();
        }
    }

    private final InfoApi info;

    private InputContentWrapper(InfoApi feature) {
        info = feature;
    }

    /**
     * Takes Object rather than InputContentInfo, and null input gives a null wrapper instead of an
     * exception.
     */
    public static InputContentWrapper wrap(Object inputContentInfo) {
        return inputContentInfo == null ? null : new InputContentWrapper(new PlatformInfoImpl(inputContentInfo));
    }

    public Object getInputContentInfo() {
        return info.getInputContentInfo();
    }

    public Uri getContentUri() {
        return info.getContentUri();
    }

    public void requestPermission() {
        info.requestPermission();
    }

    public Uri getLinkUri() {
        return info.getLinkUri();
    }

    public ClipDescription getDescription2() {
        return info.getDescription();
    }
}
