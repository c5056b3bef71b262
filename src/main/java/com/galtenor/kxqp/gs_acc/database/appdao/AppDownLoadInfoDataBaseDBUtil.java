/*
 * Passes app download records to AppDownLoadInfoDataBaseHelper and converts their base and split
 * package info to and from JSON strings. The singleton's instance methods only forward queries,
 * inserts and deletes to the helper for the given context. The static methods come in pairs.
 * baseToJson and getBaseStr write one child bean as a flat object, which parseBase reads back.
 * splitInfosToJsonArry, splitInfosToJson and getSplitStr write a list under the "split_arry" key,
 * which parseSplit reads back. Writers and parsers share the key constants, so renaming a key
 * stops strings written earlier from parsing.
 */
package com.galtenor.kxqp.gs_acc.database.appdao;

import android.content.Context;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.AppDownLoadInfoBean;
import com.galtenor.kxqp.gs_acc.bean.AppDownLoadInfoChildBean;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 查询数据库工具类
 */

public class AppDownLoadInfoDataBaseDBUtil {
    private static final String TAG = "AppDownLoadInfoDataBaseDBUtil";
    /**
     * The string constants are JSON keys. Ten of them (type, name, md5, url, size, file_path,
     * package_name, version_code, ishas, download_status) make up every child object written and
     * read below.
     */
    public static final String URL  = "url";
    //主包URL

    public static final String TYPE  = "type";
    //apk类型
    public static final String NAME  = "name";
    //apk名称
    public static final String APPNAME  = "appName";
    //apk的显示名称
    public static final String MD5  = "md5";
    //apk的md5值
    public static final String SIZE  = "size";
    //apk大小
    public static final String LENGTH  = "length";
    //下载多包json的长度
    public static final String PATH  = "path";
    //本地存储地址
    public static final String ISHAS  = "ishas";
    //是否存在本地数据库
    public static final String FILE_PATH  = "file_path";
    //apk存储地址

    public static final String PACKAGE_NAME  = "package_name";
    //apk包名
    public static final String VERSION_CODE  = "version_code";
    //apk版本号

    public static final String VERSION_NAME  = "version_name";
    //apk 版本名
    public static final String DOWNLOAD_STATUS = "download_status";
    //多包下载状态
    public static final String ASSISTANCE  = "assistance";
    //副包

    public static final String BASE  = "base";
    //主包字段
    public static final String SPLIT  = "split";
    //多包拆分单个
    public static final String SPLIT_ARRAY  = "split_arry";
    //多包拆分
    public static final String EMPTY  = "";
    public static final int IS_MULTI_APK = 1;
    //是多包
    private static AppDownLoadInfoDataBaseDBUtil AppDownLoadInfoDataBaseDBUtil = null;


    private AppDownLoadInfoDataBaseDBUtil() {

    }

    /**
     * Created lazily. The lock is the class object, and the second null check inside it stops two
     * threads that both saw null from each creating an instance.
     */
    public static AppDownLoadInfoDataBaseDBUtil getInstance() {
        if (AppDownLoadInfoDataBaseDBUtil == null) {
            synchronized (com.galtenor.kxqp.gs_acc.database.appdao.AppDownLoadInfoDataBaseDBUtil.class) {
                if (AppDownLoadInfoDataBaseDBUtil == null) {
                    AppDownLoadInfoDataBaseDBUtil = new AppDownLoadInfoDataBaseDBUtil();
                }
            }
        }
        return AppDownLoadInfoDataBaseDBUtil;
    }

    /**
     * 查询
     */
    public AppDownLoadInfoBean queryItem(Context context, String pkg) {
        LogUtil2.d(TAG, "queryItem  enter");
        // The helper is looked up from the context on each call; nothing is cached here.
        return AppDownLoadInfoDataBaseHelper.getInstance(context).query(pkg);
    }

    /**
     * 插入
     */
    public void insertItem(Context context, AppDownLoadInfoBean appDownLoadInfoBean) {
        LogUtil2.d(TAG, "insertItem enter");
        // A null bean, or one whose pkg TextUtil.isEmpty reports empty, is dropped before it
        // reaches the helper.
        if (appDownLoadInfoBean == null || TextUtil.isEmpty(appDownLoadInfoBean.pkg)) {
            LogUtil2.d(TAG, "insertItem fail because (appDownLoadInfoBean or pkg) is null");
            return;
        }
        LogUtil2.d(TAG, "insertItem  appDownLoadInfoBean:" + appDownLoadInfoBean);
        AppDownLoadInfoDataBaseHelper.getInstance(context).insertToDB(appDownLoadInfoBean);
    }

    public boolean delete(Context context, String packageName, String filePath) {
        LogUtil2.d(TAG, "deleteItem : ");
        // Returns the helper's result unchanged; no argument checks are done here.
        return AppDownLoadInfoDataBaseHelper.getInstance(context).delete(packageName, filePath);
    }

