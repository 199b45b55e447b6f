/*
 * Coordinates a one-time removal of client resources for whitelisted users and records it in a
 * file and a preference. init must run first: it stores the version name and sets isInit only when
 * both config values are non-empty, and the public methods do nothing otherwise. Given the token
 * verification JSON, checkUserWhiteList sends a result callback asking the client to delete
 * resources. It skips this when the record file already holds the version's major part or the
 * deleted preference is set. completeDelResRecord then rewrites the file and sets the preference,
 * and a later init that finds the version switches the SDK channel.
 */
package com.mitanix.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.data.SharedPreUtils;
import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.tools.io.StreamUtils;
import com.mitanix.tools.log.XlcwLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileDescription: 资源替换并删除本地资源的工具类
 */
public class ResourceReplaceUtil {

    private static final String TAG = "ResourceReplaceUtil";

    /**
     * 资源一的版本名字
     */
    private static String resOneVersionName;
    /**
     * 是否初始化完成
     */
    private static boolean isInit = false;
    /**
     * 通知客户端删除id版资源时数据中的键
     */
    public static final String TYPE_DEL_CLIENT_RES = "version_user_error";

    /**
     * version_user_flag is compared against these values: only 1 leads to a deletion notice, and 0
     * is the default when the flag is absent.
     */
    interface Constant {
        int VERSION_USER_FLAG_WHITE_LIST = 1;   //白名单用户标识
        int VERSION_USER_FLAG_NORMAL = 0;   //普通用户标识
        /**
         * Kept in the app's external files directory. Each write replaces the whole file, so it
         * holds a single version line.
         */
        String APP_VERSION_RECORD_TXT = "AppVersionRecord.txt";
        String SP_KEY_RESOURCE_DELETED = "resource_replace_tag_resource_deleted";
        String RESOURCE_ONE_VERSION = "RESOURCE_ONE_VERSION";
        String RESOURCE_ONE_CHANNEL = "RESOURCE_ONE_CHANNEL";
    }

    /**
     * 初始化比对资源
     *
     * @param context getApplicationContext
     */
    public static void init(Context context) {
        XlcwLog.protectedD(TAG, "init >>");
        String resOneVersion = XLSDK.getInstance().getValueByKey(Constant.RESOURCE_ONE_VERSION);
        String resOneChannel = XLSDK.getInstance().getValueByKey(Constant.RESOURCE_ONE_CHANNEL);
        if (!TextUtils.isEmpty(resOneVersion) && !TextUtils.isEmpty(resOneChannel)) {
            // Set before checkTxtFileContainsVersionOne runs, because that check returns false
            // while the name is empty.
            resOneVersionName = resOneVersion;
            isInit = true;
            if (checkTxtFileContainsVersionOne()) {
                XLSDK.getInstance().setChannel(resOneChannel);
                XlcwLog.protectedI(TAG, "init >> 包体渠道号变更 channel:" + XLSDK.getInstance().getCurrChannel());
            }
        }
    }

    /**
     * 校验用户是否是白名单用户
     *
     * @param context
     * @param json    token 校验json
     */
    public static void checkUserWhiteList(Context context, String json) {
        XlcwLog.protectedD(TAG, "checkUserWhiteList >> tokenVerifyJson:" + json);
        if (!isInit) {
            return;
        }
        //白名单用户判断,不是白名单用户则不删除客户端id板资源
        checkUserWhiteListDelResNotify(context, json);
    }

