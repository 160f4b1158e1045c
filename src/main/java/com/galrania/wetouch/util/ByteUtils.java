/*
 * Converts between int values and 4-byte big-endian arrays, and slices or searches raw byte
 * arrays. Callers must pass arrays long enough for the indices read.
 */
package com.galrania.wetouch.util;

/**
 * Utility functions for byte array
 */
public abstract class ByteUtils {

    public static int bytesToInt(byte[] src) {
        // Big-endian: {1,2,3,4} gives 0x01020304. src[0] needs no mask because its sign bits are
        // shifted out.
        return ((src[0]) << 24)
                | ((src[1] & 0xFF) << 16)
                | ((src[2] & 0xFF) << 8)
                | ((src[3] & 0xFF));
    }

    public static int bytesToShort(byte[] src) {
        // src[0] is not masked, so a high bit sign-extends: {0xFF,0x01} gives -255.
        return (src[0] << 8)
                | (src[1] & 0xFF);
    }

    public static int indexOf(byte[] src, byte[] dest) {
        // This is a naive scan for the first match. An empty dest returns 0, and a dest longer
        // than src returns -1.
        for (int i = 0; i < src.length - dest.length + 1; i++) {
            boolean found = true;
            for (int j = 0; j < dest.length; j++) {
                if (src[i + j] != dest[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return i;
            }
        }
        return -1;
    }

    public static byte[] intToBytes(int src) {
        byte[] dest = new byte[4];
        dest[0] = (byte) (src >> 24);
        dest[1] = (byte) (src >> 16);
        dest[2] = (byte) (src >> 8);
        dest[3] = (byte) src;
        return dest;
    }

    public static byte[] copyOfRange(byte[] src, int start, int end) {
        // end is exclusive. end less than start throws NegativeArraySizeException.
        byte[] dest = new byte[end - start];
        for (int i = start; i < end; i++) {
            dest[i - start] = src[i];
        }
        return dest;
    }

}
