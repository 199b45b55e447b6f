/*
 * Gathers device and process facts and reports them to the Unity side as one JSON string.
 * getJSonString is the main entry point. It calls the getters in this class for OS, model, core
 * count, maximum clock and memory figures, and takes the UUID, MAC address and network info from
 * the XlcwAnalytics singleton. CPU figures come from files under /proc and /sys, memory figures
 * from ActivityManager and Debug, and the carrier code from the subscriber ID. The only shared
 * state is the Context passed to the constructor, which the permission check and the
 * system-service lookups need.
 */
package com.mitanix.best.oversea.api.unity;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.tools.info.CpuUtil;
import com.mitanix.tools.log.XlcwLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInformation {
    private static final String TAG = "SystemInformation";
    Context ctx;
    /**
     * Pattern with exactly four decimals. kB2GB and kB2MB format with it and parse the text back,
     * so 3 becomes "3.0000" and then 3.0.
     */
    DecimalFormat format = new DecimalFormat("#.0000");

    /**
     * Divisor for each unit step, decimal (1000) rather than 1024. The memory getters divide bytes
     * by it once to give kilobytes.
     */
    int MEMORY_CONVERT = 1000;

    public SystemInformation(Context context){
        this.ctx = context;
    }

    /**
     * Returns true only while READ_PHONE_STATE is currently granted. getDeviceId and
     * getProvidersName check it before reading phone identity.
     */
    private boolean checkReadPhoneStatePermission() {
        int hasSelfPermission = ContextCompat.checkSelfPermission(this.ctx, "android.permission.READ_PHONE_STATE");
        if (hasSelfPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Fills a fresh MemoryInfo with system-wide figures on every call, so repeated getters never
     * share a cached value.
     */
    private ActivityManager.MemoryInfo getActivityMemoryInfo(){
        ActivityManager am = (ActivityManager) ctx.getSystemService(Service.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private Debug.MemoryInfo getDebugMemory(){
        android.os.Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Asks only about the current process, so the returned array has a single entry, for that pid.
     */
    private Debug.MemoryInfo[] getDebugMemoryByMyPid(){
        android.app.ActivityManager am = (android.app.ActivityManager)ctx.getSystemService(Service.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        int[] pids = new int[] {pid};
        return am.getProcessMemoryInfo(pids);
    }

    /**
     * Collects the pid of each running app process in list order, so entry i of the returned array
     * describes list entry i.
     */
    private Debug.MemoryInfo[] getDebugMemoryByProcesses(){
        ActivityManager am = (ActivityManager)ctx.getSystemService(Service.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        int[] pids = new int[list.size()];
        for (int i = 0;i < list.size();i++){
            pids[i] = list.get(i).pid;
        }
        return am.getProcessMemoryInfo(pids);
    }


    /**
     * Both divisions are integer ones done before formatting: 3,809,284 kB gives 3, then "3.0GB".
     */
    private String kB2GB(int kb){
        return Double.parseDouble(format.format(kb/MEMORY_CONVERT/MEMORY_CONVERT))+"GB";
    }

    /**
     * Same as kB2GB with a single division: 512,345 kB gives 512, then "512.0MB".
     */
    private String kB2MB(int kb){
        return Double.parseDouble(format.format(kb/MEMORY_CONVERT))+"MB";
    }

    /**
     * Counts the entries in /sys/devices/system/cpu whose names are cpu followed by digits. Falls
     * back to 1 when the directory cannot be listed or the listing throws.
     */
    public int getCoreNumbers() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Only "cpu" and digits match, so cpufreq and cpuidle are skipped, and cpu10 and
                // above count.
                if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            if (files != null) {
                return files.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public String getCpuString() {
        // x86 devices answer "Intel" without reading /proc/cpuinfo.
        if(Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        }
        String cpuName;
        try {
            byte[] buffer = new byte[1024];
            // Only the first 1024 bytes are read, and the name comes from the first line of that
            // chunk.
            try (RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r")) {
                reader.read(buffer);
            }
            String info = new String(buffer);
            // Takes the text between the first ':' and the first newline, keeping its leading
            // space: "Processor\t: ARMv7 rev 4\n" yields " ARMv7 rev 4". If the newline comes
            // before the colon, substring throws and the catch returns an empty string.
            int beginIndex = info.indexOf(':');
            int endIndex = info.indexOf('\n');
            if (beginIndex != -1 && endIndex != -1) {
                cpuName = info.substring(beginIndex + 1, endIndex);
            } else {
                cpuName = "unknow cpu";
            }
        } catch (Exception e) {
            e.printStackTrace();
            cpuName = "";
        }
        return cpuName;
    }

    /**
     * Returns the MD5 hex of the analytics UUID when READ_PHONE_STATE is granted, and an empty
     * string otherwise.
     */
    public String getDeviceId() {
        if (checkReadPhoneStatePermission()) {
            return getMD5(getRawDeviceID());
        }else{
            return "";
        }
    }

    public String getDeviceModel() {
        return Build.DEVICE;
    }

    /**
     * Keys are put in order inside one try. A JSONException therefore stops at that key, and the
     * result still carries the keys put before it. DeviceId and TelephonyIMEI hold the same
     * analytics UUID, and CpuString comes from CpuUtil, not from getCpuString.
     */
    public String getJSonString() {
        JSONObject jsonobj = new JSONObject();
        try {
            // 设备号为 UUID
            jsonobj.put("DeviceId", XlcwAnalytics.getInstance().getUUID());
            jsonobj.put("OsVersion", getOsVersion());
            jsonobj.put("Manufacturer", getManufacturer());
            jsonobj.put("DeviceModel", getDeviceModel());
            jsonobj.put("Model", getModel());
            jsonobj.put("CpuString", CpuUtil.getCpuModelName());
            jsonobj.put("CoreNumbers", getCoreNumbers());
            jsonobj.put("MaxCoreFreq", getMaxCoreFreq());

            jsonobj.put("MemoryFree", getMemoryFree());
            jsonobj.put("MemoryTotal", getMemoryTotal());
            jsonobj.put("MemoryUsage", getMemoryAppUsage());

            jsonobj.put("ProvidersName", getProvidersName());
            jsonobj.put("TelephonyIMEI", XlcwAnalytics.getInstance().getUUID());
            jsonobj.put("LocalMacAddress", XlcwAnalytics.getInstance().getLocalMacAddress());
            jsonobj.put("NetworkInfo", XlcwAnalytics.getInstance().getNetworkInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String systemInfoJson = jsonobj.toString();
        XlcwLog.privateV(TAG, "getJSonString >> systemInfoJson:" + systemInfoJson);
        return systemInfoJson;
    }

    /**
     * Hashes the default-charset bytes of str and writes the 16-byte digest as 32 upper-case hex
     * digits. Any failure is logged and gives an empty string.
     */
    String getMD5(String str) {
        String md5Str = "";
        final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] digest = md.digest();
            char[] result = new char[digest.length * 2];
            for(int i = 0, k = 0; i < digest.length; i++) {
                final byte b = digest[i];
                // Writes the high nibble first. For byte 0xA7 (-89), int promotion gives
                // 0xFFFFFFA7, and >>> 4 with & 0xf leaves 0xA. Then b & 0xf gives 0x7, so "A7" is
                // written.
                result[ k++ ] = HEX_DIGITS[ b >>> 4 & 0xf ];
                result[ k++ ] = HEX_DIGITS[ b & 0xf ];
            }

            md5Str = new String(result);
        }catch(final Exception e) {
            e.printStackTrace();
            XlcwLog.protectedE(TAG, "getMD5 failed, error message:" + e.getMessage());
            md5Str = "";
        }
        return md5Str;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Parses cpu0's maximum frequency from the cpufreq sysfs file, which the kernel reports in
     * kHz. An IOException gives 0.
     */
    public int getMaxCoreFreq() {
        FileReader streamFile = null;
        BufferedReader streamRead = null;
        try {
            streamFile = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            streamRead = new BufferedReader(streamFile);
            return Integer.parseInt(streamRead.readLine().trim());
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            if(streamFile != null) {
                try {
                    streamFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(streamRead != null) {
                try {
                    streamRead.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getMemoryAppUsage(){
        android.os.Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Multiplies by 1.024 twice. A total PSS of 100,000 gives (int)(100,000 × 1.048576) =
        // 104,857. The swappable PSS is part of the total PSS, so it is not added again.
        double factor = 1024.0 / MEMORY_CONVERT;
        return (int) (memoryInfo.getTotalPss() * factor * factor);
    }

    /**
     * availMem is in bytes, so dividing by 1000 gives decimal kilobytes: 2,500,000,000 bytes gives
     * 2,500,000.
     */
    public long getMemoryFree(){
        return getActivityMemoryInfo().availMem/MEMORY_CONVERT;
    }

    /**
     * Same byte-to-kilobyte conversion, applied to totalMem.
     */
    public long getMemoryTotal() {
        return getActivityMemoryInfo().totalMem/MEMORY_CONVERT;
    }

    /**
     * Reads the first /proc/meminfo line and parses the number between ':' and the first 'k':
     * "MemTotal:  3809284 kB" gives 3809284. An empty file or an IOException gives 0.
     */
    @Deprecated
    public int getMemoryTotalOld() {
        int memory = 0;
        BufferedReader reader = null;
        String firstReadLine = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            if((firstReadLine = reader.readLine()) == null) {
                return 0;
            }

            int beginIndex = firstReadLine.indexOf(':');
            int endIndex = firstReadLine.indexOf('k');
            firstReadLine = firstReadLine.substring(beginIndex + 1, endIndex).trim();
            memory = Integer.parseInt(firstReadLine);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return memory;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Above Android 9 returns an empty string without reading the subscriber ID. Otherwise it maps
     * the ID's first five digits to a code: 46000 or 46002 give "1", 46001 gives "3" and 46003
     * gives "2". Any other prefix, a missing permission, a null ID or a thrown exception gives
     * "4".
     */
    public String getProvidersName() {
        String subscriberId = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "";
        }
        try {
            if (checkReadPhoneStatePermission()) {
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (subscriberId == null || subscriberId.isEmpty()) {
            return "4";
        }

        String providerName = "4";
        if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
            //中国移动
            providerName = "1";
        } else if (subscriberId.startsWith("46001")) {
            //中国联通
            providerName = "3";
        } else if (subscriberId.startsWith("46003")) {
            //中国电信
            providerName = "2";
        }
        return providerName;
    }

    /**
     * Wraps the analytics UUID so that an exception from XlcwAnalytics becomes a logged error and
     * an empty string.
     */
    String getRawDeviceID() {
        String rawDeviceID = "";
        try {
            return XlcwAnalytics.getInstance().getUUID();
        }catch (Exception e) {
            e.printStackTrace();
            XlcwLog.protectedE(TAG, "GetRawDeviceID failed, error message:" + e.getMessage());
            rawDeviceID = "";
        }
        return rawDeviceID;
    }
}
