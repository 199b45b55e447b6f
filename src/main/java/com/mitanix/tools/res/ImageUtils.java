/*
 * Shrinks an image file to fit a size box and a byte limit, and writes it as a JPEG. It first
 * reads only the bounds and picks a power-of-two sample size for a cheap decode. It then scales
 * the decoded bitmap down exactly and recompresses at falling quality until the bytes fit. The
 * file is written only if they do.
 */
package com.mitanix.tools.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mitanix.tools.io.StreamUtils;
import com.mitanix.tools.log.XlcwLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * Decodes path, scales it to fit maxWidth x maxHeight and writes it to outPath as a JPEG of
     * at most maxBytes, lowering the quality from quality in steps of 10 until it fits.
     *
     * @return true when such a file was written
     */
    public static boolean compressImage(String path, int maxWidth, int maxHeight, int quality, long maxBytes, String outPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            XlcwLog.privateE(TAG, "compressImage >> cannot decode " + path);
            return false;
        }
        int sample = 1;
        // Doubles sample while halving once more would still cover both limits: 4000x3000 into
        // 1000x1000 stops at 2, so the decode gives 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        // The scale never exceeds 1, so small images are not enlarged: 2000x1500 gets min(0.5,
        // 0.667) = 0.5, which gives 1000x750.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int q = quality;
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, bytes);
        // Steps down by 10 while the output is still too big and q is above 10: starting at 90 it
        // tries 90, 80, and so on down to 10.
        while (bytes.size() > maxBytes && q > 10) {
            q -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, bytes);
        }
        XlcwLog.privateD(TAG, "compressImage >> " + bitmap.getWidth() + "x" + bitmap.getHeight() + " quality:" + q + " bytes:" + bytes.size());
        // Even the lowest quality tried was too big, so nothing is written.
        if (bytes.size() > maxBytes) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            bytes.writeTo(out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.closeStream(out);
        }
    }
}
