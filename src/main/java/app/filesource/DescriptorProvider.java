/*
 * Supplies a FileDescriptor and declares a callback for reporting exceptions.
 */
package app.filesource;

import java.io.FileDescriptor;

public interface DescriptorProvider {
    FileDescriptor getDescriptor();

    interface ErrorListener {
        void onError(Exception e);
    }
}
