/*
 * Copies what a SurfaceView currently shows into an ARGB_8888 bitmap scaled by a factor, using
 * Android PixelCopy, which needs API 24 or later. All three entry points return early when the API
 * level is too low or the view or its surface is not valid. Each one starts a HandlerThread whose
 * looper receives the copy callback, and the callback ends that thread with quitSafely. The entry
 * points differ only in where the result goes: captureAndSave writes a JPEG file, captureBitmap
 * blocks and returns the bitmap, and captureBitmapAsync hands it to NativeCallBack.
 */
package com.syvibex.screenshot.pixelcopy;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.PixelCopy;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;

public class PixelCopier {

    /**
     * Compile-time true, so doLog always prints.
     */
    public final static boolean enableLog = true;
    private static final String logTag = "UWA_AAR_PixelCopier";

    /**
     * Writes through Log.println at the given priority, for example Log.WARN.
     */
    public static void doLog(String tag, int logType, String content) { if (enableLog) Log.println(logType, tag, content); }

    /**
     * @param sc : SurfaceView
     * @param scale : scale factor
     * @param filePath : save file to
     */

    public static void captureAndSave(SurfaceView sc, float scale, final String filePath){
        // PixelCopy exists only from N (API 24); on older devices the call returns before anything
        // is allocated.
        if (Build.VERSION.SDK_INT < VERSION_CODES.N){
            doLog(logTag, Log.WARN, "Unsupported Usage: VERSION_CODES must be >= 24");
            return;
        }
        // The null check comes first, so a null view never reaches getHolder.
        if (sc==null || !sc.getHolder().getSurface().isValid()){
            // SurfaceView not in correct state
            doLog(logTag, Log.WARN, "Invalid SurfaceView");
            return;
        }
        // Capture to
        final Bitmap bitmap = Bitmap.createBitmap((int)(sc.getWidth()*scale), (int)(sc.getHeight()*scale),
                Bitmap.Config.ARGB_8888);
        // The bitmap above is the view size times scale, truncated toward zero: 1080x2400 at 0.5
        // gives 540x1200. A product below 1 makes a zero dimension, and createBitmap then throws
        // IllegalArgumentException.
        final HandlerThread handlerThread = new HandlerThread("UWA_T_PixelCopier");
        handlerThread.start();
        // Returns at once; the copy result and the file write arrive later on the handler thread,
        // after captureAndSave has returned.
        PixelCopy.request(sc, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                if (copyResult == PixelCopy.SUCCESS) {
                    doLog(logTag, Log.DEBUG, "PixelCopy.SUCCESS:" + bitmap.toString() + " size:" + bitmap.getByteCount());
                    // try-with-resources closes the stream on every path; an existing file at
                    // filePath is overwritten.
                    try (FileOutputStream fos = new FileOutputStream(filePath)) {
                        // JPEG at quality 80; JPEG has no alpha channel, so any transparency in
                        // the bitmap is lost.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

                        doLog(logTag, Log.DEBUG, "Image Saved to: " + filePath);
                    } catch (IOException e) {
                        // A path that cannot be written is logged; the bitmap and the thread are still
                        // released below.
                        doLog(logTag, Log.ERROR, "Image Save Error: " + e);
                    }
                }
                else {
                    doLog(logTag, Log.ERROR, "PixelCopy Error" + copyResult);
                }

                // Runs on both success and failure, freeing the bitmap's pixel memory once the
                // write is done.
                bitmap.recycle();
                // Lets the looper finish any queued messages and then ends the thread, so each
                // call leaves no thread behind.
                handlerThread.quitSafely();
            }
        }, new Handler(handlerThread.getLooper()));
    }

    /**
     * @param sc : SurfaceView
     * @param scale : scale factor
     * @return : bitmap
     */
    // sync
    public static Bitmap captureBitmap(SurfaceView sc, float scale){
        if (Build.VERSION.SDK_INT < VERSION_CODES.N){
            doLog(logTag, Log.WARN, "Unsupported Usage: VERSION_CODES must be >= 24");
            return null;
        }
        if (sc==null || !sc.getHolder().getSurface().isValid()){
            // SurfaceView not in correct state
            doLog(logTag, Log.WARN, "Invalid SurfaceView");
            return null;
        }
        // Capture to
        final Bitmap bitmap = Bitmap.createBitmap((int)(sc.getWidth()*scale), (int)(sc.getHeight()*scale),
                Bitmap.Config.ARGB_8888);
        // Start time for the elapsed-time log, which therefore includes the wait in join.
        final long start = System.currentTimeMillis();
        final HandlerThread handlerThread = new HandlerThread("UWA_T_PixelCopier");
        handlerThread.start();
        PixelCopy.request(sc, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                if (copyResult == PixelCopy.SUCCESS) {
                    doLog(logTag, Log.DEBUG, "PixelCopy.SUCCESS:" + bitmap.toString() + " size:" + bitmap.getByteCount());
                }
                else {
                    doLog(logTag, Log.ERROR, "PixelCopy Error" + copyResult);
                }

                // The bitmap is not recycled here because it is returned to the caller, who then
                // owns it.
                handlerThread.quitSafely();
            }
        }, new Handler(handlerThread.getLooper()));

        try {
            // join waits for the handler thread to end, and that happens only after the callback
            // calls quitSafely, so the method returns after the copy has finished. If the waiting
            // thread is interrupted, the trace is printed and the bitmap is returned without
            // waiting for the copy.
            handlerThread.join();
        } catch (Exception e){
            e.printStackTrace();
        }
        doLog(logTag, Log.DEBUG, "Time elapsed ms:" + (System.currentTimeMillis() - start));
        // Returned whatever copyResult was; only the log shows whether the copy succeeded.
        return bitmap;
    }

    /**
     * @param sc : SurfaceView
     * @param scale : scale factor
     */

    public static void captureBitmapAsync(SurfaceView sc, float scale){
        if (Build.VERSION.SDK_INT < VERSION_CODES.N){
            doLog(logTag, Log.WARN, "Unsupported Usage: VERSION_CODES must be >= 24");
            return;
        }
        if (sc==null || !sc.getHolder().getSurface().isValid()){
            // SurfaceView not in correct state
            doLog(logTag, Log.WARN, "Invalid SurfaceView");
            return;
        }
        // Capture to
        final Bitmap bitmap = Bitmap.createBitmap((int)(sc.getWidth()*scale), (int)(sc.getHeight()*scale),
                Bitmap.Config.ARGB_8888);
        // Same flow as captureAndSave, but the result goes to native code instead of a file.
        final HandlerThread handlerThread = new HandlerThread("UWA_PixelCopier");
        handlerThread.start();
        PixelCopy.request(sc, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                if (copyResult == PixelCopy.SUCCESS) {
                    doLog(logTag, Log.DEBUG, "PixelCopy.SUCCESS:" + bitmap.toString() + " size:" + bitmap.getByteCount());
                    // Runs on the handler thread, and the bitmap is recycled as soon as this
                    // returns, so native code must finish with it during the call.
                    NativeCallBack(bitmap);
                }
                else {
                    doLog(logTag, Log.ERROR, "PixelCopy Error" + copyResult);
                }

                bitmap.recycle();
                handlerThread.quitSafely();
            }
        }, new Handler(handlerThread.getLooper()));
    }

    /**
     * Implemented in a native library that must be loaded and bound before this is called;
     * otherwise the JVM throws UnsatisfiedLinkError.
     */
    public native static void NativeCallBack(final Bitmap currentFrameBitmap);

}
