/*
 * Carries out device and media requests from the game on the Unity activity given at construction:
 * clipboard copy, storage and device queries, app restart, saving pictures to the gallery, picture
 * compression, code scanning and album or avatar pickers. The constructor also installs
 * XLAndroidUtility with the same activity and send handle, and the album and avatar methods rely
 * on that. Results reach the game either as return values or as JSON built by
 * SendMsgUnity.mInstance.ToJson, using 0 on success paths and 1 on failure paths, and pushed with
 * CallUnity. The QR login path reports through XLSDK.onResult instead.
 */
package com.mitanix.best.oversea.api.unity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.best.oversea.api.unity.photo.XLAndroidUtility;
import com.mitanix.scancode.api.CodeScanner;
import com.mitanix.scancode.api.ScanResultCallback;
import com.mitanix.screenadapter.ScreenAdaptation;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.GameRoleInfo;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.tools.data.ClipBoardUtils;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.tools.res.ImageUtils;
import com.mitanix.tools.runtime.ReflexUtils;
import com.mitanix.util.HttpUtil;
import com.mitanix.util.Md5Encrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 一些工具类的接口
 */
public class GameUtility {

    private static final String TAG = "GameUtility";

    //Unity 主 Activity
    private final Activity currentActivity;

    /**
     * Must be built before _selectAvatar or the album methods run, because those call
     * XLAndroidUtility statics that are configured here.
     */
    public GameUtility(Activity currentActivity, SendMsgUnity sendMsgUnity) {
        this.currentActivity = currentActivity;

        //XLAndroidUtility 初始化
        XLAndroidUtility.install(currentActivity);
        XLAndroidUtility.setSendMsgUnity(sendMsgUnity);
    }