    /**
     * Reads strings of the form {"split_arry":[{...},...]}. Empty input, a missing or empty array,
     * or text that is not a JSON object all give an empty list, never null. Entries that are not
     * objects are skipped, and missing keys read as "" for strings and 0 for numbers; for example
     * [{"name":"a"},5] yields one child with name "a", type "" and size 0.
     */
    public static List<AppDownLoadInfoChildBean> parseSplit(String str  ) {
        LogUtil2.d(TAG, "parseSplit enter");
        List<AppDownLoadInfoChildBean> splits = new ArrayList<>();
        if   (TextUtil.isEmpty(str)){
            LogUtil2.d(TAG, "parseSplit str is null");
           return splits;
        }
        LogUtil2.d(TAG, "parseSplit str:" + str);
        try{
            // Only this constructor can throw JSONException here, because every read below uses an
            // opt accessor, so malformed input returns the still-empty list.
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = jsonObject.optJSONArray(SPLIT_ARRAY);
            if(jsonArray == null ||jsonArray.length() <= 0 ){
                LogUtil2.d(TAG, "parseSplit jsonArray is null");
               return splits;
            }
            for(int i = 0 ;i< jsonArray.length();i++){
                AppDownLoadInfoChildBean appDownLoadInfoChildBean ;
                JSONObject jsonObject1 =jsonArray.optJSONObject(i);
                if(jsonObject1 == null){
                    continue;
                }
                LogUtil2.d(TAG, "parseSplit jsonObject1:" + jsonObject1.toString());
                String type = jsonObject1.optString(TYPE);
                String name = jsonObject1.optString(NAME);
                String md5 =  jsonObject1.optString(MD5);
                String url =  jsonObject1.optString(URL);
                long size =  jsonObject1.optLong(SIZE);
                String  file_path =  jsonObject1.optString(FILE_PATH);
                String  package_name =  jsonObject1.optString(PACKAGE_NAME);
                // versionCode is read and written as a string, while size is a long and ishas and
                // download_status are ints.
                String  version_code =  jsonObject1.optString(VERSION_CODE);
                int ishas =  jsonObject1.optInt(ISHAS);
                int download_status =  jsonObject1.optInt(DOWNLOAD_STATUS);
                appDownLoadInfoChildBean = new AppDownLoadInfoChildBean();
                appDownLoadInfoChildBean.type = type;
                appDownLoadInfoChildBean.name = name;
                appDownLoadInfoChildBean.md5 = md5;
                appDownLoadInfoChildBean.url = url;
                appDownLoadInfoChildBean.size = size;
                appDownLoadInfoChildBean.filePath = file_path;
                appDownLoadInfoChildBean.pkg = package_name;
                appDownLoadInfoChildBean.versionCode = version_code;
                appDownLoadInfoChildBean.isHas = ishas;
                appDownLoadInfoChildBean.download_status = download_status;
                splits.add(appDownLoadInfoChildBean);
            }
        }catch (JSONException e){
            e.printStackTrace();
            LogUtil2.d(TAG, "parseSplit json fail");
        }
        return splits;
    }

