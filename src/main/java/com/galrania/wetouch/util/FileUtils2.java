/*
 * Reads or writes a whole file as a byte array through buffered streams. I/O errors are printed,
 * not thrown, so callers get no failure signal.
 */
package com.galrania.wetouch.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileUtils2 {

    public static byte[] readBytes(File file) {
        // The buffer is sized from file.length(). A missing file reports length 0, so it yields an
        // empty array after the caught FileNotFoundException.
        byte[] buffer = new byte[(int) file.length()];
        BufferedInputStream ios = null;
        try {
            ios = new BufferedInputStream(new FileInputStream(file));
            // Only a single read call is made to fill the buffer.
            ios.read(buffer, 0, buffer.length);
            ios.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ios != null) {
                try {
                    ios.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    public static void writeBytes(File file, byte[] byteArray) {
        BufferedOutputStream bos = null;
        try {
            // FileOutputStream without an append flag truncates an existing file.
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(byteArray);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    // Flushing in finally pushes buffered bytes to disk even if write threw
                    // partway.
                    try {
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
