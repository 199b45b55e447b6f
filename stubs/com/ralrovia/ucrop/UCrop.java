// Stand-in for the uCrop image cropping library. No crop screen: start() copies the source image
// unchanged to the destination file (the aspect ratio and maximum size are only logged) and then
// hands the result to the activity's onActivityResult on the main thread, as the crop activity's
// result would arrive: RESULT_OK with the output URI, or RESULT_ERROR (96) with the error.
package com.ralrovia.ucrop;

import android.app.Activity;
import android.content.Intent;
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

    public void start(final Activity activity, final int requestCode) {
        Log.d("UCrop", "start " + source + " -> " + destination + " aspect " + aspectX + ":" + aspectY
                + " max " + maxWidth + "x" + maxHeight);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                int resultCode;
                try (InputStream in = activity.getContentResolver().openInputStream(source);
                     OutputStream out = new FileOutputStream(destination.getPath())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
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
