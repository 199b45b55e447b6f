/*
 * Lets the game pick an image from the gallery or take one with the camera, optionally crop it,
 * and report the resulting file path to Unity before finishing. onCreate reads the intent extras,
 * clears the previous output file and starts either the picker or, after a camera permission
 * check, the camera. onActivityResult receives the picture. It then either hands it to UCrop,
 * which writes a square result and comes back with REQUEST_CROP_PHOTO, or copies it straight to
 * the output file. returnImgToGame sends the outcome through SendMsgUnity, and the output file,
 * camera temp file and crop flag survive recreation through the instance state.
 */
package com.mitanix.best.oversea.api.unity.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ralrovia.ucrop.UCrop;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.tools.io.FileUtils;
import com.mitanix.tools.log.XlcwLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumActivity extends Activity {
    // 是否裁剪图片 key
    public static final String EXTRA_KEY_CROP_IMAGE = "crop_photo";
    // 返回 Unity 的函数名
    public static final String EXTRA_KEY_RETURN_FUNCTION_NAME = "return_function_name";
    /**
     * Intent extra that chooses the source. REQUEST_TAKE_PICTURE opens the camera; any other
     * value, with REQUEST_PICK_PHOTO as the default, opens the picker.
     */
    public static final String EXTRA_KEY_REQUEST_TYPE = "FLAG";
    // 拍照
    public static final int REQUEST_TAKE_PICTURE = 0;
    // 选择照片
    public static final int REQUEST_PICK_PHOTO = 1;
    // 裁剪图片
    public static final int REQUEST_CROP_PHOTO = 2;
    public static final String TAG = "AlbumActivity";
    /**
     * Compression defaults. parseAlbumConfiguration overwrites them with the CompressSize,
     * CompressWidth and CompressHeight values from the asset file.
     */
    public int targetSize = 40;
    public int targetWidth = 800;
    public int targetHeight = 500;
    /**
     * targetUploadFile is set on a fresh start and tempSavedFile in takePhoto. Both, and cropPhoto,
     * are kept in the instance state, so a result that arrives after recreation finds them.
     */
    private File targetUploadFile = null, tempSavedFile = null;
    /**
     * Defaults to cropping. onCreate replaces it with the caller's EXTRA_KEY_CROP_IMAGE value on a
     * fresh start.
     */
    private boolean cropPhoto = true;

    /**
     * Request code for the camera permission dialog, kept apart from the activity request codes so
     * onRequestPermissionsResult can recognise it.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 17101;

    /// <summery>
    ///复制单个文件
    /// </summery>
    /// <param name="fromFile">源文件Uri</param>
    /// <param name="toFile">目标文件File</param>
    private void copy(Uri fromFile, File toFile) {
        try {
            if (fromFile == null || toFile == null) {
                return;
            }
            ContentResolver contentResolver = getContentResolver();
            try (InputStream is = contentResolver.openInputStream(fromFile);
                 OutputStream os = new FileOutputStream(toFile)) {
                FileUtils.copyFileByStream(is, os);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 解析配置文件 AlbumConfiguration.txt
     */
    private void parseAlbumConfiguration(){
        // Keys are assigned one after another, so a missing or non-integer key keeps its default
        // and those of the keys after it. An empty asset text makes the JSONObject constructor
        // throw, which keeps all three defaults.
        try {
            String jsonData = getJson(getApplicationContext(), "AlbumConfiguration.txt");
            JSONObject jsonObject = new JSONObject(jsonData);
            targetSize = jsonObject.getInt("CompressSize");
            targetWidth = jsonObject.getInt("CompressWidth");
            targetHeight = jsonObject.getInt("CompressHeight");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册选择图片
     */
    private void pickPhoto() {
        // CATEGORY_OPENABLE limits the choice to images that can be opened as a stream, which copy
        // needs. If starting the picker throws, failure (status 1) is reported to Unity under
        // OnShowPhoneAlbum.
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } catch (Exception e) {
            String backMsg = SendMsgUnity.mInstance.ToJson("OnShowPhoneAlbum", 1, "");
            SendMsgUnity.mInstance.CallUnity(backMsg);
            XlcwLog.publicE(TAG, "Sdk层:Sdk层:打开系统相册 错误" + e);
        }
    }

    /**
     * 返回选择的图类
     *
     * @param path 图片路径
     */
    private void returnImgToGame(String path) {
        // Without a return function name nothing is sent, and the activity just finishes. An empty
        // path sends status 1 with an empty payload; otherwise it sends status 0 with {"path":
        // path} as the payload.
        Intent intent = getIntent();
        String returnFunctionName = intent.getStringExtra(EXTRA_KEY_RETURN_FUNCTION_NAME);
        XlcwLog.protectedD(TAG, "returnImgToGame: " + path);
        if (TextUtils.isEmpty(returnFunctionName)) {
            finish();
            return;
        } else {
            String backMsg;
            if (TextUtils.isEmpty(path)) {
                backMsg = SendMsgUnity.mInstance.ToJson(returnFunctionName, 1, "");
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("path", path);
                } catch (JSONException ignored) {
                }
                backMsg = SendMsgUnity.mInstance.ToJson(returnFunctionName, 0, jsonObject.toString());
                XlcwLog.protectedD(TAG, "图片选择返回结果：" + backMsg);
            }
            SendMsgUnity.mInstance.CallUnity(backMsg);
        }
        finish();
    }

    /**
     * 获取assets目录下的json文件内容
     *
     * @param context  context
     * @param fileName 要解析的文件名 有后缀
     * @return json文件内容
     */
    public String getJson(Context context, String fileName) {
        // Joins the asset's lines with no separator and trims the result. An IOException, such as
        // a missing asset, discards what was read and returns an empty string.
        StringBuilder stringBuilder = new StringBuilder();

        AssetManager assetManager = context.getAssets();
        try {
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            stringBuilder.delete(0, stringBuilder.length());
        }
        return stringBuilder.toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel reports failure to Unity (status 1), as a missing picture does, and finishes.
        if (resultCode == RESULT_CANCELED) {
            returnImgToGame("");
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PICTURE:
            case REQUEST_PICK_PHOTO: {
                // For the camera, data is not read; the photo comes from tempSavedFile. A pick
                // with no data also falls back to tempSavedFile if that file exists.
                Uri inputUri = null;
                // 拍照的不需要选择图片
                if (requestCode == REQUEST_PICK_PHOTO && data != null) {
                    inputUri = data.getData();
                }else if (tempSavedFile != null && tempSavedFile.exists()){
                    inputUri = Uri.fromFile(tempSavedFile);
                }
                // Needs a picture and mounted external storage, because the output file lives in
                // the external cache directory. If either is missing, failure is reported.
                if (inputUri == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (inputUri == null) {
                        XlcwLog.protectedD(TAG, "Sdk层:没有选择相片");
                    } else {
                        XlcwLog.protectedD(TAG, "SDK层：设备没有 SD 卡");
                    }
                    returnImgToGame("");
                    break;
                }
                try {
                    if (cropPhoto) {
                        XlcwLog.protectedD(TAG, "裁剪图片：" + inputUri);
                        // UCrop writes a square image of at most 400 by 400 pixels into
                        // targetUploadFile. It then returns to this activity with
                        // REQUEST_CROP_PHOTO, which the case below handles.
                        UCrop.of(inputUri, Uri.fromFile(targetUploadFile))
                                .withAspectRatio(1f, 1f)
                                .withMaxResultSize(400, 400)
                                .start(this, REQUEST_CROP_PHOTO);
                    } else {
                        XlcwLog.protectedD(TAG, "返回图片：" + targetUploadFile.getAbsolutePath());
                        // Skips the copy when the picture already is the output file, since
                        // copying would open that file for reading and for truncating write at the
                        // same time.
                        if (!inputUri.getPath().equals(targetUploadFile.getAbsolutePath()))
                            copy(inputUri, targetUploadFile);
                        // The output file's existence is the success test, because copy swallows
                        // its errors.
                        if (targetUploadFile != null && targetUploadFile.exists()) {
                            returnImgToGame(targetUploadFile.getAbsolutePath());
                        } else {
                            returnImgToGame("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    returnImgToGame("");
                    break;
                }
                break;
            }
            case REQUEST_CROP_PHOTO: {
                // On a fresh start onCreate deleted this file, so its existence here means the
                // crop wrote it.
                if (targetUploadFile != null && targetUploadFile.exists()) {
                    returnImgToGame(targetUploadFile.getAbsolutePath());
                } else {
                    returnImgToGame("");
                }
                break;
            }
            // Other request codes are ignored.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XlcwLog.protectedD(TAG, "Sdk层:打开系统相册");
        GameBridge.getSendMsgUnity();
        // A null bundle means a fresh start: the previous output is deleted and the picker or
        // camera is launched. After recreation the launched activity is still pending, so only the
        // saved fields are restored, and its result arrives later in onActivityResult.
        if (savedInstanceState == null) {
            targetUploadFile = new File(getExternalCacheDir(), "upload_image.jpg");
            if (targetUploadFile.exists()) {
                if (targetUploadFile.delete()) {
                    XlcwLog.protectedD(TAG, "删除已存在的文件：" + targetUploadFile.getAbsolutePath());
                }
            }
            // When the extras are absent, cropping defaults to true and the source to the picker.
            cropPhoto = getIntent().getBooleanExtra(EXTRA_KEY_CROP_IMAGE, true);
            int flag = getIntent().getIntExtra(EXTRA_KEY_REQUEST_TYPE, REQUEST_PICK_PHOTO);
            if (flag == REQUEST_TAKE_PICTURE) {
                // The camera opens only once CAMERA is granted; otherwise
                // onRequestPermissionsResult continues the flow.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    takePhoto();
                }
            } else {
                pickPhoto();
            }
        } else {
            XlcwLog.protectedD(TAG, "savedInstanceState 不为空，不打开相册");
            targetUploadFile = (File) savedInstanceState.getSerializable("targetUploadFile");
            tempSavedFile = (File) savedInstanceState.getSerializable("tempSavedFile");
            cropPhoto = savedInstanceState.getBoolean(EXTRA_KEY_CROP_IMAGE, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putSerializable("targetUploadFile", targetUploadFile);
        outState.putSerializable("tempSavedFile", tempSavedFile);
        outState.putBoolean(EXTRA_KEY_CROP_IMAGE, cropPhoto);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                XlcwLog.publicToast(getApplicationContext(), "未授予相机权限，无法拍摄照片");
                finish();
            }
        }
    }

    /**
     * Creates a fresh temp_photo.jpg path in the app's external files directory and gives the
     * camera a URI for it. From Android 7 this must be a FileProvider content URI, with the
     * package name as authority, so the manifest's provider must declare that authority and cover
     * this directory. Without mounted storage it shows a toast and sends status 1 under
     * OnSelectAvatar when SendMsgUnity is set. It then finishes.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            tempSavedFile = new File(getExternalFilesDir(null), "temp_photo.jpg");
            if (tempSavedFile.exists()) {
                if (tempSavedFile.delete()) {
                    XlcwLog.protectedD(TAG, "删除已存在的文件 " + tempSavedFile.getAbsolutePath());
                }
            }
            Uri savedFileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                savedFileUri = FileProvider.getUriForFile(this, getPackageName(), tempSavedFile);
            } else {
                savedFileUri = Uri.fromFile(tempSavedFile);
            }
            PhotoUtility.takePicture(this, savedFileUri, REQUEST_TAKE_PICTURE);
        } else {
            Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
            XlcwLog.protectedE(TAG, "设备没有SD卡");
            if (SendMsgUnity.mInstance != null) {
                SendMsgUnity.mInstance.CallUnity(SendMsgUnity.mInstance.ToJson("OnSelectAvatar", 1, ""));
            }
            finish();
        }
    }
}
