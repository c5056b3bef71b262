/*
 * Builds the JSON-style request bodies and form-parameter maps the app sends out, assembled by
 * hand from text fragments. The fragments cover build and device facts, CPU ABI and bitness,
 * channel and version numbers, root checks, plugin and native-install states, and the local OBB
 * expansion-file versions. Most helpers return a bare "key":value fragment with no braces, and
 * callers join fragments with commas and wrap them in braces. getAllInfo, backed by changeSB, is
 * the common block embedded in most requests. Values are concatenated without JSON escaping, and
 * the form-map methods all start from getBasicForm.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.ObbNativeInfo;
import com.galtenor.kxqp.gs_acc.bean.PhoneInfoUser;
import com.galtenor.kxqp.gs_acc.bean.VersionBean;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.manager.AssistantAppManager;
import com.cyreno.bytedancebi.manager.BiManager;
import com.zero.support.core.abtest.AbInfoManager;
import com.zero.support.core.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtil {

    private static final String TAG = "VersionUtil";

    /**
     * System property read by getArchType; any non-empty value is taken to mean the device has
     * 64-bit ABIs.
     */
    private static final String CPU_ARCHITECTURE_KEY_64 = "ro.product.cpu.abilist64";

    /**
     * Key of the "b64":1 marker that getAllInfo puts in front of the info block when
     * ArchCompatManager reports isUseB64Data.
     */
    public static final String KEY_BASE_64 = "b64";

    /**
     * 标准 64 节点
     */
    private static final String SYSTEM_LIB_C_PATH_64 = "/system/lib64/libc.so";

    /**
     * 标准 32 节点
     */
    private static final String SYSTEM_LIB_C_PATH = "/system/lib/libc.so";
    /**
     * Declared but not read by any method in this class.
     */
    private static final String PROC_CPU_INFO_PATH = "/proc/cpuinfo";

    /**
     * Values of byte e_ident[EI_CLASS] in an ELF header, as the ELF format defines them: 1 marks a
     * 32-bit object and 2 a 64-bit one.
     */
    private static final int ELFCLASS32 = 1;//32位程序
    private static final int ELFCLASS64 = 2;//64位程序

    /**
     * Index of the class byte inside the 16-byte e_ident array that readELFHeadrIndentArray
     * returns.
     */
    private static final int EI_CLASS = 4;

    /**
     * The two results getArchType can return; they are strings so callers can compare them
     * directly or put them into request text.
     */
    public static final String CPU_ARCHITECTURE_TYPE_32 = "32";
    public static final String CPU_ARCHITECTURE_TYPE_64 = "64";

    /**
     * Used for the "model" fields, so the reported model is always lower-cased; Build.MODEL itself
     * is left unchanged.
     */
    public static String getMobileModel() {
        return Build.MODEL.toLowerCase();
    }

    /**
     * 判断手机cpu类型是否为x86
     * @return 判断结果
     */
    public static boolean x86(Context context) {
        boolean isX86 = false;
        // From Lollipop on, the ABI list is exact, so each entry is compared whole; older releases
        // fall back to the raw ABI strings read by BuildUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] cpuArrays = Build.SUPPORTED_ABIS;
            if (cpuArrays == null || cpuArrays.length == 0) {
                return false;
            }

            for (String cpu : cpuArrays) {
                if (TextUtils.isEmpty(cpu)) {
                    continue;
                }
                cpu = cpu.toLowerCase();
                // Exact match only: a device whose list is {"x86_64", "arm64-v8a"} yields false
                // here, because "x86_64" is not equal to "x86".
                if (TextUtils.equals(cpu, "x86")) {
                    isX86 = true;
                    break;
                }
            }
        } else {
            String cup;
            // KitKat uses BuildUtil.forceGetAbiBySystemSoLib instead of the raw ABI string; every
            // other pre-Lollipop release uses getCUPABI_RAW.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                //kitkat 获取改版
                cup = BuildUtil.forceGetAbiBySystemSoLib(context);
            } else {
                cup = BuildUtil.getCUPABI_RAW(context);
            }
            if (!TextUtils.isEmpty(cup)) {
                // Unlike the Lollipop branch this is a substring test, so a raw value of "x86_64"
                // counts as x86 here.
                if (cup.toLowerCase().contains("x86")) {
                    isX86 = true;
                }
            }

        }
        return isX86;
    }

    /**
     * 获得CPU类型
     * @see #CPU_ARCHITECTURE_TYPE_32
     * @see #CPU_ARCHITECTURE_TYPE_64
     */
    public static String getArchType(Context context) {
        // The system property is checked first; a non-empty value returns "64" without touching
        // the file system.
        if (BuildUtil.get(CPU_ARCHITECTURE_KEY_64, "", context).length() > 0) {
            Log.d("###getSystemProperty", "CPU arch is 64bit");
            return CPU_ARCHITECTURE_TYPE_64;
        }

        // If the property is empty, the ELF header of libc decides; only when that also fails does
        // the method report the 32-bit default.
        if (isLibc64()) {
            return CPU_ARCHITECTURE_TYPE_64;
        }

        Log.d("###getArchType()", "return cpu DEFAULT 32bit!");
        return CPU_ARCHITECTURE_TYPE_32;
    }

    /**
     * 检测libc库的位数
     */
    private static boolean isLibc64() {
        // The 32-bit library path is checked first, so a 64-bit libc in /system/lib already proves
        // 64 bits; the lib64 path is tried next. A missing file or a failed header read simply
        // moves on.
        File libc_so = new File(SYSTEM_LIB_C_PATH);
        if (libc_so.exists()) {
            byte[] eIndent = readELFHeadrIndentArray(libc_so);
            //e_ident[EI_CLASS] 表示ELFCLASS32或ELFCLASS64
            if (eIndent != null && eIndent[EI_CLASS] == ELFCLASS64) {
                Log.d("###isLibc64()", "/system/lib/libc.so is 64bit");
                return true;
            }
        }

        // Same test on the 64-bit library path. Its mere presence is not enough: the header's
        // class byte must also equal ELFCLASS64.
        libc_so = new File(VersionUtil.SYSTEM_LIB_C_PATH_64);
        if (libc_so.exists()) {
            byte[] eIndent = readELFHeadrIndentArray(libc_so);
            if (eIndent != null && eIndent[EI_CLASS] == ELFCLASS64) {
                Log.d("###isLibc64()", "/system/lib64/libc.so is 64bit");
                return true;
            }
        }
        return false;
    }

    /**
     * 读取ELF头的e_ident数组
     *
     * @param file 文件
     * @return e_indent(16) 16个字节长度,读取失败返回null
     */
    private static byte[] readELFHeadrIndentArray(File file) {
        if (file == null || !file.exists()) {
            return null;
        }

        // The e_ident array is the first 16 bytes of every ELF file, so reading just that prefix
        // is enough to get the class byte.
        byte[] buffer = new byte[16];
        int read = -1;

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            // Only one read call is made; if it returns fewer than 16 bytes (a short file or a
            // partial read), the buffer is dropped and null is returned, which callers treat as
            // "not 64-bit".
            read = fin.read(buffer, 0, buffer.length);
            if (read != 16) {
                Log.e("readELFHeadrIndentArray", "Error: e_indent lenght should be 16, but actual is " + read);
                buffer = null;
            }
        } catch (Throwable e) {
            Log.e("readELFHeadrIndentArray", "Error:" + e.toString());
            buffer = null;
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return buffer;
    }

    public static String getFingerPrint() {
        String fingerPrint = Build.FINGERPRINT;
          if (TextUtils.isEmpty(fingerPrint)) {
            fingerPrint = "";
        } else {
              fingerPrint = fingerPrint.toLowerCase();
          }
        // The fragment has no closing quote: it yields "fingerprint":"<value>, and
        // getDownloaderStateInfo appends the closing quote and brace after it.
        fingerPrint = "\"fingerprint\":\"" + fingerPrint;
        return fingerPrint;
    }

    public static String getCPU_ABI_RAW(Context context) {
        String CPU_ABI_RAW = BuildUtil.getCUPABI_RAW(context);
        CPU_ABI_RAW = "\"CPU_ABI_RAM\":\"" + CPU_ABI_RAW + "\"";
        return CPU_ABI_RAW;
    }

    public static String getCPU_ABI2_RAW(Context context) {
    	String CPU_ABI2_RAW = BuildUtil.getCUPABI2_RAW(context);
    	CPU_ABI2_RAW = "\"CPU_ABI2_RAM\":\"" + CPU_ABI2_RAW +"\"";
        return CPU_ABI2_RAW;
    }

    public static String getCPU_ABI() {
    	String cpu_abi = Build.CPU_ABI;
    	cpu_abi = "\"CPU_ABI\":\"" + cpu_abi + "\"";
        return cpu_abi;
    }

    public static String getCPU_ABI2() {
    	String cpu_abi2 = Build.CPU_ABI2;
    	cpu_abi2 = "\"CPU_ABI2\":\"" + cpu_abi2 + "\"";
     	return cpu_abi2;
    }

    public static String getModel() {
        String model = getMobileModel();
        model = "\"model\":\"" + model +"\"";
        return model;

    }

    /**
     *
     * @return 手机支持的32位格式,由高版本决定
     */
    public static String getSUPPORTED_32_BIT_ABIS() {
        // Before Lollipop these arrays do not exist, so an empty JSON array is returned instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supported32BitAbis = Build.SUPPORTED_32_BIT_ABIS;
            StringBuilder b = new StringBuilder();
            b.append("\"SUPPORTED_32_BIT_ABIS\":[");
            // Joins entries as quoted strings with a comma after all but the last. For
            // {"armeabi-v7a","armeabi"} the result is
            // "SUPPORTED_32_BIT_ABIS":["armeabi-v7a","armeabi"]; an empty array gives [].
            for(int i = 0; i < supported32BitAbis.length; i++) {
                if(i == supported32BitAbis.length-1){
                    b.append("\"" + supported32BitAbis[i] + "\"");    
                }else {
                    b.append("\"" + supported32BitAbis[i] + "\",");
                }
            }
            b.append("]");
            return b.toString();
        } else {

            // The same empty-array form is used by the 64-bit and combined ABI variants, so the
            // field is always present in the request.
            return "\"SUPPORTED_32_BIT_ABIS\":[]";
        }
    }

    /**
     *
     * @return 手机支持的64位格式,由高版本决定
     */
    public static String getSUPPORTED_64_BIT_ABIS() {
        // Same join as the 32-bit list. A purely 32-bit device on Lollipop or later gets an empty
        // list, which gives "SUPPORTED_64_BIT_ABIS":[].
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StringBuilder b = new StringBuilder();
            String[] supported64BitAbis = Build.SUPPORTED_64_BIT_ABIS;
            b.append("\"SUPPORTED_64_BIT_ABIS\":[");
            for(int i = 0; i < supported64BitAbis.length; i++) {
                if(i == supported64BitAbis.length-1){
                    b.append("\"" + supported64BitAbis[i] + "\"");    
                }else {
                    b.append("\"" + supported64BitAbis[i] + "\",");
                }
            }
            b.append("]");
            return b.toString();
        }else {
            return "\"SUPPORTED_64_BIT_ABIS\":[]";
        }
    }

    /**
     *
     * @return 手机支持的格式,由高版本决定
     */
    public static String getSUPPORTED_ABIS() {
        // Full ABI list in preference order, joined the same way as the 32- and 64-bit lists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             String[] supportedAbis = Build.SUPPORTED_ABIS;

            StringBuilder b = new StringBuilder();
            b.append("\"SUPPORTED_ABIS\":[");
            for(int i = 0; i < supportedAbis.length; i++) {
                if(i == supportedAbis.length-1) {
                    b.append("\"" + supportedAbis[i] + "\"");
                } else {
                    b.append("\"" + supportedAbis[i] + "\",");
                }
            }
            b.append("]");
            return b.toString();
        }else {
            return "\"SUPPORTED_ABIS\":[]";
        }

    }


    public static String getRelease() {
    	 String release = Build.VERSION.RELEASE;
         release = "\"release\":\"" + release + "\"";
         return release;
    }

    /**
     *
     * @return sdkint
     */
    public static String getSdkInt() {
    	 int sdkInt = Build.VERSION.SDK_INT;
         // Left unquoted, so the value goes out as a JSON number, not a string.
         return "\"sdkInt\":" + sdkInt;
    }

    /**
     *
     * @return cup相关信息
     */
   public static String getCupInfo(Context context) {
    	 // Seven fragments joined by commas without braces, in a fixed order: CPU_ABI, CPU_ABI2,
    	 // the two raw values, then the 32-bit, 64-bit and combined ABI arrays. Callers place this
    	 // inside their own object.
    	 String cupInfo = getCPU_ABI() + "," +
                 getCPU_ABI2() + "," +getCPU_ABI_RAW(context) + "," + getCPU_ABI2_RAW(context)
        		 + "," + getSUPPORTED_32_BIT_ABIS() + "," + getSUPPORTED_64_BIT_ABIS() + "," +
                  getSUPPORTED_ABIS();
         return cupInfo;
    }



    /**
     * 获得插件的enable状态和版本号
     * @return 插件状态
     */
    public static String getPlugins(int[] checkResult) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("\"plugin\":{");
        // Reads indexes 0 to 9 of checkResult, pairing each with PluginUtil.getPackageName of the
        // same index, so the array must hold at least ten entries or an
        // ArrayIndexOutOfBoundsException is thrown.
        stringBuilder.append("\"" + PluginUtil.getPackageName(0) + "\":" + checkResult[0] + "," + "\"" + PluginUtil.getPackageName(1) + "\":" + checkResult[1] + ","
                + "\"" + PluginUtil.getPackageName(2) + "\":" + checkResult[2] + "," + "\"" + PluginUtil.getPackageName(3) + "\":" +
                checkResult[3] + "," + "\"" + PluginUtil.getPackageName(4) + "\":" + checkResult[4] + "," + "\"" + PluginUtil.getPackageName(5)
                + "\":" + checkResult[5] + "," + "\"" + PluginUtil.getPackageName(6) + "\":" + checkResult[6] + "," + "\"" + PluginUtil.getPackageName(7)
                + "\":" + checkResult[7] + "," + "\"" + PluginUtil.getPackageName(8) + "\":" +  checkResult[8] + "," + "\"" + PluginUtil.getPackageName(9)
                + "\":" + checkResult[9] + "}");

        return stringBuilder.toString();
    }

    public static String getRootInfo(Context context) {
        // Three separate root checks from BuildUtil, each reported as its own boolean inside a
        // "root" object.
        boolean isTestKeys = BuildUtil.checkDeviceTestRooted();
        boolean isSu_file = BuildUtil.existSuFileRooted();
        boolean isSu_apk = BuildUtil.existRootBySuperApk();
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("\"root\":{");
        stringBuilder.append("\"testKeys\":" + isTestKeys + "," + "\"suFile\":" + isSu_file + "," +
        		"\"suApk\":" + isSu_apk + "}");
        return stringBuilder.toString();
    }

    /**
     * json格式插件信息
     */
    public static String getPluginInfo(int[] checkResult, Context context) {
        if (checkResult == null) {
            // With no results supplied, eleven entries all set to 1 are used. getPlugins reads
            // only the first ten, so every plugin is reported as 1.
            checkResult = new int[11];
            for (int i = 0; i < checkResult.length; i++) {
                checkResult[i] = 1;
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        // Fragments are appended in a fixed order, each followed by a comma except the last
        // (getAllInfo), and the closing brace finishes the object.
        stringBuilder.append(getCupInfo(context)+",");//节点info
        stringBuilder.append(getPlugins(checkResult)+",");  //状态信息
   		stringBuilder.append(getPluginApiVersion() + ","); //插件version
        stringBuilder.append(getRootInfo(context)+",");
        stringBuilder.append(getNativeInstalled(context)+",");
        stringBuilder.append(getYunOsInfo()+",");
        stringBuilder.append(getAllInfo(context));
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * 获取原生应用安装情况
     */
    public static String getNativeInstalled(Context context) {
    	  // The Boolean array from PluginUtil.haveInstalled must have at least ten entries; each
    	  // is written as true, false or null under the package name with the same index.
    	  Boolean[] checkResult = PluginUtil.haveInstalled(context);
          StringBuilder stringBuilder = new StringBuilder();
          stringBuilder.append("\"native\":{");
          stringBuilder.append("\"" + PluginUtil.getPackageName(0) + "\":" + checkResult[0] + "," + "\"" + PluginUtil.getPackageName(1) + "\":" + checkResult[1] + ","
                  + "\"" + PluginUtil.getPackageName(2) + "\":" + checkResult[2] + "," + "\"" + PluginUtil.getPackageName(3) + "\":" +
                  checkResult[3] + "," + "\"" + PluginUtil.getPackageName(4) + "\":" + checkResult[4] + "," + "\"" + PluginUtil.getPackageName(5)
                  + "\":" + checkResult[5] + "," + "\"" + PluginUtil.getPackageName(6) + "\":" + checkResult[6] + "," + "\"" + PluginUtil.getPackageName(7)
                  + "\":" + checkResult[7] + "," + "\"" + PluginUtil.getPackageName(8) + "\":" +  checkResult[8] + "," + "\"" + PluginUtil.getPackageName(9)
                  + "\":" + checkResult[9] + "}");

          return stringBuilder.toString();
    }

    /**
     * 获取代理配置信息
     */
    public static String getProxyConfig(int[] checkDetail, String[] split, Context context) {
        // Every flag value is fixed in the method body; checkDetail and split only shape the
        // "target" part.
        String abt = "";
        Log.d("VersionUtil", "current : " + 1);
        int newss = 1;
        int newvs = 1;
        int sp = 1;
        int show_flag = 1;

        StringBuilder builder = new StringBuilder();

        builder.append(String.format(",\"%s\":\"%s\"", "abtest", abt));
        builder.append(String.format(",\"%s\":%s", "newss", newss));
        builder.append(String.format(",\"%s\":%s", "show_flag", show_flag));
        builder.append(String.format(",\"%s\":%s", "newvs", newvs));
        builder.append(String.format(",\"%s\":%s", "sp", sp));

        // Writes split[i]:checkDetail[i] for every index except the last, each followed by a
        // comma. For split {"a","b","c"} and checkDetail {1,0,1} it returns
        // {"target":{"a":1,"b":0, and split must be at least as long as checkDetail minus one.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"target\":{");
        // 最后一项不写入
        for (int i = 0; i < checkDetail.length; i++) {
            if(i != checkDetail.length - 1) {
                sb.append("\"" + split[i] + "\":" + checkDetail[i] + ",");
            }
        }
        return sb.toString();

    }

    /**
     * 获取google卡配置
     */
    public static  String getGoogleCardConfig(Context c, int googleCard, Map<String, String> latest) {
   	 // The object starts with the shared info block, then the card count and Android id.
   	 GameUtil gu = GameUtil.getIntance();
        StringBuilder sb = new StringBuilder();
       sb.append("{" + getAllInfo(c));
       sb.append(",\"googlecard\":" + googleCard);
       sb.append(",\"aid\":"  + "\"" + gu.getAndroidId(c) + "\"");
       // The "mycard" object is added only for a non-empty map. Each value is appended raw,
       // without quotes, so every stored value must already be valid JSON (a number, quoted string
       // or object).
       if(latest != null && latest.size() >0 ) {
        	Set<String>  keys = latest.keySet();
            int i = 0;
            sb.append(",\"mycard\":{");
            for(String key : keys) {
        		sb.append("\"").append(key).append("\":")
        		    .append(latest.get(key));
        		// The counter i drops the comma after the final key; for keys {x, y} this gives
        		// "x":v1,"y":v2 in the map's iteration order.
        		if(i < keys.size() - 1) {
        			sb.append(",");
        		}
        		i++;
        	}
        	sb.append("}");
        }
        sb.append("}");
        return sb.toString();
   }

    /**
     * 获取google账号配置
     * @param c 上下文对象
     * @param googleAccountCount google账号数
     * @param branch 本地账号数
     * @param latest google账号旧数据
     */
    public static String getGoogleAccountConfig(Context c, int googleAccountCount,
            int branch, Map<String, String> latest) {
        StringBuilder sb = new StringBuilder();
        GameUtil gu = GameUtil.getIntance();
        String aid = gu.getAndroidId(c);
        sb.append("{" + getAllInfo(c));
        // numFlag and areaVc are always sent as 1; only gc, aid and branch come from the
        // arguments.
        sb.append(",\"gc\":" + googleAccountCount);
        sb.append(",\"aid\":" + "\"" + aid + "\"");
        sb.append(",\"branch\":" + branch);
        sb.append(",\"numFlag\":" + 1);
        sb.append(",\"areaVc\":" + 1);
        // Same raw-value rule as getGoogleCardConfig: the "myggac" entries are written only when
        // the map has items, and values go in unquoted.
        if (latest != null && latest.size() > 0) {
            Set<String> keys = latest.keySet();
            int i = 0;
            sb.append(",\"myggac\":{");
            for (String key : keys) {
                sb.append("\"").append(key).append("\":")
                        .append(latest.get(key));
                if (i < keys.size() - 1) {
                    sb.append(",");
                }
                i++;
            }
            sb.append("}");
        }
        sb.append("}");
        return sb.toString();
    }

    /***
     * switch 请求参数, ver oldman info
     */
    public static String getSwitch(Context c) {
        int firstVersion;
        // MODE_MULTI_PROCESS exists only from Honeycomb on; older releases use MODE_PRIVATE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // The stored value is the version code recorded under "first_version" in the "hello"
            // preferences; 0 means none was recorded.
            firstVersion = c.getSharedPreferences("hello", Context.MODE_PRIVATE).getInt(
                    "first_version", 0);
        } else {
            firstVersion = c.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS).getInt(
                    "first_version", 0);
        }
        // If the package-info lookup throws, for example when no info is returned, versionCode
        // stays 0 and oldman ends up 0.
        int versionCode = 0;
        try {
            c.getPackageManager();
            String packageName = c.getPackageName();
            PackageInfo info = PackageManagerHelper.getInstance(c).getPackageInfoIfAllowed(packageName, 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameUtil gu = GameUtil.getIntance();
        // The context is handed to GameUtil before getUqID is called further down.
        gu.setContext(c);
        int oldman;
        // oldman is 1 only for a recorded first version below the current one. First version 100
        // with current 120 gives 1; equal values, or no recorded value (0), give 0.
        if ((firstVersion) > 0 && (versionCode > firstVersion)) {
            oldman = 1;
        } else {
            oldman = 0;
        }

        int s1 = 0;
        try {
            // Slot 0 and slot 1 are read the same way. The first three characters of the operator
            // code are parsed, so "46001" becomes 460; a missing, short or non-numeric value
            // leaves 0.
            String sim1 = DeviceUtil.getSimOperator(c, 0);
            if (!TextUtils.isEmpty(sim1) && sim1.length() >= 3) {
                String operator = sim1.substring(0, 3);
                s1 = Integer.parseInt(operator);
            }
        } catch (Exception ignored) {
        }
        int s2 = 0;
        try {
            String sim2 = DeviceUtil.getSimOperator(c, 1);
            if (!TextUtils.isEmpty(sim2) && sim2.length() >= 3) {
                String operator = sim2.substring(0, 3);
                s2 = Integer.parseInt(operator);
            }
        } catch (Exception ignored) {
        }

        // Both names come from the default locale's display methods, so they are in the device's
        // own language.
        String locname = Locale.getDefault().getDisplayName();
        String loclan = Locale.getDefault().getDisplayLanguage();
        StringBuilder sb = new StringBuilder();
        // oldman is sent as a quoted string while s1 and s2 are bare numbers; the locale names are
        // inserted without escaping.
        sb.append("{\"key\":\"switch\"," + getAllInfo(c)
                + ",\"oldman\":\"" + oldman + "\",\"uqid\":\"" + gu.getUqID(c)
                + "\",\"s1\":" + s1 + ",\"s2\":" + s2 + ",\"locname\":\""
                + locname + "\",\"loclan\":\"" + loclan + "\"}");
        return sb.toString();
    }

    public static String getObbInfo(Context c, String appid, long gameVersionCode, JSONObject old) {
    	// Starts with the game version and package, then the previous OBB info when one is given,
    	// then the shared info, the YunOS flag and the CPU block.
    	String s = "\"ver\":" + gameVersionCode + "," + "\"pkg\":\"" + appid + "\",";
    	StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(s);
        if(old != null) {
        	// The JSONObject is concatenated through its toString, so it is embedded as a nested
        	// object.
        	sb.append("\"old\":" + old + ",");
        }
        sb.append(getAllInfo(c) + ",");
        sb.append(getYunOsInfo() + ",");
        sb.append(getCupInfo(c)+"}");
        return sb.toString();
    }

    public static ObbNativeInfo getLocalNewerObbInfo(Context context, String appid, long gameVersionCode) {
        ObbNativeInfo oni = new ObbNativeInfo();
        oni.mJSONObject_obbinfo = new JSONObject();
        // A version code of 0 or less skips the scan and returns an ObbNativeInfo whose JSON
        // object is empty and whose other fields keep their defaults.
        if (gameVersionCode > 0) {
            String obbPath = PathUtil.getObbPath(context, appid);
            File obbFile = new File(obbPath);

            // Maps "main" or "patch" to the best version found so far, so at most two entries
            // exist.
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>(2);
            if (obbFile.isDirectory()) {
                String[] list = obbFile.list();
                if (list != null) {
                    //main.12712428.com.crossfight.ztl.obb
                    Pattern pattern = Pattern.compile("(main|patch)\\.(\\d+)\\." + appid + "\\.obb");
                    for (int i = 0; i < list.length; i++) {
                        String fileName = list[i];
                        Matcher matcher = pattern.matcher(fileName);
                        LogUtil.d(TAG, "getLocalNewerObbInfo: " + fileName);
                        if (matcher.matches() && !TextUtils.isEmpty(matcher.group(2))) {
                            int expVersion = Integer.parseInt(matcher.group(2));
                            String type = matcher.group(1);
                            Integer currentInt = hashMap.get(type);
                            if (currentInt == null) {
                                currentInt = 0;
                            }
                            // Keeps, per type, the highest version strictly below the game's
                            // version. With a game version of 120 and files main.100, main.110 and
                            // main.120, main ends at 110.
                            if (expVersion < gameVersionCode && expVersion > currentInt) {
                                Log.d(TAG, "getLocalNewerObbInfo: " + type + "\t" + expVersion);
                                hashMap.put(type, expVersion);
                            }
                        }
                    }
                }

            }
            Set<Map.Entry<String, Integer>> entrySet = hashMap.entrySet();
            for (Map.Entry<String, Integer> entry : entrySet) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                // The path is joined without a separator, so PathUtil.getObbPath must return a
                // directory path that ends with one.
                String obbRealPath = obbPath + key + "." + value + "." + appid + ".obb";
                String obbMd5 = Utils.getObbMd5(context, appid, obbRealPath);
                boolean needWriteMd5 = false;//是否需要写入MD5值数据库
                // A stored MD5 is reused when present; otherwise the file is hashed now and
                // needWriteMd5 marks it for saving further down.
                if (TextUtils.isEmpty(obbMd5)) {
                    obbMd5 = FileUtil.computeFileMd5(obbRealPath);
                    needWriteMd5 = true;
                }
                Log.d(TAG, "getLocalNewerObbInfo md5 : " + key + "\t" + obbRealPath + "\t" + obbMd5 + "\t" + needWriteMd5);
                try {
                    // The JSON object maps each type to its MD5, while the main or patch fields of
                    // ObbNativeInfo take the MD5, path and version.
                    oni.mJSONObject_obbinfo.put(key, obbMd5);
                    if (key.equals("main")) {
                        oni.main_md5 = obbMd5;
                        oni.main_file = obbRealPath;
                        oni.main_ver = value;
                    } else if (key.equals("patch")) {
                        oni.patch_md5 = obbMd5;
                        oni.patch_file = obbRealPath;
                        oni.patch_ver = value;
                    }
                    // The computed hash is saved through Utils.updateObbInfo, so later calls can
                    // find it with Utils.getObbMd5 and skip hashing the file again.
                    if (needWriteMd5) {
                        Utils.updateObbInfo(context, new File(obbRealPath),
                                appid, 0, obbMd5, null);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "getLocalNewerObbInfo: " + e);
                }
            }
        }
        return oni;
    }

    /**
     * 获取本地最新的obb版本（不大于指定版本）
     */
    public static JSONObject getLocalNewerObbInfoYalp(Context context, String appid, long gameVersionCode) {
        // Unlike getLocalNewerObbInfo, this returns only version numbers, not MD5s, and accepts a
        // file whose version equals the game's version.
        JSONObject mJSONObject_obbinfo = new JSONObject();
        if (gameVersionCode > 0) {
            String obbPath = PathUtil.getObbPath(context, appid);
            File obbFile = new File(obbPath);

            HashMap<String, Integer> hashMap = new HashMap<String, Integer>(2);
            if (obbFile.isDirectory()) {
                String[] list = obbFile.list();
                if (list != null) {
                    //main.12712428.com.crossfight.ztl.obb
                    Pattern pattern = Pattern.compile("(main|patch)\\.(\\d+)\\." + appid + "\\.obb");
                    for (int i = 0; i < list.length; i++) {
                        String fileName = list[i];
                        Matcher matcher = pattern.matcher(fileName);
                        LogUtil.d(TAG, "getLocalNewerObbInfoYalp: " + fileName);
                        if (matcher.matches() && !TextUtils.isEmpty(matcher.group(2))) {
                            int expVersion = Integer.parseInt(matcher.group(2));
                            String type = matcher.group(1);
                            Integer currentInt = hashMap.get(type);
                            if (currentInt == null) {
                                currentInt = 0;
                            }
                            // Both bounds are inclusive here. With a game version of 120 and files
                            // main.110 and main.120, main ends at 120; a file at version 0 is also
                            // accepted.
                            if (expVersion <= gameVersionCode && expVersion >= currentInt) {
                                Log.d(TAG, "getLocalNewerObbInfoYalp: " + type + "\t" + expVersion);
                                hashMap.put(type, expVersion);
                            }
                        }
                    }
                }

            }
            Set<Map.Entry<String, Integer>> entrySet = hashMap.entrySet();
            Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
            // Each of these maps gets at most the single entry of its type, so getMaxValue just
            // returns that entry's version.
            HashMap<String, Integer> mainMap = new HashMap<>();
            HashMap<String, Integer> patchMap = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> next = iterator.next();
                String key = next.getKey();
                Integer value = next.getValue();
                LogUtil.d(TAG, "getLocalNewerObbInfoYalp: key:" + key + " value:" + value);
                if (key.equals("main")) {
                    mainMap.put(key, value);
                } else if (key.equals("patch")) {
                    patchMap.put(key, value);
                }
            }
            // The size checks matter: getMaxValue indexes size - 1 and throws on an empty map.
            if (mainMap.size() > 0) {
                Object maxValue = getMaxValue(mainMap);
                LogUtil.d(TAG, "getLocalNewerObbInfoYalp: main object:" + maxValue);
                if (maxValue != null && maxValue instanceof Integer) {
                    int main_version = (int) maxValue;
                    try {
                        LogUtil.d(TAG, "getLocalNewerObbInfoYalp: main_version:" + main_version);
                        mJSONObject_obbinfo.put("main", main_version);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (patchMap.size() > 0) {
                Object maxValue = getMaxValue(patchMap);
                LogUtil.d(TAG, "getLocalNewerObbInfoYalp: patch object:" + maxValue);
                if (maxValue != null && maxValue instanceof Integer) {
                    int patch_version = (int) maxValue;
                    try {
                        LogUtil.d(TAG, "getLocalNewerObbInfoYalp: patch_version:" + patch_version);
                        mJSONObject_obbinfo.put("patch", patch_version);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mJSONObject_obbinfo;
    }

    /**
     * 获取map中最大的值（单层次的）
     */
    public static Object getMaxValue(Map<String, Integer> map) {
        // A null map gives null, but an empty map is not caught: size - 1 is -1 and the array
        // access throws.
        if (map == null) {
            return null;
        }
        int size = map.size();

        Collection<Integer> values = map.values();
        Object[] array = values.toArray();
        // Sorting the Integer values in natural order puts the largest last; for {7, 3, 9} it
        // returns 9.
        Arrays.sort(array);
        return array[size - 1];
    }

    public static String getCity(Context c) {
        Log.d("VersionUtil", "current : " + "A");
        StringBuilder sb = new StringBuilder();

        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        // show_flag and sp are always 1 and abt is always "A"; only the locale's country and
        // language codes vary.
        sb.append("{\"key\":\"city\"" + "," + getAllInfo(c) + "," + "\"show_flag\":" + 1 + ","
                + "\"sp\":" + 1 + "," + "\"country\":" + "\"" + country + "\"" + ","
                + "\"language\":" + "\"" + language + "\"" + "," + "\"abt\":\"" + "A" + "\"}");
        return sb.toString();
    }

    public static String getShareList(String libPackageName, Context context) {
    	int version = 0;
    	// The version is looked up only when the plugin layer is loaded and the library package is
    	// not this app itself; otherwise multiAppVerCode stays 0.
    	if(GameUtil.isPtLoaded() && !TextUtils.equals(libPackageName, context.getPackageName())) {
    		PackageInfo packageInfo = PluginManagerWrapper.getInstance().getPackageInfo(0, libPackageName, 0);
    		if(packageInfo != null) {
    			version = packageInfo.versionCode;
    		}
    	}
        StringBuilder sb = new StringBuilder();
        sb.append("{" + "\"lib\":" + "\""  + libPackageName + "\"" + ",\"multiAppVerCode\":" + version + "," + getAllInfo(context) +"}");
        return sb.toString();
    }

    /**
     * 主包与副包状态
     * 0 32位,副包已安装
     * 1 32位,副包未安装
     * 2 64位,副包未安装
     * 3 64位,副包已安装
     */
    public static int getMasterAndAssistantStatus (Context context) {
        int result;
        // The result joins two yes/no checks into the codes listed above; a 64-bit device with the
        // assistant app installed, for example, gives 3.
        if (ArchCompatManager.getInstance(context).is64Bit()) {
            //如果是64位手机
            if(AssistantAppManager.getInstance(context).isAssistantAppInstalled()) {
            	result = 3;
            } else {
            	result = 2;
            }
        } else {
            if(AssistantAppManager.getInstance(context).isAssistantAppInstalled()) {
            	result = 0;
            } else {
            	result = 1;
            }
        }
        return result;
    }

    public static String getPlayAppNeededInfo(Context c,  Map<String, Object> paramMap, boolean isTime) {
    	String sss;
    	int i = 0;
    	StringBuilder sbParam = new StringBuilder();
    	sss = "";
    	if(paramMap != null) {
    		// A comma goes before every entry after the first, so the entries come out
    		// comma-separated in the map's iteration order.
    		for(Map.Entry<String, Object> entry : paramMap.entrySet()) {
    			if(i > 0) {
    				sbParam.append(",");
    			}
    			// String values are quoted; any other value is written through its toString, so
    			// numbers and booleans come out bare, and so does a nested map's own text.
    			if(entry.getValue() instanceof String) {
    				sbParam.append("\"" +  entry.getKey() + "\"" + ":" + "\"" + entry.getValue() + "\"");
    			} else {
    				sbParam.append("\"" +  entry.getKey() + "\"" + ":" + entry.getValue());
    			}
    			i++;
    		}
    	}
    	StringBuilder sb = new StringBuilder();
    	sb.append("{\"key\":\"playGame\",");
    	sb.append(getAllInfo(c));
    	sb.append("," + getCupInfo(c));
    	sb.append("," + getYunOsInfo() + ",");
    	// When isTime is set, "update":1 comes before the caller's parameters; when the map gives
    	// nothing, the empty string sss is used.
    	sb.append((isTime ? "\"update\":1," : "") + (TextUtils.isEmpty(sbParam.toString()) ? sss : sbParam.toString()));
    	sb.append("}");
    	return sb.toString();
    }
    
    public static String getShareAppNeededInfo(Context c, String lib) {
    	StringBuilder sb = new StringBuilder();
    	// A short request: the key, the shared info block and the library name.
    	sb.append("{\"key\":\"initialGame\",");
    	sb.append(getAllInfo(c));
    	sb.append(",");
    	sb.append("\"sharelib\":\"" + lib + "\"");
    	sb.append("}");
    	return sb.toString();
    }

    /**
     * 获取所有信息(包名,渠道号,设备信息等等)
     */
    public static String getAllInfo(Context context){
        try{
            StringBuilder builder = new StringBuilder();
            // With B64 data in use, the first changeSB call only appends "b64":1, and the second
            // call then appends the real fields after it in the same builder.
            boolean is64Bit = ArchCompatManager.getInstance(context).isUseB64Data();
            if (is64Bit) {
                builder = changeSB(context, builder, "\"" + KEY_BASE_64 + "\":1,");
            }
            // The null prefix makes changeSB collect and append the full block. An exception
            // outside changeSB gives an empty string, not a partial block.
            builder = changeSB(context, builder, null);
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static StringBuilder changeSB(Context c, StringBuilder builder,
                                          String prefix) {
        // A single space is the fallback for every Build field that is empty or cannot be read, so
        // those fields go out as " " rather than "".
        String sss = " ";
        // With both a builder and a prefix, only the prefix is appended and the method returns at
        // once; getAllInfo uses this mode for the "b64" marker.
        if (builder != null && prefix != null) {
            builder.append(prefix);
            return builder;
        }
        String pkg = c.getPackageName();
        // ApkRepairHelper is initialised here, before getSystemProperty is used further down to
        // read ro.product.name.
        ApkRepairHelper.getInstance().init(c);
        // 任何一步失败都直接返回当前内容
        try {
            c.getPackageManager();
            String packageName = c.getPackageName();
            PackageInfo info = PackageManagerHelper.getInstance(c).getPackageInfoIfAllowed(packageName, 0);
            int vc = info.versionCode;
            String vn = info.versionName;
            String brand = sss;
            try {
                if (!TextUtils.isEmpty(Build.BRAND)) {
                    brand = Build.BRAND.toLowerCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String device = sss;
            try {
                if (!TextUtils.isEmpty(Build.DEVICE)) {
                    device = Build.DEVICE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String model = sss;
            try {
                if (!TextUtils.isEmpty(Build.MODEL)) {
                    model = getMobileModel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String productName = sss;
            try {
                ApkRepairHelper.getInstance();
                // When the property is empty, productName keeps the single-space fallback.
                String name = ApkRepairHelper.getSystemProperty("ro.product.name");
                if (!TextUtils.isEmpty(name)) {
                    productName = name;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String manufacturer = sss;
            try {
                if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
                    manufacturer = Build.MANUFACTURER.toLowerCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String product = sss;
            try {
                if (!TextUtils.isEmpty(Build.PRODUCT)) {
                    product = Build.PRODUCT.toLowerCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameUtil.getIntance();
            // The apk values are the current channel and sub-channel, while mainch and subch come
            // from the Last accessors; all four are sent side by side.
            int apkmainch = ChannelUtil.getCurrentChannel(c);
            int apksubch = ChannelUtil.getCurrentSubChannel(c);
            int mainch = ChannelUtil.getLastChannel(c);
            int subch = ChannelUtil.getLastSubChannel(c);
            String rid = SPAESUtil.getInstance().getRid(c);
            // No field is written until every value above has been read, so a failure while
            // reading them leaves the builder as it was; a failure in the appends below can leave
            // a partly written block.
            if (builder != null) {
                if (prefix != null) {
                    builder.append(prefix);
                }
                // Each field written here ends with a comma, except operatorIp, the last one.
                builder.append("\"pkgName\":\"" + pkg + "\",");
                builder.append("\"vc\":" + vc + ",");
                builder.append("\"vn\":\"" + vn + "\",");
                builder.append("\"brand\":\"" + brand + "\",");
                builder.append("\"manufacturer\":\"" + manufacturer + "\",");
                builder.append("\"rid\":\"" + rid + "\",");

                builder.append("\"device\":\"" + device + "\",");

                builder.append("\"model\":\"" + model + "\",");
                builder.append("\"product_name\":\"" + productName + "\",");
                builder.append("\"product\":\"" + product + "\",");
                builder.append("\"mainch\":" + mainch + ",");
                builder.append("\"subch\":" + subch + ",");
                builder.append("\"apkmainch\":" + apkmainch + ",");
                builder.append("\"apksubch\":" + apksubch + ",");
                builder.append("\"deviceId\":\"" + BiManager.getDevicesId() + "\",");
                // ab_info is written through the converter's toJson output without quotes, so it
                // is embedded as JSON and not as a string.
                builder.append("\"ab_info\":" + AbInfoManager.getConverter().toJson(AbInfoManager.getInstance().getAbInfo()) + ",");
                builder.append("\"ssid\":\"" + BiManager.getSSID() + "\",");
                builder.append("\"andid\":\"" + PhoneInfoUser.getAndroidId(c) + "\",");
                builder.append(getRelease());
                builder.append(",");
                builder.append(getSdkInt());
                builder.append(",");
                builder.append("\"isHOS\":" + (GSUtil.isHarmonyOS() ? 1 : 0) + ",");

                //运营商IP段
                SpUtils mainSP = SpUtils.getInstance(AppContextHolder.getContext(), "sp_config");
                // The stored string, empty by default, is read from the "sp_config" preferences of
                // the application context, not from the context passed in.
                String operatorIp = mainSP.getString("dns_ip_info", "");
                builder.append("\"operatorIp\":\"" + operatorIp + "\"");
            }
        } catch (Exception e) {
        }
        return builder;
    }

    /**
     * 获取包名,版本号,渠道号
     */
    public static String getInfo(Context context) {
        // Produces a pipe-separated string with a pipe after every value, such as pkg|120|1|2| for
        // version 120 and channels 1 and 2. Any exception gives an empty string.
        try {
        	StringBuilder builder = new StringBuilder();
            context.getPackageManager();
            int pkgver = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(context.getPackageName(), 0).versionCode;
            String pkgname = context.getPackageName();
            GameUtil gu = GameUtil.getIntance();
            Integer mainch = gu.getApkMainCh();
            Integer subch = gu.getApkSubCh();
            builder.append(pkgname + "|");
            builder.append(pkgver + "|");
            builder.append(mainch + "|");
            builder.append(subch + "|");
            builder.append("");
            String s = builder.toString();
            LogUtil.i("getAllInfo", "getAllInfo: ---------s: " + s);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getYunOsInfo() {
    	// The boolean is sent as a quoted string, "true" or "false", not as a JSON boolean.
    	String isyunos = GSUtil.isYunOS() + "";
    	return "\"isyunos\":\"" + isyunos +"\"";
    }

    public static String getGameInfo(Context context, String appid) {
       GaltenorAppInfo appInfo = GSUtil.getInfoByPkgName(appid, context);
       StringBuilder sb = new StringBuilder();
       // Gives an empty string when the package is unknown, so the caller decides whether a comma
       // follows.
       if(appInfo != null) {
		   VersionBean versionBean = GSUtil.getVersionByPath(context, appInfo.getPath());
		   String gameType = appInfo.getGameType();
		   // Version code and name come from GSUtil.getVersionByPath on the app's path; all three
		   // values are sent as quoted strings, with no comma after the last one.
		   sb.append("\"gameVerc\":").append("\"").append(versionBean.getVersioncode()).append("\"").append(",");
		   sb.append("\"gameVern\":").append("\"").append(versionBean.getVesionname()).append("\"").append(",");
		   sb.append("\"gameType\":").append("\"").append(gameType).append("\"");
       }
        return sb.toString();
    }

    /**
     * 获取download的信息
     */
    public static String getDownloaderStateInfo(Context context) {
        String networkType = NetworkStateUtils.getNetworkType(context);
        boolean isvip = SPAESUtil.getInstance().checkVip(context);
        StringBuilder stringBuilder = new StringBuilder();
        String gameInfo = getGameInfo(context, "com.android.providers.downloads");
        // Fragment order: info block, YunOS flag, CPU block, network type, VIP flag (quoted),
        // optional game info, then the fingerprint. The final quote and brace close the
        // fingerprint value left open by getFingerPrint and then the object.
        stringBuilder.append("{").append(getAllInfo(context)).append(",").append(getYunOsInfo()).append(",").append(getCupInfo(context)).append(",")
                .append("\"networkType\":").append("\"").append(networkType).append("\"").append(",")
                .append("\"isvip\":").append("\"").append(isvip).append("\"").append(",")
                .append(gameInfo).append(TextUtils.isEmpty(gameInfo) ? "" : ",")
                .append(getFingerPrint())
                .append("\"}");
        String s = "";
        try {
            s = stringBuilder.toString();
            LogUtil.d("TAG", "getDownloaderStateInfo: " + s);
            // The whole JSON text is URL-encoded as UTF-8, so callers receive an encoded string;
            // if encoding throws, an empty string is returned.
            s = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            s = "";
        }

        return s;
    }

    /**
     * 上传图片时 除图片之外的form数据
     */
    public static Map<String, String> getFeedBack(Context context, Map<String, String> other) {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> basic = getBasicForm(context);
        // The shared form is copied first so the entries added later can replace any key it
        // already has.
        params.putAll(basic);
        // The request key is the Base64 text of the AES-encrypted string "uploadimage", as
        // produced by AES.encryptToBase64.
        params.put("key", AES.encryptToBase64("uploadimage"));
        if (other != null && other.size() > 0) {
            // Caller entries are applied last, so a caller key with the same name replaces both
            // the basic fields and the key.
            for (String key : other.keySet()) {
                params.put(key, other.get(key));
            }
        }
        return params;
    }

    public static Map<String, String> getComplaint(Context context, String appid, int complainType, String content, int flag) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            Map<String, String> basic = getBasicForm(context);
            params.putAll(basic);
            params.put("appId", appid);
            params.put("complainType", complainType + "");
            params.put("flag", String.valueOf(flag));
            // Only the complaint text is URL-encoded; appId and the numbers go in as they are. If
            // encoding fails, the map keeps the entries added before that point.
            params.put("complainContent", URLEncoder.encode(content, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 申请无问题游戏加速
     * @param context
     * @param complainType 反馈类型
     * @param appid         原始 appid
     * @param fmsg          content:反馈内容
     * @param mobile        用户提交的手机号
     */
    public static Map<String, String> getApplyAccelerateInfo(Context context, int complainType, String appid,
                                                             String fmsg, String mobile) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            Map<String, String> basic = getBasicForm(context);
            params.putAll(basic);
            // All four caller values are URL-encoded. None of them may be null, because
            // URLEncoder.encode then throws a NullPointerException, which this catch does not
            // handle.
            params.put("appId", URLEncoder.encode(appid, "UTF-8"));
            params.put("complainType", URLEncoder.encode(complainType + "", "UTF-8"));
            params.put("fmsg", URLEncoder.encode(fmsg, "UTF-8"));
            params.put("mobile", URLEncoder.encode(mobile, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }


    public static Map<String, String> getBasicForm(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        GameUtil gu = GameUtil.getIntance();
        // Channels come from GameUtil's apk accessors and are turned to text with + "", so a null
        // Integer becomes "null".
        params.put("chid", gu.getApkMainCh() + "");
        params.put("subchid", gu.getApkSubCh() + "");

        params.put("vc", GameUtil.getApkVersion(context) + "");
        SPAESUtil spaesUtil = SPAESUtil.getInstance();
        String rid = spaesUtil.getRid(context);
        String aid = GameUtil.getIntance().getAndroidId(context);
        params.put("rid", rid);
        // An empty or null Android id is sent as an empty string, never as null.
        params.put("aid", (!TextUtils.isEmpty(aid) ? aid : ""));
        
        params.put("packageName", gu.getLauncherPackageName(context));
        params.put("vn", GameUtil.getApkVersionName(context));
        ApkRepairHelper.getInstance();
        params.put("api", Build.VERSION.SDK_INT + "");
        params.put("release", Build.VERSION.RELEASE);
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        try {
            // URLEncoder turns spaces into "+", which is then replaced by "%20"; "Model X1"
            // becomes Model%20X1.
            params.put("brand", URLEncoder.encode(brand, "UTF-8").replaceAll("\\+", "%20"));
            params.put("manufacturer", URLEncoder.encode(manufacturer, "UTF-8").replaceAll("\\+", "%20"));
            params.put("model", URLEncoder.encode(model, "UTF-8").replaceAll("\\+", "%20"));
            params.put("product", URLEncoder.encode(product, "UTF-8").replaceAll("\\+", "%20"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }
    
    public static String getOauthId(Context c, int judge, HashMap<String, String> googleToken) {
    	StringBuilder sb = new StringBuilder();
    	String andid = GameUtil.getIntance().getAndroidId(c);
    	// judge goes out as a quoted string. Each token pair is quoted with a comma after it, so
    	// the info block can follow directly; googleToken must not be null.
    	sb.append("{" + "\"judge\":\"" + judge + "\"," );
    	sb.append("\"andid\":\"" + andid + "\",");
    	Set<String> tokenKeys = googleToken.keySet();
    	for(String token : tokenKeys) {
    		sb.append("\"" + token + "\":" + "\"" + googleToken.get(token) + "\",");
    	}
    	sb.append(getAllInfo(c) + "}");
    	return sb.toString();
    }
    
    public static String getOauthId(Context c, int judge, List<String> mailList) {
    	StringBuilder sb = new StringBuilder();
    	String andid = GameUtil.getIntance().getAndroidId(c);
    	sb.append("{" + "\"judge\":\"" + judge + "\"," );
    	sb.append("\"andid\":\"" + andid + "\",");
    	// The "native_account" array is written only when the list has entries. Two addresses a
    	// and b give "native_account":[{"name":"a"},{"name":"b"}], before the info block; an empty
    	// list leaves the field out.
    	if(mailList.size() > 0) {
    		sb.append("\"native_account\":[");
    	}
    	for(int i = 0; i < mailList.size(); i++) {
    		String mail = mailList.get(i);
    		sb.append("{\"name\":\"");
    		sb.append(mail);
    		sb.append("\"}");
    		if(i < mailList.size() -1) {
    			sb.append(",");
    		}
    	}
    	if(mailList.size() > 0) {
    		sb.append("],");
    	}
    	// The info block is the last field and the closing brace ends the object.
    	sb.append(getAllInfo(c)  + "}");
    	return sb.toString();
    }

    /**
     * A fixed fragment that getPluginInfo puts after the plugin states; it always reports API
     * version 2 under the key "judge".
     */
    public static String getPluginApiVersion () {
    	//插件api版本
        return "\"judge\":2";
    }

}
