/*
 * Stand-in for Firebase Performance's FirebasePerfUrlConnection (firebase-perf is not served to
 * this build). It measures nothing: instrument returns the connection it is given.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
