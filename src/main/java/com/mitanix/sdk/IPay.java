package com.mitanix.sdk;

import android.app.Activity;

import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.PayJsonData;

import java.util.ArrayList;

/**
 * 支付SDK 抽象类
 */
public abstract class IPay {

    //CHECKSTYLE IGNORE FOR NEXT 1 LINE
    private static final String TAG = "IPay";
    //CHECKSTYLE IGNORE FOR NEXT 1 LINE
    public static final int PLUGIN_TYPE = 2;
    public Activity activity;

    public IPay(Activity activity) {
        this.activity = activity;
    }

    /**
     * 请求支付，支付界面后面会有回调事件
     *
     * @param payParams 参考{@link PayParams}
     */
    public abstract void pay(PayParams payParams);

    /**
     * 货币转换倍率 （ 1 = 元 ，100 = 分 ）<br/>
     * 默认为 100
     *
     * @return
     */
    public int getCurrencyConversionMultiple() {
        // Example: at the default of 100, a price of 6 yuan becomes 600 fen; an override returning
        // 1 keeps 6.
        return 100;
    }

    /**
     * 查询商品
     *
     * @param productIdList 商品名称列表
     */
    public void queryProducts(ArrayList<String> productIdList) {
        // The default only logs, and no product result is sent back.
        XlcwLog.privateW(TAG, "queryProducts [Unrealized] >> productIdList:" + productIdList);
    }

    /**
     * 获取订单信息
     *
     * @param orderInfoJson 参数字串
     */
    public void callOrderInfo(String orderInfoJson) {
        XlcwLog.privateW(TAG, "callOrderInfo [Unrealized] >> orderInfoJson:" + orderInfoJson);
    }

    /**
     * 获取签名数据
     *
     * @param payJsonData 签名数据对象
     * @return 签名数据
     */
    public String getOrderSignJson(PayJsonData payJsonData) {
        // payJsonData must be non-null, because toString is called on it before anything else. The
        // default returns null, meaning no signature.
        XlcwLog.privateW(TAG, "getOrderSignJson [Unrealized] >> payJsonData:" + payJsonData.toString());
        return null;
    }

}