    /**
     * Wraps the array under "split_arry", the shape parseSplit expects; a null array gives null,
     * not an empty wrapper.
     */
    public static JSONObject splitInfosToJson( JSONArray jsonArray) {
        JSONObject jsonObject = null;
        if(jsonArray == null){
            return jsonObject;
        }
        try{
            jsonObject = new JSONObject();
            jsonObject.put(SPLIT_ARRAY,jsonArray);
        }catch (JSONException e ){
           e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONArray splitInfosToJsonArry( List<AppDownLoadInfoChildBean> splitInfos ){
        JSONArray jsonArray = null;
        LogUtil2.d(TAG, "splitInfosToJsonArry  splitInfos enter");
        // Null or empty input returns null, not an empty array, so getSplitStr then returns null
        // too.
        if( splitInfos == null || splitInfos.size() <= 0 ){
            return jsonArray;
        }
        try{
                jsonArray = new JSONArray();
                for( int i = 0 ; i < splitInfos.size();i++){
                        AppDownLoadInfoChildBean splitInfo = splitInfos.get(i);
                    LogUtil2.d(TAG, "splitInfosToJsonArry  splitInfos :" + splitInfo +" i:" +i );
                    JSONObject jsonObject = new JSONObject();
                    // JSONObject.put with a null value removes the key, so null fields are left
                    // out and come back as "" from the parsers; a child with md5 null returns from
                    // a round trip with md5 "".
                    jsonObject.put(TYPE,splitInfo.type);
                    jsonObject.put(NAME,splitInfo.name);
                    jsonObject.put(MD5,splitInfo.md5);
                    jsonObject.put(URL,splitInfo.url);
                    jsonObject.put(SIZE,splitInfo.size);
                    jsonObject.put(FILE_PATH,splitInfo.filePath);
                    jsonObject.put(PACKAGE_NAME,splitInfo.pkg);
                    jsonObject.put(VERSION_CODE,splitInfo.versionCode);
                    jsonObject.put(ISHAS,splitInfo.isHas);
                    jsonObject.put(DOWNLOAD_STATUS,splitInfo.download_status);
                    LogUtil2.d(TAG, "splitInfosToJsonArry  jsonObject :" + jsonObject.toString()  +" i:" +i );
                    // Writing at index i keeps the array in list order.
                    jsonArray.put(i,jsonObject);
                }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Always returns a non-null bean: empty or unparsable input gives a bean whose fields keep
     * their default values.
     */
    public static AppDownLoadInfoChildBean parseBase(String str ){
        AppDownLoadInfoChildBean appDownLoadInfoChildBean ;
        LogUtil2.d(TAG, "parseBase enter");
        appDownLoadInfoChildBean = new AppDownLoadInfoChildBean();
        if(TextUtil.isEmpty(str)){
            LogUtil2.d(TAG, "parseBase is null");
            return appDownLoadInfoChildBean ;
        }

        try{
            JSONObject jsonObject = new JSONObject(str);
            LogUtil2.d(TAG, "parseBase jsonObject:" + jsonObject.toString() );
            String type = jsonObject.optString(TYPE);
            String name = jsonObject.optString(NAME);
            String md5 =  jsonObject.optString(MD5);
            String url =  jsonObject.optString(URL);
            long size =  jsonObject.optLong(SIZE);
            String  file_path =  jsonObject.optString(FILE_PATH);
            String  package_name =  jsonObject.optString(PACKAGE_NAME);
            String  version_code =  jsonObject.optString(VERSION_CODE);
            int ishas =  jsonObject.optInt(ISHAS);
            int download_status =  jsonObject.optInt(DOWNLOAD_STATUS);
            appDownLoadInfoChildBean.type = type ;
            appDownLoadInfoChildBean.name = name ;
            appDownLoadInfoChildBean.md5 = md5 ;
            appDownLoadInfoChildBean.url = url ;
            appDownLoadInfoChildBean.size = size ;
            appDownLoadInfoChildBean.filePath = file_path ;
            appDownLoadInfoChildBean.pkg = package_name ;
            appDownLoadInfoChildBean.versionCode = version_code ;
            appDownLoadInfoChildBean.isHas = ishas ;
            appDownLoadInfoChildBean.download_status = download_status ;
            LogUtil2.d(TAG, "parseBase base :" + appDownLoadInfoChildBean.toString() );
        }catch (JSONException e){
            e.printStackTrace();
            LogUtil2.d(TAG, "parseBase json fail :" );
        }
       return  appDownLoadInfoChildBean;
    }

    /**
     * A null base returns null; otherwise the result is a flat object with the same ten keys that
     * parseBase reads.
     */
    public static JSONObject baseToJson(AppDownLoadInfoChildBean base) {
        JSONObject jsonObject = null;
        LogUtil2.d(TAG, "baseToJson enter");
        if(base != null){
            try{
                jsonObject = new JSONObject();
                jsonObject.put(TYPE,base.type);
                jsonObject.put(NAME,base.name);
                jsonObject.put(MD5,base.md5);
                jsonObject.put(URL,base.url);
                jsonObject.put(SIZE,base.size);
                jsonObject.put(FILE_PATH,base.filePath);
                jsonObject.put(PACKAGE_NAME,base.pkg);
                jsonObject.put(VERSION_CODE,base.versionCode);
                jsonObject.put(ISHAS,base.isHas);
                jsonObject.put(DOWNLOAD_STATUS,base.download_status);
                LogUtil2.d(TAG, "baseToJson jsonObject:" + jsonObject.toString());
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil2.d(TAG, "baseToJson json fail");
            }
        }
        return jsonObject;
    }
    /**
     * bean is dereferenced, so it must be non-null. Returns null when splitInfoIsEmpty() is true
     * or when serializing mSplits yields nothing, for example an empty list; otherwise returns the
     * "split_arry" wrapper as a string.
     */
    public static String getSplitStr(AppDownLoadInfoBean bean) {
        if (bean.splitInfoIsEmpty()) {
            return null;
        }

        JSONObject splitJSONObject = AppDownLoadInfoDataBaseDBUtil.splitInfosToJson(splitInfosToJsonArry(bean.mSplits));
        if (splitJSONObject == null) {
            return null;
        } else {
            return splitJSONObject.toString();
        }
    }

    /**
     * Counterpart of getSplitStr for mBase: null when baseIsEmpty() is true, otherwise
     * baseToJson's output as a string for parseBase to read back.
     */
    public static String getBaseStr(AppDownLoadInfoBean bean) {
        if (bean.baseIsEmpty()) {
            return null;
        }
        JSONObject jsonObject = AppDownLoadInfoDataBaseDBUtil.baseToJson(bean.mBase);

        if (jsonObject == null) {
            return null;
        } else {
            return jsonObject.toString();
        }
    }

}
