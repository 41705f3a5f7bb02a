// Stand-in for the GDT ad SDK's BitmapUtil: only the members this app calls.
package com.qq.e.comm.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes base64 image data (line breaks allowed). Returns null when the text is not base64
     * or the bytes are not an image.
     */
    public static Bitmap decodeBase64(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
