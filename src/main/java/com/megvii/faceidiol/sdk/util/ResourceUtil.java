/*
 * Reads a raw resource fully into memory.
 */
package com.megvii.faceidiol.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {

    /**
     * The whole raw resource, or null when it cannot be read.
     */
    public static byte[] readRawResource(Context context, int resId) {
        // try-with-resources closes the stream on both the normal path and the exception path.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; each pass copies only the n bytes just
            // read, so a short last chunk is not padded.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
