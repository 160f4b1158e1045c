/*
 * Builds base URLs from the host type held in AppSettings, reading it on every call so a changed
 * setting takes effect at once. API hosts differ for develop, test and production, while the node
 * and socket hosts send test to the production host. Path helpers only append the caller's path to
 * a base. The upload hosts are fixed and ignore the environment. HostType maps a stored setting
 * string back to its enum constant.
 */
package com.galrania.wetouch.webservice;

import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.util.StringUtils;

/**
 * 進行服務虛擬機(Service host)或路徑(Service path)的管理，目前分成三種環境：開發，測試，正式。
 */
public class WebServiceHostCenter
{
    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";
    private static final String WS_SCHEME = "ws";
    private static final String WSS_SCHEME = "wss";

    private static final String DEV_API_HOST = "apidev.service.example";
    private static final String PRD_API_HOST = "api.service.example";
    private static final String TEST_API_HOST = "api0.service.example";

    private static final String DEV_NODE_HOST = "devnode.service.example";
    private static final String PRD_NODE_HOST = "node.service.example";

    private static final String DEV_SOCKET_HOST = "devws.service.example";
    private static final String PRD_SOCKET_HOST = "ws.service.example";

    public static final String UPLOAD_AUDIO_PATH = "iput.service.example/binary-upload-audio";

    public static String getAndyServiceHost()
    {
        String host = "";

        // Any host type not listed, as well as DEVELOP, falls to the develop node host.
        switch (AppSettings.getInstance().getHostType())
        {
            // Test shares the production node host; only develop gets its own.
            case TEST:
            case PRODUCTION:
                host = HTTPS_SCHEME + "://" + PRD_NODE_HOST;
                break;
            case DEVELOP:
            default:
                host = HTTPS_SCHEME + "://" + DEV_NODE_HOST;
                break;
        }

        return host;
    }

    /**
     * 取得目前服務的虛擬機位址(Service host)
     */
    public static String getServiceHost()
    {
        String host = "";

        switch (AppSettings.getInstance().getHostType())
        {
            // The API is the only family with a separate test host.
            case TEST:
                host = HTTPS_SCHEME + "://" + TEST_API_HOST;
                break;
            case PRODUCTION:
                host = HTTPS_SCHEME + "://" + PRD_API_HOST;
                break;
            case DEVELOP:
            default:
                host = HTTPS_SCHEME + "://" + DEV_API_HOST;
                break;
        }

        return host;
    }

    /**
     * 取得目前服務的虛擬機位址(Service host)及路徑(Service path)
     */
    public static String getServiceHostPath(String path)
    {
        // Plain concatenation: with the production type, the path /user/login gives the production
        // API base followed by /user/login. A path without a leading slash would run straight into
        // the host name.
        return getServiceHost() + path;
    }

    public static String getNodeHost(String path)
    {
        return getAndyServiceHost() + path;
    }

    public static String getSocketServiceHost()
    {
        String host = "";

        switch (AppSettings.getInstance().getHostType())
        {

            case TEST:
            case PRODUCTION:
                // The socket base uses the http scheme, and test again maps to production.
                host = HTTP_SCHEME + "://" + PRD_SOCKET_HOST;
                break;
            case DEVELOP:
            default:
                host = HTTP_SCHEME + "://" + DEV_SOCKET_HOST;
                break;
        }

        return host;
    }

    public static String getUploadAudioServiceHost()
    {
        String host = "";
        host = "https://audio-upload.service.example/prod/wt";
        return host;
    }

    public static String getUploadImageServiceHost()
    {
        String host = "";
        host = "https://image-upload.service.example/prod/wt";
        return host;
    }

    public static String getUploadAudioPath()
    {
        // UPLOAD_AUDIO_PATH already holds both host and path, so only the scheme is put in front.
        return HTTPS_SCHEME + "://" + UPLOAD_AUDIO_PATH;
    }

    public enum HostType
    {
        /**
         * Each constant keeps the display string that getHostType matches against.
         */
        DEVELOP("Develop"), TEST("Test"), PRODUCTION("Production");

        private String hostTypeString;

        HostType(String hostTypeString)
        {
            this.hostTypeString = hostTypeString;
        }

        public String getHostTypeString()
        {
            return this.hostTypeString;
        }

        /**
         * Walks the constants in declaration order and returns the first whose display string
         * StringUtils.isEqual accepts, so Test gives TEST. It returns null when nothing matches.
         */
        public static HostType getHostType(String hostTypeString)
        {
            HostType result = null;

            for (HostType hostType : HostType.values())
            {
                if (StringUtils.isEqual(hostType.getHostTypeString(), hostTypeString))
                {
                    result = hostType;
                    break;
                }
            }

            return result;
        }
    }
}
