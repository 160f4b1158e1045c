/*
 * Packs a failed call request's return code and server message into one value, which
 * CallViewModel publishes for CallActivity to hand to ErrorHandler (a negative code also ends
 * the call screen).
 */
package unnamed;

public final class ErrorHelper {

    private ErrorHelper() {
    }

    public static ErrorMessage getErrorMessage(int code, String message) {
        return new ErrorMessage(code, message);
    }

    public static final class ErrorMessage {
        public final int code;
        public final String message;

        ErrorMessage(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
