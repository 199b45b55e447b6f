/*
 * Simulates a channel SDK for testing. Each operation shows a dialog whose buttons let the tester
 * choose the outcome, which is then reported as a numeric result code through SQMiddleController,
 * or through SdkContext for exit. initSDK registers the singleton with SdkContext. The login,
 * register and pay buttons start worker threads that post form data to the first URL from
 * AppConfig.getApiUrls and parse the JSON reply, where a "code" of 1 means success. Both dialogs
 * send dismiss through the game activity's UI thread so those worker threads can close them.
 */
package com.dratalix.union.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratalix.union.core.SdkContext;
import com.dratalix.union.settings.AppConfig;
import com.dratalix.union.impl.pay.ResourceIds;
import com.dratalix.union.net.HttpClient;
import com.dratalix.union.open.bean.ParamTokenVerify;
import com.dratalix.union.open.bean.PayInfo;
import com.dratalix.union.open.bean.RoleInfo;
import com.dratalix.union.open.channel.AbsChannelSdk;
import com.dratalix.union.open.channel.SQMiddleController;
import com.dratalix.union.util.DebugLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class InnerChannelSdk extends AbsChannelSdk {
    private static InnerChannelSdk instance;

    private InnerChannelSdk() {
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static InnerChannelSdk getInstance() {
        if (instance == null) {
            instance = new InnerChannelSdk();
        }
        return instance;
    }

    @Override
    public void initSDK() {
        // Registration happens before the dialog is shown, so the SDK is set in SdkContext
        // whichever button is pressed.
        SdkContext.getInstance().setChannelSdk(this);
        new AlertDialog.Builder(getCurGameActivity())
                .setTitle("SDK初始化")
                .setPositiveButton("模拟初始化成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Result code 1 signals init success and 2 below signals failure; no
                        // network call is made.
                        SQMiddleController.getInstance().onResult(1, "SDK初始化成功", null);
                    }
                })
                .setNegativeButton("模拟失败结果", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SQMiddleController.getInstance().onResult(2, "SDK初始化失败", null);
                    }
                })
                .create().show();
    }

    @Override
    public void exit() {
        AlertDialog d = new AlertDialog.Builder(getCurGameActivity())
                .setTitle("退出游戏")
                .setMessage("确认退出游戏么?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit results go to SdkContext.dispatchResult rather than
                        // SQMiddleController: 42 confirms and 41 cancels.
                        SdkContext.getInstance().dispatchResult(42, "确认退出", null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SdkContext.getInstance().dispatchResult(41, "取消退出", null);
                    }
                })
                .create();
        d.show();
    }

    @Override
    public void onBackPressed() {
        // A back press opens the same confirm dialog instead of leaving directly.
        exit();
    }

    @Override
    public void login() {
        // Plain login is custom login with no argument; loginCustom ignores its string anyway.
        loginCustom(null);
    }

    @Override
    public void loginCustom(String s) {
        new LoginDialog(getCurGameActivity()).show();
    }

    @Override
    public void switchLogin() {
        // Switch mode retitles the dialog, hides the register and fail buttons and changes which
        // controller call a successful login makes.
        new LoginDialog(getCurGameActivity(), true).show();
    }

    @Override
    public void logout() {
        // Logout reports code 8 at once without contacting a server.
        SQMiddleController.getInstance().onResult(8, "注销成功");
    }

    @Override
    public void pay(PayInfo payInfo, RoleInfo roleInfo) {
        // The pay dialog decides the whole outcome; no result is sent until one of its buttons is
        // pressed.
        new PayDialog(getCurGameActivity(), payInfo, roleInfo).show();
    }

    @Override
    public void callFunction(Activity context, int event, Object args) {
        // Events are only logged.
        DebugLog.info("callFunction type:" + event);
    }

    @Override
    public boolean showAccountCenter() {
        // Always returns false; no account center is shown.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public boolean isSupport(int type) {
        // Every feature type is reported as supported, whatever the value.
        return true;
    }

    @Override
    public void submitExtraData(RoleInfo data) {
        // Only logs: types 1 to 4 each get a message naming the action, and other types log
        // nothing.
        if (data.getDataType() == 2) {
            DebugLog.log("角色[进入游戏]上报成功 " + data.toString());
        } else if (data.getDataType() == 3) {
            DebugLog.log("角色[升级]上报成功 " + data.toString());
        } else if (data.getDataType() == 4) {
            DebugLog.log("角色[退出]上报成功 " + data.toString());
        } else if (data.getDataType() == 1) {
            DebugLog.log("角色[创建]上报成功 " + data.toString());
        }
    }

    /**
     * Shows the order id and product, then lets the tester pay through the server, force a failure
     * or cancel.
     */
    public class PayDialog extends Dialog implements View.OnClickListener {

        private Button payButton;
        private Button payFailButton;
        private Button payCancelButton;
        private PayInfo payInfo;
        private RoleInfo roleInfo;

        public PayDialog(Context context, PayInfo pay, RoleInfo roleParam) {
            super(context);
            payInfo = pay;
            roleInfo = roleParam;
            // Back press and outside taps cannot close the dialog, so it ends only through one of
            // its three buttons.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setContentView(ResourceIds.getLayoutId("squnion_inner_pay"));
            View v = getWindow().getDecorView();
            payButton = v.findViewById(ResourceIds.getId("btn_pay"));
            payFailButton = v.findViewById(ResourceIds.getId("btn_pay_fail"));
            payCancelButton = v.findViewById(ResourceIds.getId("btn_pay_cancel"));
            TextView orderText = v.findViewById(ResourceIds.getId("tv_orderId"));
            // The layout and view ids are looked up by name through ResourceIds, so the
            // squnion_inner_pay layout must hold each of these ids.
            orderText.setText(pay.getOrderID());
            TextView productText = v.findViewById(ResourceIds.getId("tv_productName"));
            // Quantities above 1 are prefixed by plain concatenation: buyNum 3 and name "Gem" show
            // "3Gem", while 0, 1 or a negative count show the name alone.
            String productDesc = pay.getBuyNum() <= 1 ? pay.getProductName() : (pay.getBuyNum() + pay.getProductName());
            productText.setText(productDesc);
            payButton.setOnClickListener(this);
            payFailButton.setOnClickListener(this);
            payCancelButton.setOnClickListener(this);
        }

        @Override
        public void dismiss() {
            // The close goes through runOnUiThread, which runs it at once on the UI thread and
            // posts it there from any other thread.
            getCurGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayDialog.super.dismiss();
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v == payButton) {
                // Network calls block, so they run on a new thread, and results are reported from
                // that thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        boolean paid = false;
                        Map<String, String> map = new TreeMap<>();
                        map.put("gameOrderId", payInfo.getOrderID());
                        // gameId is the SQ_INNER_CHANNEL_APP_ID config value and money is the
                        // price as String.valueOf renders it.
                        map.put("gameId", AppConfig.getValue("SQ_INNER_CHANNEL_APP_ID"));
                        map.put("money", String.valueOf(payInfo.getPrice()));
                        try {
                            // Only the first configured URL is used; an empty list throws inside
                            // the try and is reported as failure 11.
                            String api = AppConfig.getApiUrls().get(0);
                            String result = HttpClient.request(api + "/channel/order.do", map);
                            DebugLog.log("result:" + result);
                            JSONObject json = new JSONObject(result);
                            // A missing "code" key makes getInt throw JSONException, which the
                            // catch also reports as 11. optString appends the server's "msg", or
                            // an empty string when it is absent.
                            if (json.getInt("code") != 1) {
                                DebugLog.info(result);
                                SQMiddleController.getInstance().onResult(11, "支付失败:" + json.optString("msg"));
                            } else {
                                // Success (10) is reported before the recharge request. The
                                // recharge result is only logged, and so is a recharge request
                                // that throws: the catch reports 11 only before this 10.
                                SQMiddleController.getInstance().onResult(10, "支付成功", payInfo.getExtension());
                                paid = true;
                                Map<String, String> rechargeMap = new TreeMap<>();
                                // The recharge call uses the orderId from the order reply's data
                                // object, not the game's own order id.
                                rechargeMap.put("orderId", json.getJSONObject("data").getString("orderId"));
                                rechargeMap.put("money", String.valueOf(payInfo.getPrice()));
                                result = HttpClient.request(api + "/channel/recharge.do", rechargeMap);
                                DebugLog.log("result:" + result);
                                DebugLog.debug("支付结果:" + result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!paid) {
                                SQMiddleController.getInstance().onResult(11, "支付失败:" + e.getMessage());
                            }
                        }
                    }
                }.start();
                // Closed at the tap, so a second tap cannot place the order again.
                this.dismiss();
            } else if (v == payFailButton) {
                // Code 11 is failure and 33 below is cancel. Both close the dialog, as pay does.
                SQMiddleController.getInstance().onResult(11, "支付失败");
                this.dismiss();
            } else if (v == payCancelButton) {
                SQMiddleController.getInstance().onResult(33, "支付取消");
                this.dismiss();
            }
        }
    }

    /**
     * Collects account and password and logs in or registers against the server, or forces a
     * failure. One class serves both first login and account switching.
     */
    public class LoginDialog extends Dialog implements View.OnClickListener {

        private Button loginButton;
        private Button loginFailButton;
        private Button registerButton;
        private EditText accountInput;
        private EditText passwordInput;
        private boolean switchMode;

        public LoginDialog(Context context) {
            this(context, false);
        }

        public LoginDialog(Context context, boolean switchFlag) {
            super(context);
            switchMode = switchFlag;
            // Views come from the squnion_inner_login_reg layout by name. The dialog keeps the
            // default cancel behaviour, so a back press can close it without any result being
            // reported.
            setContentView(ResourceIds.getLayoutId("squnion_inner_login_reg"));
            View v = getWindow().getDecorView();
            loginButton = v.findViewById(ResourceIds.getId("btn_login"));
            loginFailButton = v.findViewById(ResourceIds.getId("btn_login_fail"));
            registerButton = v.findViewById(ResourceIds.getId("btn_reg"));
            accountInput = v.findViewById(ResourceIds.getId("edit_account"));
            passwordInput = v.findViewById(ResourceIds.getId("edit_password"));
            loginButton.setOnClickListener(this);
            loginFailButton.setOnClickListener(this);
            registerButton.setOnClickListener(this);
            setTitle(switchFlag ? "切换账号" : "登录");
            // In switch mode only the login button stays visible.
            registerButton.setVisibility(switchFlag ? View.GONE : View.VISIBLE);
            loginFailButton.setVisibility(switchFlag ? View.GONE : View.VISIBLE);
        }

        @Override
        public void dismiss() {
            getCurGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginDialog.super.dismiss();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Failure code 5 closes the dialog. The button is hidden in switch mode, so this
            // branch only occurs in normal login.
            if (v == loginFailButton) {
                SQMiddleController.getInstance().onResult(5, "登录失败");
                this.dismiss();
            } else if (v == registerButton) {
                // Registration only logs the server reply and leaves the dialog open for the
                // tester to log in. Only an exception produces a result, code 5.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        String account = accountInput.getText().toString();
                        String password = passwordInput.getText().toString();
                        Map<String, String> map = new TreeMap<>();
                        map.put("username", account);
                        map.put("password", password);
                        try {
                            String api = AppConfig.getApiUrls().get(0);
                            String result = HttpClient.request(api + "/channel/register.do", map);
                            DebugLog.log("result:" + result);
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            DebugLog.info(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            SQMiddleController.getInstance().onResult(5, "登录失败:" + e.getMessage());
                        }
                    }
                }.start();
            } else if (v == loginButton) {
                new Thread() {
                    @Override
                    public void run() {
                        String account = accountInput.getText().toString();
                        String password = passwordInput.getText().toString();
                        Map<String, String> map = new TreeMap<>();
                        map.put("username", account);
                        map.put("password", password);
                        try {
                            String api = AppConfig.getApiUrls().get(0);
                            String result = HttpClient.request(api + "/channel/login.do", map);
                            DebugLog.log("api:" + api + "/channel/login.do");
                            DebugLog.log("result:" + result);
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            // Any code other than 1 reports 44 in switch mode or 5 in normal mode.
                            // The normal dialog stays open for another try, while the switch
                            // dialog closes.
                            if (code != 1) {
                                SQMiddleController.getInstance().onResult(switchMode ? 44 : 5, "登录失败:" + result);
                                if (switchMode) {
                                    dismiss();
                                }
                            } else {
                                // The token from data.token is wrapped for the controller:
                                // switching hands it to onChannelSDKSwitchAccount and normal login
                                // to doChannelSDKTokenVerify, and both then close the dialog.
                                String token = json.getJSONObject("data").getString("token");
                                ParamTokenVerify param = new ParamTokenVerify(token);
                                if (switchMode) {
                                    SQMiddleController.getInstance().onChannelSDKSwitchAccount(param);
                                } else {
                                    SQMiddleController.getInstance().doChannelSDKTokenVerify(param);
                                }
                                dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Exceptions report code 5 even in switch mode and leave the dialog
                            // open.
                            SQMiddleController.getInstance().onResult(5, "登录失败:" + e.getMessage());
                        }
                    }
                }.start();
            }
        }
    }
}
