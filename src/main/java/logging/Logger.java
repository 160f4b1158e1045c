/*
 * Receives the errors that FileDescriptorProvider reports, each with a tag, a message and the
 * exception that caused it.
 */
package logging;

public interface Logger {
    void error(String tag, String message, Throwable error);
}
