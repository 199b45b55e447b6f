/*
 * Lets a caller pick one photo from the device gallery, optionally crop it with UCrop, preview it
 * and get it back as a JPEG file path. showSelectPicture stores the callback in a static field and
 * starts the activity, whose onCreate sizes the window, hides the layout and launches the gallery
 * picker at once. Picker and crop results both pass through doActivityResult into
 * updateImageViewWithPicUri, which decodes, shows and reveals the image. Confirm writes the bitmap
 * to the external cache and reports the path, cancel or backing out reports failure, and each
 * report clears the callback.
 */
package com.ralrovia.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralrovia.ucrop.UCrop;
import com.mitanix.tools.io.StreamUtils;
import com.mitanix.tools.log.XlcwLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选择相册照片截图
 */
public class SelectPictureActivity extends Activity {
    public static final int REQUEST_CODE_PHOTO_ALBUM = 197001;
    private static final String TAG = "SelectPictureActivity";
    /**
     * Static so showSelectPicture can hand it over before the activity instance exists; it is set
     * before startActivity and nulled after each complete or fail call, so a later event reports
     * nothing.
     */
    private static SelectPictureCallback selectPictureCallback;
    private ImageView imageView;
    private Bitmap picBitmap;
    private View rootView;
    private Uri albumPicUri;

    private void doActivityResult(int requestCode, int resultCode, Intent data) {
        XlcwLog.protectedI(TAG, "doActivityResult >> requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);

        if (requestCode == REQUEST_CODE_PHOTO_ALBUM) {
            // Backing out of the picker closes this screen and fails the request, as cancel does.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
                if (selectPictureCallback != null) {
                    selectPictureCallback.fail();
                    selectPictureCallback = null;
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // The chosen image's URI becomes both the preview source and the input for a later
                // crop.
                Uri uri = data.getData();
                updateImageViewWithPicUri(uri);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // UCrop crop request
            if (resultCode == RESULT_OK) {
                // The cropped file's URI replaces albumPicUri, so pressing edit again crops the
                // already cropped image.
                Uri cropUri = UCrop.getOutput(data);
                updateImageViewWithPicUri(cropUri);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                // UCrop crop error
                UCrop.getError(data);
            }
        }
    }

    @Override
    public void finish() {
        // Cancel and backing out call finish and confirm calls it after returnImgToGame; this
        // guard keeps a second call from reaching super.finish.
        if (isFinishing()) {
            return;
        }
        super.finish();
    }

    /**
     * 调用系统的图库来选取图片
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM);
    }

    private void returnImgToGame(Bitmap bitmap) {
        try {
            // A millisecond timestamp gives each call its own name, such as pic_<millis>.jpg in
            // the external cache directory.
            File picFile = new File(this.getExternalCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
            if (picFile.exists()) {
                picFile.delete();
            }
            picFile.createNewFile();
            XlcwLog.protectedD(TAG, "returnImgToGame >> picFile:" + picFile.getAbsolutePath());
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picFile))) {
                // Full quality JPEG; the stream is closed by try-with-resources after the flush.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
            if (selectPictureCallback != null) {
                selectPictureCallback.complete(picFile.getAbsolutePath());
                selectPictureCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (selectPictureCallback != null) {
                selectPictureCallback.fail();
                selectPictureCallback = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = View.inflate(this, R.layout.select_picture_activity, null);

        // 按照屏幕宽高计算Activity的实际宽高
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metric);
            // Integer division comes first: for a 1080x2400 display, width is 1080/5*3 = 648 and
            // height is 2400/10*9 = 2160.
            lp.width = metric.widthPixels / 5 * 3;
            lp.height = metric.heightPixels / 10 * 9;
            window.setAttributes(lp);
        }
        // Kept hidden so only the picker shows until updateImageViewWithPicUri has a result.
        rootView.setVisibility(View.GONE);
        setContentView(rootView);

        // Starting the picker before the views are bound is fine because its result arrives only
        // after onCreate returns.
        pickPhoto();

        imageView = findViewById(R.id.select_picture_imageview);

        findViewById(R.id.select_picture_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

                if (selectPictureCallback != null) {
                    selectPictureCallback.fail();
                    selectPictureCallback = null;
                }
            }
        });
        findViewById(R.id.select_picture_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                returnImgToGame(picBitmap);
                finish();
            }
        });
        findViewById(R.id.select_picture_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh cache file is the crop destination; UCrop reports back through
                // onActivityResult with UCrop.REQUEST_CROP.
                File picFile = new File(SelectPictureActivity.this.getExternalCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
                Uri destUri = Uri.fromFile(picFile);
                UCrop.of(albumPicUri, destUri).start(SelectPictureActivity.this);
            }
        });
    }

    private void updateImageViewWithPicUri(Uri albumPicUri) {
        // Stored before the null check, so a null URI also clears the source that edit would crop.
        this.albumPicUri = albumPicUri;

        if (albumPicUri == null) {
            return;
        }

        InputStream is = null;
        try {
            is = this.getContentResolver().openInputStream(albumPicUri);
            if (is != null) {
                // decodeStream yields null for undecodable data; if opening the stream throws
                // instead, picBitmap keeps its previous bitmap.
                picBitmap = BitmapFactory.decodeStream(is);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            StreamUtils.closeStream(is);
        }
        if (picBitmap != null && imageView != null) {
            imageView.setImageBitmap(picBitmap);
        }
        // Shown even when decoding failed, so the user can still cancel.
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before the activity starts, because the callback is read only from the static
     * field.
     */
    public static void showSelectPicture(Activity activity, SelectPictureCallback callback) {
        selectPictureCallback = callback;

        Intent intent = new Intent(activity, SelectPictureActivity.class);
        activity.startActivity(intent);
    }

}
