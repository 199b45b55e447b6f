/*
 * Decides, for channels whose id starts with GS in any case or is listed in channelIdArray,
 * whether a purchase becomes a welfare grant request. requestGsWelfare posts a signed query to the
 * configured welfare info URL. Depending on the response's data object, it then posts the grant
 * request at once, shows a confirm dialog whose positive button posts it, or returns false. Both
 * request bodies are JSON built from a map that createGsSign signs, so role_id, server_id and
 * timestamp must be in the map before the sign is computed. The class keeps no state of its own.
 */
package com.mitanix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.tools.log.XlcwLog;
import com.pelsarix.best3.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileDescription: GS渠道福利工具类
 */
public class GsWelfareUtil {
    private static final String TAG = "GsWelfareUtil";

    /**
     * Channel ids accepted by exact, case-sensitive match, tried after the case-insensitive GS
     * prefix test in requestGsWelfare.
     */
    public static final String[] channelIdArray = {"GS"};

    /**
     * Keys read from the data object of the welfare info response: the two flags as booleans and
     * amount as an int. A missing key makes the getter throw JSONException, which requestGsWelfare
     * catches with a toast and a return of true.
     */
    public static final String DATA_KEY_IS_WELFARE = "is_welfare";
    public static final String DATA_KEY_AMOUNT = "amount";
    public static final String DATA_KEY_IS_UNLIMITED_QUOTA = "is_unlimited_quota";