    /**
     * 保存图片至相册
     *
     * @param bitmap:
     * @param fileName:  注意这个图片名字要加上 .png 或者 .jpg 后缀。
     */
    private void saveImageToGallery(Activity activity, Bitmap bitmap, String fileName) {

        // 首先保存图片
        if (bitmap == null) {
            // A null bitmap, which BitmapFactory.decodeFile gives for an unreadable file, stops
            // here with a toast and writes no file.
            Toast.makeText(activity.getApplicationContext(), " 照片读取失败 ", Toast.LENGTH_SHORT).show();
            return;
        }

        String state = Environment.getExternalStorageState();
        // Only the mounted and removed storage states are handled; any other state saves nothing.
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            //获取相册目录
            String cameraDirPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
            File cameraDirPathFile = new File(cameraDirPath);

            //判断文件夹是否存在，不存在则进行创建
            if (!cameraDirPathFile.exists()) {
                cameraDirPathFile.mkdirs();
            }

            //创建照片文件
            File myCaptureFile = new File(cameraDirPath, fileName);
            XlcwLog.publicD("cameraDirPath: " + myCaptureFile.getAbsolutePath());
            try {
                // An existing file with the same name is overwritten, because FileOutputStream
                // truncates it.
                if (!myCaptureFile.exists()) {
                    myCaptureFile.createNewFile();
                }
                FileOutputStream stream = new FileOutputStream(myCaptureFile);
                // A .jpg or .jpeg name gets JPEG bytes at quality 100; any other name gets PNG.
                String lowerName = fileName.toLowerCase();
                boolean jpeg = lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg");
                // For PNG the quality value of 100 is ignored, because the format is lossless.
                bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The scan broadcast lets the media library index the new file so it appears in the
            // gallery; it is sent even if writing threw.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile)));

        } else if (state.equals(Environment.MEDIA_REMOVED)) {
            // Without external storage the bitmap is inserted through MediaStore instead, with the
            // file name as its title.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, fileName, null);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * 压缩图片。
     *
     * @param json {
     *             pic_path  string    图片文件的绝对路径
     *             max_width int       最大宽度
     *             max_height int      最大高度
     *             max_quality int     最大质量
     *             max_file_size  long 最大文件大小。单位是字节
     *             }
     *             json.compress_pic_path string 压缩好之后图片的绝对路径
     */
    public void _compressPic(String json) {
        XlcwLog.protectedD(TAG, "_compressPic >> json:" + json);

        try {
            JSONObject jo = new JSONObject(json);
            String path = jo.optString("pic_path", "");
            File orgPicFile = new File(path);

            // The output sits beside the source, under a name prefixed with whole seconds. For
            // example, a.png at second 1234567890 becomes compress_1234567890_a.png, so two calls
            // on the same file within one second produce the same name.
            String newName = "compress_" + (System.currentTimeMillis() / 1000) + "_" + orgPicFile.getName();
            File compressPic = new File(orgPicFile.getParent(), newName);

            // Missing keys fall back to these defaults: 1920 by 1080, quality 80, and 2 * 1024 *
            // 1024 = 2097152 bytes for the size limit.
            int maxWidth = jo.optInt("max_width", 1920);
            int maxHeight = jo.optInt("max_height", 1080);
            int maxQuality = jo.optInt("max_quality", 80);

            //默认 2M
            long maxSize = jo.optLong("max_file_size", 2 * 1024 * 1024);

            boolean compressImage = ImageUtils.compressImage(path, maxWidth, maxHeight, maxQuality, maxSize, compressPic.getAbsolutePath());
            // Only a true result sends code 0 with compress_pic_path. A false result or any
            // exception falls through to the code-1 message with an empty payload.
            if (compressImage) {
                jo = new JSONObject();
                jo.put("compress_pic_path", compressPic.getAbsolutePath());
                SendMsgUnity.mInstance.CallUnity(SendMsgUnity.mInstance.ToJson(FunctionConstant.OnCompressPic, 0, jo.toString()));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SendMsgUnity.mInstance.CallUnity(SendMsgUnity.mInstance.ToJson(FunctionConstant.OnCompressPic, 1, ""));
    }

    /**
     * 复制文本文本
     *
     * @param text 复制文字内容
     */
    public void _doCopy(String text) {
        XlcwLog.protectedD(TAG, "_doCopy >> copyInfo:" + text);

        // Null or empty text leaves the clipboard unchanged, and nothing is sent back.
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboardManager = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            clipboardManager.setPrimaryClip(clipData);
        }
    }


    /**
     * 获取对应 data 的可用空间
     *
     * @param dataPath 路径 Environment.getDataDirectory()
     */
    public long _getAvailSizeByPath(String dataPath) {
        XlcwLog.protectedD(TAG, "_getAvailSizeByPath >> filePath:" + dataPath);

        // Stays 0 when the path does not exist or StatFs throws.
        long availSize = 0;
        try {
            File file = new File(dataPath);
            if (file.exists()) {
                StatFs statFs = new StatFs(file.getPath());

                // getAvailableBytes 不可用时按块计算
                long blockSizeLong;
                long availableBlocksLong;
                try {
                    // If this call fails, the fallback multiplies available blocks by block size;
                    // for example, 1000 blocks of 4096 bytes give 4096000. Error is caught as
                    // well, which covers the method itself failing to link.
                    availSize = statFs.getAvailableBytes();
                } catch (Exception | Error error) {
                    blockSizeLong = statFs.getBlockSizeLong();
                    availableBlocksLong = statFs.getAvailableBlocksLong();
                    availSize = availableBlocksLong * blockSizeLong;
                }
            }
        } catch (Exception | Error error) {
            error.printStackTrace();
        }

        XlcwLog.protectedD(TAG, "_getAvailSizeByPath >> availableBytes:" + availSize);
        return availSize;
    }

    public String _getDeviceInfo() {
        XlcwLog.protectedD(TAG, "_getDeviceInfo >>");
        // Without an activity this returns null, not an empty JSON string.
        if (currentActivity != null) {
            SystemInformation systemInformation = new SystemInformation(currentActivity.getApplicationContext());
            return systemInformation.getJSonString();
        } else {
            return null;
        }
    }

    public String _getNotchInfo() {
        XlcwLog.protectedD(TAG, "_getNotchInfo >>");
        // Starts empty so that a failed lookup returns an empty string.
        String result = "";
        try {

            result = ScreenAdaptation.getNotchInfo(currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlcwLog.protectedD(TAG, "_getNotchInfo >> " + result);
        return result;
    }

    public String _getOs() {
        XlcwLog.protectedD(TAG, "_getOs >>");
        String os = XlcwAnalytics.getInstance().getOS();
        XlcwLog.protectedD(TAG, "_getOs >> os:" + os);
        return os;
    }

    public long _getSDCardAvailSize() {
        XlcwLog.protectedD(TAG, "_getSDCardAvailSize >>");
        long availableBytes = 0;
        // Returns 0 unless external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            availableBytes = stat.getAvailableBlocksLong() * blockSize;

        }
        return availableBytes;
    }

    public long _getSystemAvailSize() {
        XlcwLog.protectedD(TAG, "_getSystemAvailSize >>");
        // Measures the system root partition, not app data, using the same blocks-times-size
        // product.
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        return stat.getAvailableBlocksLong() * blockSize;
    }


    public void _restartApp() {
        XlcwLog.protectedD(TAG, "_restartApp >>");
        // The relaunch runs on a new thread while the calling thread finishes the activity at
        // once. That thread starts the launch intent with CLEAR_TOP before killing this process;
        // the reverse order would kill the process before the launch could be issued.
        new Thread() {
            @Override
            public void run() {
                Intent intent = currentActivity.getBaseContext().getPackageManager().
                        getLaunchIntentForPackage(currentActivity.getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                currentActivity.startActivity(intent);
                Process.killProcess(Process.myPid());    //获取PID
            }

        }.start();


        currentActivity.finish();

    }


    public void _savePhoto(String fileName) {
        XlcwLog.protectedD(TAG, "_savePhoto >> fileName:" + fileName);
        // Decoding and saving run on the UI thread, where the toast in saveImageToGallery is
        // shown. Only the base name is passed on, so the gallery copy keeps the source name, and
        // its extension picks JPEG or PNG.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(fileName);

                    Bitmap bmp = BitmapFactory.decodeFile(fileName);
                    // 保存图片到相册
                    saveImageToGallery(currentActivity, bmp, file.getName());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 扫描图片
     */
    public void _scanPhoto() {
        XlcwLog.protectedD(TAG, "_scanPhoto >> ");
        // A missing scanner module is reported through XLSDK.onResult, so in that case the game
        // gets no OnScanPhoto message.
        if (!ReflexUtils.existsClass(CodeScanner.class)) {
            XlcwLog.privateE(TAG, "_scanPhoto >> CodeScanner.class Not Found");
            XLSDK.getInstance().onResult(36, "扫码模块未支持");
            return;
        }
        try {

            CodeScanner.scanPicture(currentActivity, new ScanResultCallback() {
                @Override
                public void scanFinish(String result) {
                    //扫码结果回调
                    XlcwLog.protectedD(TAG, "scan result: " + result);
                    String resultJson;
                    // A null or empty result is sent as code 1; any other text is wrapped as
                    // {"result": text} and sent under code 0.
                    if (TextUtils.isEmpty(result)) {
                        resultJson = SendMsgUnity.mInstance.ToJson(FunctionConstant.OnScanPhoto, 1, "");
                    } else {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("result", result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resultJson = SendMsgUnity.mInstance.ToJson(FunctionConstant.OnScanPhoto, 0, jo.toString());
                    }
                    SendMsgUnity.mInstance.CallUnity(resultJson);
                }
            });
        } catch (Exception e) {
            XlcwLog.protectedD(TAG, "_scanQRCode >> 扫码功能未引入 " + e);
            // Any exception while starting the picture scan still sends the code-1 OnScanPhoto
            // message.
            String resultJson = SendMsgUnity.mInstance.ToJson(FunctionConstant.OnScanPhoto, 1, "");
            SendMsgUnity.mInstance.CallUnity(resultJson);
            e.printStackTrace();
        }
    }

    /**
     * 扫一扫
     */
    public void _scanQRCode() {
        XlcwLog.protectedD(TAG, "_scanQRCode >> ");
        try {

            if (!ReflexUtils.existsClass(CodeScanner.class)) {
                XlcwLog.privateE(TAG, "_scanQRCode >> CodeScanner.class Not Found");
                XLSDK.getInstance().onResult(36, "扫码模块未支持");
                return;
            }
            // Camera scanning goes ahead only when the init config supplies an upload URL; an
            // empty URL is reported as not open.
            final String qrcodeUrl = InitAllConfigInfo.getInstance().getQrcodeUploadUrl();
            if (TextUtils.isEmpty(qrcodeUrl)) {
                XLSDK.getInstance().onResult(36, "扫码模块未开放");
                return;
            }
            CodeScanner.scan(currentActivity, new ScanResultCallback() {
                @Override
                public void scanFinish(final String result) {
                    //扫码结果回调
                    XlcwLog.protectedD(TAG, "scan result: " + result);

                    // Only a null result is treated as a camera problem; an empty string is not
                    // checked and is still uploaded.
                    if (result == null) {
                        XLSDK.getInstance().onResult(36, "未发现摄像头，请检查");
                        return;
                    }
                    // The upload runs on a worker thread because HttpPostByJson returns the
                    // response synchronously, and Android forbids network calls on the main
                    // thread.
                    new Thread() {

                        @Override
                        public void run() {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("token", GameRoleInfo.getInstance().getLoginData());
                            params.put("code", result);
                            params.put("timestamp", System.currentTimeMillis() + "");
                            // The sign is computed from the token, code and timestamp entries
                            // already in the map, together with the game secret. It is then added
                            // to the map, and all four entries go out as one JSON body.
                            params.put("sign", Md5Encrypt.createSign(params, XLSDK.getInstance().getGameSecret()));
                            JSONObject paramsJo = new JSONObject(params);
                            XlcwLog.privateD(TAG, "qrcodeUrl: " + qrcodeUrl + "-- qrcode: " + result);
                            String response = HttpUtil.HttpPostByJson(qrcodeUrl, paramsJo.toString());
                            try {
                                JSONObject jo = new JSONObject(response);
                                // A missing status defaults to 1 and is reported as a failure.
                                // Status 0 and status 2000 each get their own message, and every
                                // branch passes a Bundle holding status and msg.
                                int status = jo.optInt("status", 1);
                                String msg = jo.optString("msg", "Unknown");
                                Bundle bundle = new Bundle();
                                bundle.putInt("status", status);
                                bundle.putString("msg", msg);
                                //{"status":2000,"msg":"\u4e8c\u7ef4\u7801\u5df2\u8fc7\u671f","data":[]}
                                if (status == 0) {
                                    XLSDK.getInstance().onResult(36, "刷码登录成功", bundle);
                                } else if (status == 2000) {
                                    XLSDK.getInstance().onResult(36, "二维码已过期", bundle);
                                } else {
                                    XLSDK.getInstance().onResult(36, "刷码登录失败 [状态码：" + status + " 消息：" + msg + "]", bundle);
                                }

                            } catch (JSONException e) {
                                // A response that does not parse as JSON is only logged, and no
                                // onResult is sent for it.
                                XlcwLog.privateE(TAG, e.getMessage());
                            }
                            XlcwLog.privateD(TAG, "scan upload result: " + response);
                        }
                    }.start();
                }
            });
        } catch (Exception e) {
            // Errors while starting the camera scan are only logged; nothing is sent to the game.
            XlcwLog.privateE(TAG, "_scanQRCode >> 扫码功能未引入 " + e);

        }
    }

    public void _selectAvatar(int flag) {
        XlcwLog.protectedD(TAG, "_selectAvatar >> flag:" + flag);
        // The flag is passed on to XLAndroidUtility unchanged.
        XLAndroidUtility.SelectAvatar(flag);
    }

    public void _showOriginalPhoneAlbum() {
        XlcwLog.protectedD(TAG, "_showOriginalPhoneAlbum >>");
        // Differs from _showPhoneAlbum only in passing false to ShowPhoneAlbum.
        XLAndroidUtility.ShowPhoneAlbum(false);
    }

    public void _showPhoneAlbum() {
        XlcwLog.protectedD(TAG, "_showPhoneAlbum >>");
        XLAndroidUtility.ShowPhoneAlbum(true);
    }

    /**
     * 写数据到粘贴板
     */
    @Deprecated
    public void _writeClipBoard(String text) {
        XlcwLog.protectedD(TAG, "_writeClipBoard >> text:" + text);
        // Unlike _doCopy, this passes the text on without an empty check.
        ClipBoardUtils.setPrimaryClip(currentActivity, null, text);
    }

}
