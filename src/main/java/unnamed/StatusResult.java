/*
 * Outcome of a call-rating request as CallRatingFragment reads it: the Status, the network error
 * type for ERROR, and the server's return code and text for FAILED.
 */
package unnamed;

import com.galrania.wetouch.webservice.ErrorType;

public class StatusResult {
    public final Status status;
    public final ErrorType message;
    public final int code;
    public final String details;

    public StatusResult(Status status, ErrorType message, int code, String details) {
        this.status = status;
        this.message = message;
        this.code = code;
        this.details = details;
    }
}
