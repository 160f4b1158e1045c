/*
 * Sends a list of Bundles across a Binder connection in pages that stay near the IPC size limit.
 * The serving side copies the list once. It answers transaction code 1 with as many bundles as
 * fit, starting at the index the caller sent. fetchBundles, on the client side, repeats that
 * transaction and advances the index by each bundle it receives until the reply reports that none
 * remain.
 */
package app.media.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.common.collect.ImmutableList;

import java.util.List;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

public final class BundleListBinder extends Binder {
    /**
     * Per-reply size budget: the platform's suggested IPC maximum on API 30 and later, otherwise
     * 65536 bytes.
     */
    private static final int maxBytes = Util.SDK_INT >= 30 ? IBinder.getSuggestedMaxIpcSizeBytes() : 65536;
    private final ImmutableList bundles;

    public BundleListBinder(List list) {
        // The copy fixes the served contents even if the caller's list changes later;
        // ImmutableList.copyOf rejects null elements.
        this.bundles = ImmutableList.copyOf(list);
    }

    // Reply protocol: 1 = a bundle follows, 2 = more bundles remain, 0 = all bundles sent.
    public static ImmutableList fetchBundles(IBinder iBinder) {
        ImmutableList.Builder builder = ImmutableList.builder();
        int index = 0;
        int status = 1;
        while (status != 0) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInt(index);
                try {
                    iBinder.transact(1, data, reply, 0);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
                // Reads status markers until one is not 1. A 2 leaves status nonzero, so the outer
                // loop asks again from the updated index; a 0 ends it.
                while (true) {
                    status = reply.readInt();
                    if (status != 1) {
                        break;
                    }
                    builder.add((Bundle) Assertions.checkNotNull(reply.readBundle()));
                    index++;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
        return builder.build();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        // Without a reply parcel there is nowhere to write, so the transaction reports failure.
        if (reply == null) {
            return false;
        }
        int size = this.bundles.size();
        int index;
        // The size check runs before each write, so an empty reply takes at least one bundle, and
        // a reply can overrun the budget by one bundle. Example: with five bundles of which three
        // fit, the reply is 1,b0,1,b1,1,b2,2; the client then sends 3 and gets 1,b3,1,b4,0.
        for (index = data.readInt(); index < size && reply.dataSize() < maxBytes; index++) {
            reply.writeInt(1);
            reply.writeBundle((Bundle) this.bundles.get(index));
        }
        reply.writeInt(index < size ? 2 : 0);
        return true;
    }
}