    /**
     * 创建GS验证SIGN参数
     *
     * @param map 传递的集合
     * @return md5加密的sign值
     */
    private static String createGsSign(HashMap<String, String> map) {
        // Stays empty if hashing throws, and the request is then sent with an empty sign.
        String sign = "";
        try {
            // The signed text is the role_id, server_id and timestamp values joined in this order
            // with no separator, followed by the fixed key. For role 42, server 7 and timestamp 5
            // it is 4275 and then the key. A missing entry appends the text null.
            StringBuilder data = new StringBuilder();
            data.append(map.get("role_id"));
            data.append(map.get("server_id"));
            data.append(map.get("timestamp"));
            // 游戏号商服申请与验证的密钥
            data.append("YOUR_GS_SIGN_KEY");
            sign = Md5Encrypt.md5(data.toString());
            XlcwLog.privateV(TAG, "GS请求接口sign参数 md5后 =" + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    /**
     * 组装GS服福利账号申请请求的参数
     *
     * @param payParams 支付参数信息
     * @return 参数字符串
     */
    private static String getGsWelFareRequestParams(PayParams payParams) {
        XlcwLog.privateV(TAG, "getGsWelFareRequestParams start");
        // Seven entries: six fields plus the sign. item_id, item_name and channel_id are sent but
        // not covered by the sign.
        HashMap<String, String> map = new HashMap<>(7);
        JSONObject jsonObject = null;

        try {
            map.put("role_id", payParams.getRoleId());
            map.put("item_id", payParams.getGoodId());
            map.put("item_name", payParams.getProductName());
            map.put("channel_id", XLSDK.getInstance().getCurrChannel());
            map.put("server_id", payParams.getServerId());
            // Whole seconds, so 5250 ms gives 5. It must be in the map before createGsSign reads
            // it.
            map.put("timestamp", System.currentTimeMillis() / 1000 + "");
            map.put("sign", createGsSign(map));

            jsonObject = new JSONObject(map);

            XlcwLog.privateI(TAG, "getGsWelFareRequestParams jsonObject = " + jsonObject.toString().trim());

        } catch (Exception e) {
            XlcwLog.privateV(TAG, "getGsWelFareRequestParams fail msg= " + e.toString());
            e.printStackTrace();
        }

        // An empty body is returned when building fails, for example when payParams is null, and
        // requestWelFare still posts it.
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * GS服查询福利的信息
     *
     * @param payParams 支付参数信息
     * @return 参数字符串
     */
    private static String getWelFareInfoRequestParams(PayParams payParams) {
        XlcwLog.privateV(TAG, "getWelFareInfoRequestParams start");
        // Holds only the three signed fields and the sign, with no item or channel data.
        HashMap<String, String> map = new HashMap<>();
        JSONObject jsonObject = null;

        try {
            map.put("role_id", payParams.getRoleId());
            map.put("server_id", payParams.getServerId());
            map.put("timestamp", System.currentTimeMillis() / 1000 + "");
            map.put("sign", createGsSign(map));

            jsonObject = new JSONObject(map);

            XlcwLog.privateV(TAG, "getWelFareInfoRequestParams jsonObject = " + jsonObject.toString().trim());

        } catch (Exception e) {
            XlcwLog.privateV(TAG, "getWelFareInfoRequestParams fail msg = " + e.toString());
            e.printStackTrace();
        }

        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * Builds the dialog without showing it; the caller sets the message, shows it and then adjusts
     * the confirm button. Confirm posts the grant request to url with the same payParams before
     * dismissing. Cancel or the back key dismisses without posting.
     */
    private static AlertDialog initWelFareDialog(final Context context, final String url, final PayParams payParams) {
        return new AlertDialog.Builder(context).setTitle("提示")
                .setCancelable(true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestWelFare(context, url, payParams);
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * 请求GS服福利账号,提示相关弹框
     *
     * @param context   用于显示提示弹框
     * @param payParams 像商服申请福利账号支付所需参数
     * @return 是否可以执行支付, true:继续支付, false:不执行支付
     */
    public static boolean requestGsWelfare(final Context context, PayParams payParams) {
        // 判断渠道类型
        if (!XLSDK.getInstance().getCurrChannel().toUpperCase().startsWith("GS")
                && !Arrays.asList(channelIdArray).contains(XLSDK.getInstance().getCurrChannel())) {
            // Reached only when the upper-cased channel lacks the GS prefix and the exact id is
            // not in channelIdArray. For example, gs_01 passes because it becomes GS_01.
            XlcwLog.privateV(TAG, "requestGsWelfare >> waive~");
            return false;
        }

        final String welfareInfoUrl = InitAllConfigInfo.getInstance().getWelfareInfoUrl();
        final String simulationPayUrl = InitAllConfigInfo.getInstance().getSimulationPayUrl();
        XlcwLog.privateD(TAG, "requestGsWelfare start >> welfareInfoUrl:" + welfareInfoUrl + " simulationPayUrl:" + simulationPayUrl);

        // 判断渠道号配置信息是否正确
        if (TextUtils.isEmpty(welfareInfoUrl) || TextUtils.isEmpty(simulationPayUrl)) {
            XlcwLog.publicToast(context, "福利号信息请求参数有误,请联系客服");
            // A missing URL returns true, as do an empty query response, a non-zero code and a
            // parse error. Only a non-GS channel, empty data or a non-welfare server give false.
            return true;
        }

        // The returned string is used as soon as the call returns. An empty result goes to the
        // toast below and returns true.
        String welFareInfoResult = HttpUtil.HttpPostByJson(welfareInfoUrl, getWelFareInfoRequestParams(payParams));
        try {
            if (!TextUtils.isEmpty(welFareInfoResult)) {
                JSONObject welFareInfoJson = new JSONObject(welFareInfoResult);
                XlcwLog.protectedD(TAG, "requestGsWelfare >> welFareInfoJson:" + welFareInfoJson);
                if (welFareInfoJson.getInt("code") != 0) {
                    XlcwLog.publicToast(context, welFareInfoJson.getString("message") + ",请联系客服");
                } else {
                    // 判断是否有可用的福利账号
                    JSONObject dataJson = welFareInfoJson.getJSONObject("data");
                    if (!TextUtils.isEmpty(dataJson.toString().trim())) {
                        // 判断是否是福利服
                        if (dataJson.getBoolean(DATA_KEY_IS_WELFARE)) {
                            // An unlimited quota skips the dialog and any amount check and posts
                            // the grant request at once.
                            if (dataJson.getBoolean(DATA_KEY_IS_UNLIMITED_QUOTA)) {
                                // 申请无限制福利账号
                                requestWelFare(context, simulationPayUrl, payParams);
                                return true;
                            } else {
                                // 申请福利账号
                                showRequestWelFareDialog(context, simulationPayUrl, payParams, dataJson.getInt(DATA_KEY_AMOUNT));
                                // Returns once the dialog is shown; the grant request, if any,
                                // comes later from the confirm button.
                                return true;
                            }
                        } else {
                            // 非申请福利账号的服,不拦截支付
                            return false;
                        }
                    } else {
                        // 服务器数据信息异常
                        XlcwLog.publicToast(context, "申请福利账号状态有误,请联系客服");
                        return false;
                    }
                }
            } else {
                XlcwLog.publicToast(context, "福利号信息有误,请联系客服");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure in the query, including a missing data object or key, gives one
            // generic toast and falls through to true.
            XlcwLog.publicToast(context, "福利申请有误,请联系客服");
        }

        return true;
    }

    /**
     * 通知商服系统发送福利账号
     *
     * @param url       商服福利账号请求发放的url
     * @param payParams 向商服申请福利账号支付所需参数
     */
    private static void requestWelFare(final Context context, final String url, final PayParams payParams) {
        // Serves both the unlimited path and the dialog's confirm button. A non-zero code shows
        // the server's message, or a fallback when that message is empty. A response that is
        // empty, not JSON, or lacks code or message throws and is only logged, with no toast.
        try {
            String welFareResult = HttpUtil.HttpPostByJson(url, getGsWelFareRequestParams(payParams));
            JSONObject welFareJson = new JSONObject(welFareResult);
            if (welFareJson.getInt("code") != 0) {
                String message = welFareJson.getString("message");
                XlcwLog.publicToast(context, TextUtils.isEmpty(message) ? "申请福利有误,请联系客服" : message);
            } else {
                XlcwLog.publicToast(context, "申请福利成功,稍后将到账");
            }
        } catch (JSONException e) {
            XlcwLog.privateD(TAG, "_pay -> requestWelFare fail msg=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 显示申请福利账号请求提示弹框
     *
     * @param context   用于显示提示弹框
     * @param payParams 向商服申请福利账号支付所需参数
     */
    private static void showRequestWelFareDialog(final Context context, final String url, final PayParams payParams, int amount) {
        // The message has three lines: the requested count and price, the remaining amount, and an
        // enough or not-enough note chosen by price <= amount.
        XlcwLog.privateD(TAG, "showRequestWelFareDialog >> simulationPayUrl:" + url + " payParams:" + payParams.toString() + " amount:" + amount);
        AlertDialog alertDialog = initWelFareDialog(context, url, payParams);
        String applyText = context.getResources().getString(R.string.dialog_msg_welfare_apply_amount, String.valueOf(payParams.getBuyNum()), String.valueOf(payParams.getPrice()));
        String surplusText = context.getResources().getString(R.string.dialog_msg_welfare_surplus_amount, String.valueOf(amount));
        alertDialog.setMessage(applyText + "\n" + surplusText + "\n" +
                (payParams.getPrice() <= amount ?
                        context.getResources().getString(R.string.dialog_msg_welfare_enough_amount) :
                        context.getResources().getString(R.string.dialog_msg_welfare_unenough_amount)));
        alertDialog.show();
        // Buttons exist only after show(), so visibility is set afterwards. With price 6 and
        // amount 5 the confirm button is INVISIBLE: it keeps its space, but only cancel can be
        // used. With amount 6 it stays visible.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(payParams.getPrice() <= amount ? View.VISIBLE : View.INVISIBLE);
    }
}
