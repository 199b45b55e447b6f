/*
 * Short-lived activity that launches the camera or the image picker and waits for its result. It
 * then decodes a QR code from the image with ZXing, hands the text to the callback CodeScanner
 * stored, and finishes. The camera writes to a fixed cache file exposed through FileProvider,
 * while the picker returns a content URI. Every path, including cancel and errors, ends in
 * deliver, which clears the callback after taking it.
 */
package com.mitanix.scancode.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mitanix.tools.io.StreamUtils;
import com.mitanix.tools.log.XlcwLog;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;

/**
 * Takes a camera picture (MODE_CAMERA) or a picked image (MODE_PICTURE), decodes the QR code in
 * it and hands the text ("" when none was found or the user cancelled) to CodeScanner's callback.
 */
public class ScanActivity extends Activity {
    private static final String TAG = "ScanActivity";
    static final String EXTRA_MODE = "scan_mode";
    static final String MODE_CAMERA = "camera";
    static final String MODE_PICTURE = "picture";
    private static final int REQUEST_SCAN = 1001;
    /**
     * The longest side after downsampling; it bounds the pixel array that decode allocates.
     */
    private static final int MAX_SIDE = 1600;

    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MODE_CAMERA.equals(getIntent().getStringExtra(EXTRA_MODE))) {
            // Rebuilt on every create, including after the system recreates the activity, because
            // onActivityResult needs it; each scan overwrites the same cache file.
            imageUri = FileProvider.getUriForFile(this, getPackageName(), new File(getCacheDir(), "scan_code.jpg"));
        }
        // A recreated activity already has its camera or picker running, and launching again would
        // start a second one.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (imageUri != null) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        try {
            // If no app can handle the intent, the exception ends the scan with "".
            startActivityForResult(intent, REQUEST_SCAN);
        } catch (Exception e) {
            XlcwLog.protectedE(TAG, "onCreate >> " + e);
            deliver("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        if (resultCode != RESULT_OK) {
            deliver("");
            return;
        }
        // Camera mode reads its own file and picker mode reads the returned URI; a null URI fails
        // inside decode and reads as "".
        deliver(decode(imageUri != null ? imageUri : (data == null ? null : data.getData())));
    }

    private void deliver(String result) {
        XlcwLog.protectedD(TAG, "deliver >> " + result);
        ScanResultCallback cb = CodeScanner.callback;
        // Cleared before the call, so a callback that starts a new scan keeps the new callback it
        // set.
        CodeScanner.callback = null;
        if (cb != null) {
            cb.scanFinish(result);
        }
        finish();
    }

    private String decode(Uri uri) {
        try {
            Bitmap bitmap = loadBitmap(uri);
            if (bitmap == null) {
                return "";
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // ZXing reads the ARGB pixels as luminance, and the TRY_HARDER hint spends more time
            // searching for a code.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            return new QRCodeReader().decode(binaryBitmap,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            XlcwLog.protectedW(TAG, "decode >> no QR code: " + e);
        } catch (Exception e) {
            XlcwLog.protectedE(TAG, "decode >> " + e);
        }
        return "";
    }

    /**
     * Decodes the image scaled down by a power of two until its longer side is at most MAX_SIDE.
     */
    private Bitmap loadBitmap(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the size and consumes the stream, so a second stream is opened
        // for the pixels.
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        StreamUtils.closeStream(in);
        options.inSampleSize = 1;
        // Integer division: for a 4000x3000 image the longer side goes 4000, 2000, 1000, so the
        // loop stops at inSampleSize 4 and the bitmap is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            StreamUtils.closeStream(in);
        }
    }
}
