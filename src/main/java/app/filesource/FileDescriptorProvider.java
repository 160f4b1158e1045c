/*
 * Opens a file path as an input stream during construction and keeps that stream's FileDescriptor
 * for getDescriptor. If either step fails, the error is logged, passed to the listener and the
 * descriptor is left unset.
 */
package app.filesource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import logging.Logger;

public class FileDescriptorProvider implements DescriptorProvider {

    /**
     * Stays null whenever the constructor returned early, so callers of getDescriptor must handle
     * null.
     */
    private FileDescriptor descriptor;
    // Keeps the stream that owns the descriptor reachable for as long as this provider is.
    private FileInputStream inputStream;
    private static final String TAG = "b";

    // Opens the file and keeps its descriptor; failures are logged and reported to the listener.
    public FileDescriptorProvider(String file, Logger log, ErrorListener listener) {
        File file1 = new File(file);
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file1);
        } catch (FileNotFoundException e) {
            log.error(TAG, "Unable to find file", e);
            listener.onError(e);
            // Returning here skips getFD, so no descriptor is ever stored for this instance.
            return;
        }
        FileDescriptor fd = null;
        try {
            fd = stream.getFD();
        } catch (IOException e) {
            log.error(TAG, "Unable to read input file", e);
            listener.onError(e);
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            return;
        }
        inputStream = stream;
        descriptor = fd;
    }

    @Override
    public FileDescriptor getDescriptor() {
        return descriptor;
    }
}
