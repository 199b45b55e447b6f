/*
 * Finds the Unity player class by reflection, reads its static currentActivity field and looks up
 * its UnitySendMessage(String, String, String) method. _setStrategy then wraps these in one
 * SendMsgUnity handle that is shared by a new GameUtility and the NicePlayStrategy singleton. It
 * does nothing unless the constructor found an activity. The static helpers repeat the reflection
 * against the default player class, and getSendMsgUnity lazily fills SendMsgUnity.mInstance, the
 * handle that GameUtility's result callbacks use.
 */
package com.mitanix.best.oversea.api.unity;

import android.app.Activity;

import com.mitanix.best.NicePlayStrategy;
import com.mitanix.tools.log.XlcwLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @Description: Unity 桥接器
 */
public class GameBridge {

    private static final String TAG = "GameBridge";

    /**
     * The constructor sets these handles one after another inside a single try block, so a failed
     * lookup leaves that handle and every later one null.
     */
    private Class<?> classUnityPlayer = null;
    private Field fieldUnityPlayer = null;
    private Activity activityUnityPlayer = null;
    private String unityGameObjectName = null;
    private Method unityMethod = null;

    //当前策略
    public IGameStrategy currentStrategy = null;

    //发送消息给游戏
    private SendMsgUnity sendMsgUnityHandle;

    //一些工具类的接口
    public GameUtility gameUtility = null;
    public GameBridge(String unityGameObjectName) {
        //默认使用Unity发送消息的路径
        this(unityGameObjectName, "com.unity3d.player.UnityPlayer");
    }

    public GameBridge(String unityGameObjectName, String unitySendMessageClazz) {
        XlcwLog.protectedD(TAG, "GameBridge >> unityObjectName:" + unityGameObjectName + " unitySendMessageClazz:" + unitySendMessageClazz);

        try {
            //初始化成员变量
            this.unityGameObjectName = unityGameObjectName;
            this.classUnityPlayer = Class.forName(unitySendMessageClazz);

            // 获取 UnityPlayer 的 currentActivity 字段
            this.fieldUnityPlayer = classUnityPlayer.getField("currentActivity");

            //获取当前Unity activity
            this.activityUnityPlayer = (Activity) fieldUnityPlayer.get(classUnityPlayer);

            //UnitySendMessage方法字段引用
            this.unityMethod = classUnityPlayer.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前unity Activity
     */
    public static Activity getCurrentUnityActivity() {
        try {
            // Field.get ignores its argument for a static field, so passing the Class works here;
            // null is returned if the class or the field is missing.
            Class clazz = Class.forName("com.unity3d.player.UnityPlayer");
            Field field = clazz.getField("currentActivity");
            return (Activity) field.get(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取向 Unity 发送消息的实例
     * 用于小工具方式，直接创建相关方法实现
     */
    public static SendMsgUnity getSendMsgUnity() {
        try {
            // The shared instance is built only once, with the fixed GameObject name below. Later
            // calls return the cached instance, and null comes back if reflection failed on the
            // first call.
            if (SendMsgUnity.mInstance == null) {
                Class classUnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
                //UnitySendMessage方法字段引用
                Method unityMethod = classUnityPlayer.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});
                //第二个参数为GameObject名，与Unity中创建的GameObject对应
                SendMsgUnity.mInstance = new SendMsgUnity(classUnityPlayer, "xlcw", unityMethod);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlcwLog.protectedD(TAG, "重建SendMsgUnity");
        return SendMsgUnity.mInstance;
    }

    /**
     * 供Unity直接调用，初始化工具类并设置策略
     *
     * @param area 地区，仅用于日志
     */
    public void _setStrategy(String area) {

        XlcwLog.protectedD(TAG, "_setStrategy >> area:" + area);
        if (activityUnityPlayer != null) {
            XlcwLog.protectedD(TAG, "_setStrategy 进入到GameBridge的初始化方法");
            // A new handle is made on each call, and that same handle goes to GameUtility and to
            // the strategy, so both send to one GameObject.
            this.sendMsgUnityHandle = new SendMsgUnity(classUnityPlayer, this.unityGameObjectName, this.unityMethod);

            //工具类的初始化
            this.gameUtility = new GameUtility(this.activityUnityPlayer, this.sendMsgUnityHandle);

            //设置策略类
            this.currentStrategy = NicePlayStrategy.getInstance();

            NicePlayStrategy.getInstance().setConfig(activityUnityPlayer, this.sendMsgUnityHandle);
        }
    }

}
