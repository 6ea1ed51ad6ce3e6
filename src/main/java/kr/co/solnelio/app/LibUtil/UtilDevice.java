/*
 * Collects device details for diagnostics and returns them mostly as strings or JSON: network
 * hardware address, ANDROID_ID, OS release and API level, build fields, screen and bar sizes,
 * telephony, CPU, GPU, RAM and power-save state. Most helpers are static and keep no state; each
 * reads a platform API or a system file when called, and many catch failures and return a fixed
 * placeholder instead of throwing. Each display helper builds a nested JSONObject, and its String
 * variant only serializes that object. GPUInfo00 is the one part with shared state: it keeps the
 * GL strings in static fields once a query succeeds.
 */
package kr.co.solnelio.app.LibUtil;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.opengl.GLES20;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Scanner;

import kr.co.solnelio.app.Util;

import org.json.JSONObject;

public class UtilDevice
{
    /**
     * Android OS의 MAC Address를 얻어오는 함수<br/>
     *
     * @return MAC Address값을 리턴 한다. : ex) 00:11:22:33:44:55
     **/
    public static String getMacAddress()
    {
        try
        {
            // The interface named wlan0 is tried first; if it is absent, has no hardware address,
            // or formats to a rejected placeholder, control falls through to the full scan below.
            NetworkInterface iface = NetworkInterface.getByName("wlan0");
            if (iface != null)
            {
                String mac = formatMac(iface.getHardwareAddress());
                if (isValidMac(mac)) return mac;
            }
        } catch (Exception e)
        {
            // The exception is only printed so that the fallback scan still runs.
            e.printStackTrace();
        }

        // fallback: 전체 인터페이스 중 첫 번째 유효 MAC
        try
        {
            // Walks every interface in enumeration order and returns the first address that passes
            // isValidMac; interfaces whose getHardwareAddress returns null format to "" and are
            // skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface nif = en.nextElement();
                String mac = formatMac(nif.getHardwareAddress());
                if (isValidMac(mac)) return mac;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // 아무 것도 없으면 대부분 기기에서 의미 있는 값이 없으므로 식별자로 사용 금지 권장
        return "02:00:00:00:00:00";
    }

    /**
     * Writes each byte as two uppercase hex digits and joins them with colons, e.g. {0x0A, (byte)
     * 0xFF} gives "0A:FF"; Formatter prints a negative byte under %X as its unsigned value, so
     * 0xFF never appears as a signed number.
     */
    private static String formatMac(byte[] mac)
    {
        // Null or empty input yields "", which isValidMac treats as invalid.
        if (mac == null || mac.length == 0) return "";
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < mac.length; i++)
        {
            if (i > 0) buf.append(":");
            buf.append(String.format("%02X", mac[i]));
        }
        return buf.toString();
    }

    private static boolean isValidMac(String mac)
    {
        if (mac == null || mac.isEmpty()) return false;
        // 일반적으로 실제 MAC이 아닌 자리값들 배제
        if ("00:00:00:00:00:00".equalsIgnoreCase(mac)) return false;
        if ("02:00:00:00:00:00".equalsIgnoreCase(mac)) return false;
        return true;
    }

