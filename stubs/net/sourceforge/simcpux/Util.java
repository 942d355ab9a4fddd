// Working replacement of the WeChat demo helper net.sourceforge.simcpux.Util, written from the app's callers.
package net.sourceforge.simcpux;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具：把缩略图压成字节数组。
 */
public class Util {

    /**
     * Compresses the bitmap as PNG into a byte array; the bitmap is recycled afterwards when
     * needRecycle is true.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