    /**
     * 判断是否是白名单用户,是则通知删除客户端id版资源
     */
    private static void checkUserWhiteListDelResNotify(Context context, String json) {
        try {
            //记录文件中已存在资源一版本号,则不处理
            boolean isContainsVersionOne = checkTxtFileContainsVersionOne();
            XlcwLog.protectedD(TAG, "checkUserWhiteListDelResNotify isContainsVersionOne:" + isContainsVersionOne);
            if (isContainsVersionOne) {
                return;
            }
            //资源已经删除过,则不再通知
            boolean isResourceDeleted = SharedPreUtils.getBoolean(context, Constant.SP_KEY_RESOURCE_DELETED, false);
            XlcwLog.protectedD(TAG, "checkUserWhiteListDelResNotify >> isResourceDeleted:" + isResourceDeleted);
            if (isResourceDeleted) {
                return;
            }
            // A body that is not a JSON object throws, and the method returns quietly. optString
            // turns a nested extraData object into text, so either form parses. An absent
            // extraData gives an empty string, which makes the inner parse throw, and no notice is
            // sent.
            JSONObject jo = new JSONObject(json);
            //版本用户标识
            int userVersionFlag = new JSONObject(jo.optString("extraData", "")).optInt("version_user_flag", Constant.VERSION_USER_FLAG_NORMAL);
            XlcwLog.protectedD(TAG, "checkUserWhiteListDelResNotify userVersionFlag:" + userVersionFlag);
            if (Constant.VERSION_USER_FLAG_WHITE_LIST != userVersionFlag) {
                return;
            }
            //通知SDK删除客户端id版资源
            notifyClientDelRes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * notify sdk delete the resources started with id
     */
    private static void notifyClientDelRes() {
        try {
            JSONObject jo = new JSONObject();
            jo.put(TYPE_DEL_CLIENT_RES, "1");
            Bundle bundle = new Bundle();
            bundle.putString("data", jo.toString());
            // Sends CODE_SEND_SUCCESS_SDK_INFO with data {"version_user_error":"1"} in the bundle.
            XLSDK.getInstance().onResult(XLCode.CODE_SEND_SUCCESS_SDK_INFO, "白名单玩家删除资源", bundle);
            XlcwLog.protectedD(TAG, "notifyDelRes sucess >> data:" + jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果完成删除客户端id板资源 ，则将资源一的版本号以及删除本地文件行为保存起来 isResourceDeleted 删除标识
     */
    public static void completeDelResRecord(Context context) {
        XlcwLog.protectedD(TAG, "completeDelResRecord >> ");
        if (!isInit) {
            return;
        }
        writeVersionIntoFile(context);
    }

    /**
     * 资源一版本号以及删除本地文件行为保存起来
     */
    private static void writeVersionIntoFile(Context context) {
        // new FileWriter truncates the file, so any earlier line is replaced by the current
        // version name and a newline.
        File file;
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            String path = AppPackageInfo.getAppExternalFilesDirPath();
            file = new File(path, Constant.APP_VERSION_RECORD_TXT);
            XlcwLog.protectedD(TAG, "writeContentIntoFile file : " + file.getAbsolutePath());
            // createNewFile throws IOException when the directory is missing; that and any write
            // error are only logged.
            if (!file.exists()) {
                file.createNewFile();
            }
            fileWriter = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileWriter);
            XlcwLog.protectedD(TAG, "writeContentIntoFile resourcesOneVersion:" + resOneVersionName);
            if (!TextUtils.isEmpty(resOneVersionName)) {
                bufferedWriter.write(resOneVersionName);
            }
            bufferedWriter.newLine();
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeStream(bufferedWriter);
            StreamUtils.closeStream(fileWriter);
        }
        // Set after the file step whatever its outcome. From then on
        // checkUserWhiteListDelResNotify returns before it parses the JSON.
        boolean result = SharedPreUtils.putBoolean(context, Constant.SP_KEY_RESOURCE_DELETED, true);
        XlcwLog.protectedD(TAG, "writeContentIntoFile isResourceDeleted:" + result);
    }

    /**
     * 判断资源一版本号是否已经存在
     *
     * @return true, 存在
     */
    private static boolean checkTxtFileContainsVersionOne() {
        //游戏包体内没有资源一版本号,直接返回失败
        if (TextUtils.isEmpty(resOneVersionName)) {
            // Returns without touching the disk when the name is empty.
            return false;
        }
        BufferedReader bufferedReader = null;
        try {
            File file;
            boolean isContainsVersionOne = false;
            String path = AppPackageInfo.getAppExternalFilesDirPath();
            file = new File(path, Constant.APP_VERSION_RECORD_TXT);
            XlcwLog.protectedD(TAG, "checkTextFileContainsVersionOne file : " + file.getPath());
            if (!file.exists()) {
                // No file means no deletion has been recorded yet.
                return false;
            }
            bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Compares only the text before the first '.', e.g. a line "3.2.1" yields "3" and a
                // line "3" yields "3".
                String versionNum = majorVersion(line);
                XlcwLog.protectedD(TAG, "checkTextFileContainsVersionOne versionNum : " + versionNum);
                if (majorVersion(resOneVersionName).equals(versionNum)) {
                    XlcwLog.protectedD(TAG, "checkTextFileContainsVersionOne isContainsVersionOne(true) versionNum : " + versionNum);
                    isContainsVersionOne = true;
                    break;
                }
            }
            return isContainsVersionOne;
        } catch (Exception e) {
            // Any read error is logged and treated as not found.
            e.printStackTrace();
        } finally {
            StreamUtils.closeStream(bufferedReader);
        }
        return false;
    }

    /** The text before the first '.', or the whole version when it has none. */
    private static String majorVersion(String version) {
        // indexOf gives -1 when there is no dot. A blank line yields an empty string, which never
        // matches a non-empty major part.
        int dot = version.indexOf(".");
        return dot < 0 ? version : version.substring(0, dot);
    }
}