    /**
     * AndroidId 사용해서 얻어오는 함수.
     *
     * <p>Settings.Secure.ANDROID_ID Use UDID</p>
     *
     * @param ctx
     * @return ANDROID_ID 값, 얻지 못하면 "UNKNOWN"
     */
    static public String getDeviceId(Context ctx)
    {
        try
        {
            // A null or empty ANDROID_ID falls through to "UNKNOWN", as does any exception from
            // the lookup, for example a null ctx.
            String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId != null && !deviceId.isEmpty())
            {
                return deviceId;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "UNKNOWN";
    }

    /**
     * 실제 기기의 OS버전 정보 리턴
     *
     * @return
     */
    public static String currVersionString()
    {
        // Keeps only the leading "major.minor" of the release string, e.g. "7.1.2" becomes "7.1";
        // a release without a dot, such as "14", does not match the pattern, stays "14" and parses
        // to 14.0.
        double rel = Double.parseDouble(Build.VERSION.RELEASE.replaceAll("(\\d+[.]\\d+)(.*)", "$1"));
        // The int cast drops the minor part, so 7.1 gives "Android 7".
        String codeName = "Android " + (int) rel;
        boolean devFound = false; // 현재 SDK_INT와 일치하는 VERSION_CODES 필드 발견 여부

        // VERSION_CODES의 모든 필드 중 현재 SDK_INT와 같은 값을 가진 이름을 찾는다
        Field[] fields = Build.VERSION_CODES.class.getFields();
        // Every public field of VERSION_CODES is a static int, so getInt ignores the Object passed
        // to it and returns the constant; a field that cannot be read keeps -1 and never matches.
        for (Field field : fields)
        {
            String fieldName = field.getName();

            int fieldValue = -1;

            try
            {
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            }

            // If several constants hold the current SDK_INT, each match is appended in field
            // order.
            if (fieldValue == Build.VERSION.SDK_INT)
            {
                devFound = true;
                codeName = codeName + " : " + fieldName + " : " + "sdk=" + fieldValue;
            }
        }

        // Reached when no constant equals SDK_INT.
        if (!devFound)
        {
            // 매칭되는 OS 버전을 찾지 못함.
            codeName = codeName + " : UKNOW : sdk=??";
        }

        // On a device with release "13" and SDK_INT 33 the full result is "Android 13 : TIRAMISU :
        // sdk=33 ==  v13.0, API Level: 33".
        codeName = codeName + " ==  v" + rel + ", API Level: " + Build.VERSION.SDK_INT;

        return codeName;
    }

    /**
     * HW장치의 SDK버전을 얻어오는 함수.
     *
     * @return
     */
    public int HWSdkInt()
    {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * HW장치의 브랜드명을 얻어오는 함수.
     *
     * @return
     */
    public String GetBrand()
    {
        return Build.BRAND;
    }

    /**
     * HW장치의 모델명을 얻어오는 함수.
     *
     * @return
     */
    public String GetModel()
    {
        return Build.MODEL;
    }

    /**
     * HW장치의 디바이스명을 얻어오는 함수
     *
     * @return
     */
    public String GetDevice()
    {
        return Build.DEVICE;
    }

    /**
     * HW장치의 제조사 정보를 얻어오는 함수
     *
     * @return
     */
    public String GetManufacture()
    {
        return Build.MANUFACTURER;
    }


    /**
     * Display 관련 Information
     *
     * @return
     */
    public static String GetDisplayInfo(Activity act, double wr, double hr)
    {
        return "TODO WORK";
    }


    /**
     * Display 관련 Information
     *
     * @return
     */
    public static String GetDisplayInfo(Context ctx, Activity act)
    {
        // Serializes the object built by GetDisplayInfoJOBJ.
        return GetDisplayInfoJOBJ(ctx, act).toString();
    }

    /**
     * Display 관련 Information JAVA Object
     *
     * @param ctx
     * @param act
     * @return
     */
    public static JSONObject GetDisplayInfoJOBJ(Context ctx, Activity act)
    {
        DisplayMetrics metrics = new DisplayMetrics();

        // act must be non-null; the metrics are filled from the activity's default display.
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Inches per axis are pixels divided by dots per inch: 1080 px at xdpi 400 is 2.7 in, and
        // 2340 px at ydpi 400 is 5.85 in, giving a diagonal of sqrt(2.7² + 5.85²) ≈ 6.44 in.
        double x = (double) width / metrics.xdpi;
        double y = (double) height / metrics.ydpi;

        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        double scaledDensityMultiplier = metrics.scaledDensity;
        // The diagonal multiplied by scaledDensity, e.g. 6.44 × 2.75 ≈ 17.7; the product is not a
        // length in inches.
        double screenInchesWithScaledDen = screenInches * scaledDensityMultiplier;

        JSONObject retJOBJ = new JSONObject();
        JSONObject jobj = new JSONObject();
        try
        {
            // Result shape is {"ScreenInfo": {...}}; the inch values are stored as strings, while
            // the density values are stored as numbers.
            jobj.put("Width", width);
            jobj.put("Height", height);
            jobj.put("screeInches", Double.toString(screenInches));
            jobj.put("screeInchesWithScaledDen", Double.toString(screenInchesWithScaledDen));
            jobj.put("ScreenDensity", metrics.density);
            jobj.put("ScreenDensityDpi", metrics.densityDpi);

            retJOBJ.put("ScreenInfo", jobj);
        } catch (Exception e)
        {
            Log.e("DEVLOG", "GetDisplayInfoJOBJ : Create Error");
            e.printStackTrace();

            // The fallback overwrites only the size keys with -1 and "0.0"; any key written before
            // the failure stays in jobj.
            try
            {
                jobj.put("Width", -1);
                jobj.put("Height", -1);
                jobj.put("screeInches", "0.0");
                jobj.put("screeInchesWithScaledDen", "0.0");

                retJOBJ.put("ScreenInfo", jobj);
            } catch (Exception e2)
            {
                Log.e("DEVLOG", "GetDisplayInfoJOBJ(EX) : Create Error");
                e2.printStackTrace();
            }
        }

        // A non-null object is returned even when both try blocks fail, in which case it may be
        // empty.
        return retJOBJ;
    }

    /**
     * Android 11(API 30) 이상용, 현재는 null 반환
     *
     * @param ctx
     * @param act
     * @return
     */
    public static JSONObject GetDisplayInfoJOBJ_API30GE(Context ctx, Activity act)
    {
        return null;
    }

    /**
     * Get Mobile(Android) screen size info.
     *
     * @param ctx
     * @param act
     * @return Retrun json info
     */
    public static String GetViewScreenSize(Context ctx, Activity act, ViewGroup root)
    {
        // Serializes the object built by GetViewScreenSizeJOBJ.
        return GetViewScreenSizeJOBJ(ctx, act, root).toString();
    }

    public static JSONObject GetViewScreenSizeJOBJ(Context ctx, Activity act, ViewGroup root)
    {
        // With no root given, the activity window's decor view is measured, and act must then be
        // non-null.
        if (root == null)
        {
            root = (ViewGroup) act.getWindow().getDecorView().getRootView();
        }

        JSONObject retJOBJ = new JSONObject();
        JSONObject jobj = new JSONObject();
        try
        {
            //Real Screen Object
            jobj.put("ActWidth", root.getWidth());
            jobj.put("ActHeight", root.getHeight());

            // getRootView is the top of the hierarchy that contains root, so the scr* values equal
            // the Act* values when root is already the decor view; all sizes read 0 before the
            // view has been laid out.
            jobj.put("scrWidth", root.getRootView().getWidth());
            jobj.put("scrHeight", root.getRootView().getHeight());

            // Status bar height comes from a framework resource and navigation bar height from the
            // display metrics difference.
            jobj.put("StatusBarHeight", getStatusBarHeight(ctx));
            // getNavigationBarHeight casts its argument to Activity, so it gets act.
            jobj.put("NaviBarHeight", getNavigationBarHeight(act));
            retJOBJ.put("ViewScreenInfo", jobj);
        } catch (Exception e)
        {
            Log.e("DEVLOG", "getViewScreenSizeJOBJ : Create Error");
            e.printStackTrace();

            try
            {
                // All six keys are reset to 0 so the result keeps the same shape on failure.
                jobj.put("ActWidth", 0);
                jobj.put("ActHeight", 0);
                jobj.put("scrWidth", 0);
                jobj.put("scrHeight", 0);
                jobj.put("StatusBarHeight", 0);
                jobj.put("NaviBarHeight", 0);

                retJOBJ.put("ViewScreenInfo", jobj);
            } catch (Exception e2)
            {
                Log.e("DEVLOG", "getViewScreenSizeJOBJ(EX) : Create Error");
                e2.printStackTrace();
            }
        }
        return retJOBJ;
    }

    /**
     * Caculate Status Bar Height
     *
     * @param ctx
     * @return
     */
    public static int getStatusBarHeight(Context ctx)
    {
        int result = 0;
        // Looks up the framework dimen by name; getIdentifier returns 0 when it is absent, which
        // leaves the result 0.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Calculate Navigation Bar height.
     *
     * @param ctx
     * @return
     */
    public static int getNavigationBarHeight(Context ctx)
    {
        int result = 0;

        // 사용 가능한 높이와 실제 화면 높이의 차이를 네비게이션 바 높이로 본다
        Activity actx = (Activity) ctx;
        DisplayMetrics metrics = new DisplayMetrics();

        // ctx must actually be an Activity, or the cast above throws; getMetrics reports the
        // display area the app may use.
        actx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The usable height is read out before getRealMetrics overwrites the same metrics object.
        int usableHeight = metrics.heightPixels;
        actx.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        // getRealMetrics reports the full panel, so for example 2400 real minus 2274 usable gives
        // 126 px.
        int realHeight = metrics.heightPixels;
        // The result is never negative: any case where the real height is not larger returns 0.
        if (realHeight > usableHeight) result = realHeight - usableHeight;
        else result = 0;

        return result;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    public static boolean IsPhoneCall(Context ctx)
    {
        TelephonyManager tpManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns false only for PHONE_TYPE_NONE; every other phone type counts as able to place
        // calls.
        return ((tpManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) ? false : true);
    }

    public static String GetPhoneNumber(Context ctx)
    {
        // Two different sentinels separate the failures: "00P" when READ_PHONE_STATE is not
        // granted, and "000" when the number is blank or starts with "?".
        if(ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            TelephonyManager tpManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String tpNum =  tpManager.getLine1Number();
            if(Util.StrUtil.isNullOrWhitespace(tpNum) || tpNum.startsWith("?")) return "000";
           else return tpNum;
        }

        return "00P";
    }


    ////////////////////////////////////////////////////////////////////////////////////
    public static class CpuInfo00
    {
        /**
         * <pre>
         * API Level 31 부터 상단의 정보들을 획득 가능함
         * </pre>
         * @return CPU 정보 문자열 또는 빈 문자열
         */
        public static String getStrCpuInfo()
        {
            //Android 12 이상에서만 사용 가능하도록
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                // The API 31 guard is needed because Build.SOC_MODEL exists only from that level;
                // older devices get "".
                StringBuilder info = new StringBuilder();
                info.append("CPU Info:\n");
                info.append("Model: ").append(Build.MODEL).append("\n");
                info.append("Manufacturer: ").append(Build.MANUFACTURER).append("\n");
                info.append("Hardware: ").append(Build.HARDWARE).append("\n");
                info.append("SoC Model: ").append(Build.SOC_MODEL != null ? Build.SOC_MODEL : "Unknown").append("\n");
                info.append("CPU Architecture: ").append(System.getProperty("os.arch")).append("\n");
                info.append("Cores: ").append(Runtime.getRuntime().availableProcessors()).append("\n");
                // Both frequencies are read for cpu0 only, each as "N MHz" or "Unknown".
                info.append("CPU Frequency: ").append(getCpuFreq()).append(" (Max: ").append(getMaxCpuFreq()).append(")");

                return info.toString();
            }
            else
            {
                return "";
            }
        }

        /**
         * Returns the raw text of /proc/cpuinfo by running cat in a child process; on any failure
         * it returns whatever was read so far, possibly "".
         */
        public static String getStrCpuUsage()
        {
            String result = "";
            try
            {
                String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
                ProcessBuilder cmd = new ProcessBuilder(args);

                Process process = cmd.start();
                InputStream in = process.getInputStream();
                byte[] re = new byte[1024];
                int readLen;
                while ((readLen = in.read(re)) != -1)
                {
                    // Each chunk of up to 1024 bytes is decoded and appended in turn until read
                    // returns -1 at end of stream.
                    result = result + new String(re, 0, readLen);
                }
                in.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return result;
        }

        public static String getCpuFreq()
        {
            return SysFileUtil.readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        }

        public static String getMaxCpuFreq()
        {
            return SysFileUtil.readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        }
    }

    private static class SysFileUtil
    {
        /**
         * Reads only the first line and treats it as a kHz integer, e.g. "1804800" gives 1804800 /
         * 1000 = "1804 MHz" with the remainder truncated; a missing file, a read error or a
         * non-numeric line gives "Unknown".
         */
        private static String readSysFile(String filePath)
        {
            String str = "";
            try
            {
                File file = new File(filePath);
                BufferedReader reader = new BufferedReader(new FileReader(file));
                str = reader.readLine();
                reader.close();

                str = (Integer.parseInt(str) / 1000) + " MHz";
            } catch (Exception ex)
            {
                str = "Unknown";
            }

            return str;
        }

        /**
         * Parses the file's whole output, joined by readFully, as one int; any failure is rethrown
         * wrapped in a new Exception.
         */
        private static int readSystemFileAsInt(final String pSystemFile) throws Exception
        {
            try
            {

                final InputStream in = new ProcessBuilder("/system/bin/cat", pSystemFile).start().getInputStream();
                final String content = readFully(in);
                return Integer.parseInt(content);
            } catch (final Exception e)
            {
                throw new Exception(e);
            }
        }

        /**
         * Lines are joined with no separator, so output "123\n" becomes "123" and can be parsed as
         * a number.
         */
        private static final String readFully(final InputStream pInputStream) throws IOException
        {
            final StringBuilder sb = new StringBuilder();
            final Scanner sc = new Scanner(pInputStream);
            while (sc.hasNextLine())
            {
                sb.append(sc.nextLine());
            }
            return sb.toString();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////

    public static class GPUInfo00
    {
        private static final String _TAG_ = CpuInfo00.class.getSimpleName();

        /**
         * These "Fetching..." values are what getStrGpuInfo reports until a query succeeds.
         */
        private static String gpuRenderer = "Fetching...";
        private static String gpuVendor = "Fetching...";
        private static String gpuVersion = "Fetching...";
        private static boolean _gpu_info_init = false;

        private static void _initGpuInfo()
        {
            // glGetString only returns values when the calling thread has a current OpenGL
            // context.
            gpuRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
            gpuVendor = GLES20.glGetString(GLES20.GL_VENDOR);
            gpuVersion = GLES20.glGetString(GLES20.GL_VERSION);

            Log.d(_TAG_, "GPU Info:\n" +
                    "Renderer: " + gpuRenderer + "\n" +
                    "Vendor: " + gpuVendor + "\n" +
                    "OpenGL Version: " + gpuVersion);

            // Without a current OpenGL context the queries return null; a later call then asks again.
            _gpu_info_init = gpuRenderer != null;
        }

        public static String getStrGpuInfo()
        {
            // Initialization is retried on each call until the renderer query succeeds; after that
            // the cached strings are reused.
            if (!_gpu_info_init) _initGpuInfo();

            return "GPU Info:\n" +
                    "Renderer: " + gpuRenderer + "\n" +
                    "Vendor: " + gpuVendor + "\n" +
                    "OpenGL Version: " + gpuVersion;
        }
    }


    public static class RamInfo
    {
        public static String getStrRamUsage(Activity a)
        {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            // Bytes are converted to MiB by dividing by 1048576 (1024 × 1024), truncating each
            // value, e.g. total 7800 and available 3000 give "RAM Usage: 4800MB / 7800MB".
            long availableMegs = mi.availMem / 1048576L;
            long totalMemory = mi.totalMem / 1048576L;

            return "RAM Usage: " + (totalMemory - availableMegs) + "MB / " + totalMemory + "MB";
        }
    }

    public static class BatteryInfo
    {
        private float getBatteryTemperature(Context ctx)
        {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
            // battery intent without subscribing; the temperature extra is in tenths of a degree
            // Celsius, so 312 gives 31.2f, and a missing extra gives 0.0f.
            Intent intent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f);
        }
    }

    public static class PowerManagerInfo
    {
        /****************************************************************************************
         * @Desc 배터리 세이버 모드 상태 여부를 판별하여 성능을 최적화 할 수 있다.
         * @param context
         * @return
         */
        public static boolean checkPowersavemode(Context context)
        {
            // The current power-save flag is read once per call and logged before it is returned.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            boolean isPowerSaveMode = powerManager.isPowerSaveMode();
            if (isPowerSaveMode) Log.d("checkPowerSaveMode", "Power Save Mode is ON");
            else Log.d("checkPowerSaveMode", "Power Save Mode is OFF");

            return isPowerSaveMode;
        }

        /****************************************************************************************
         * @Desc Battery 상태 변화 Event BroadCast. (ex 충전/해제, 파워 세이버 모드)
         * @param context
         * @param bcastReceiver Define onReceiver(Context context, Intent intent)
         */
        public static void RegisterPowerSaveModeChangeBroadCast(Context context, BroadcastReceiver bcastReceiver)
        {
            // Because ACTION_BATTERY_CHANGED is sticky, the receiver is called at once with the
            // current battery state, and then again on battery or power-save changes, so its
            // onReceive must check the intent action; the caller owns the registration and must
            // unregister the same receiver.
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            context.registerReceiver(bcastReceiver, filter);
        }

    }


}
