// Stand-in for the uCrop image cropping library. No crop screen: start() decodes the source image,
// crops its centre to the aspect ratio, scales it down to fit the maximum size, writes it as JPEG to
// the destination file and then hands the result to the activity's onActivityResult on the main
// thread, as the crop activity's result would arrive: RESULT_OK with the output URI, or
// RESULT_ERROR (96) with the error.
package com.ralrovia.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.ralrovia.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.ralrovia.ucrop.Error";

    private final Uri source;
    private final Uri destination;
    private float aspectX, aspectY;
    private int maxWidth, maxHeight;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void start(Activity activity) {
        start(activity, REQUEST_CROP);
    }

    /**
     * Unlike uCrop, whose start opens its crop screen for the user to frame the picture, this
     * always takes the centred region with no user choice, and it reaches onActivityResult by
     * reflection rather than through the activity framework.
     */
    public void start(final Activity activity, final int requestCode) {
        Log.d("UCrop", "start " + source + " -> " + destination + " aspect " + aspectX + ":" + aspectY
                + " max " + maxWidth + "x" + maxHeight);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                int resultCode;
                try {
                    Bitmap image;
                    try (InputStream in = activity.getContentResolver().openInputStream(source)) {
                        image = BitmapFactory.decodeStream(in);
                    }
                    if (image == null) {
                        throw new IllegalArgumentException("not an image: " + source);
                    }
                    int w = image.getWidth(), h = image.getHeight();
                    if (aspectX > 0 && aspectY > 0) {
                        // For a 4000x3000 image at 1:1, cw = min(4000, 3000) = 3000 and ch =
                        // min(3000, 4000) = 3000, so a 3000x3000 square is cut starting at x 500,
                        // y 0.
                        int cw = Math.min(w, Math.round(h * aspectX / aspectY));
                        int ch = Math.min(h, Math.round(w * aspectY / aspectX));
                        image = Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch);
                        w = cw;
                        h = ch;
                    }
                    if (maxWidth > 0 && maxHeight > 0 && (w > maxWidth || h > maxHeight)) {
                        float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
                        image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)),
                                Math.max(1, Math.round(h * scale)), true);
                    }
                    try (OutputStream out = new FileOutputStream(destination.getPath())) {
                        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    result.putExtra(EXTRA_OUTPUT_URI, destination);
                    resultCode = Activity.RESULT_OK;
                } catch (Exception e) {
                    result.putExtra(EXTRA_ERROR, e);
                    resultCode = RESULT_ERROR;
                }
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, requestCode, resultCode, result);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent intent) {
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }
}
