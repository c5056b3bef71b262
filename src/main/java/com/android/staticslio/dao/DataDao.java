/*
 * Builds report payloads from stored statistic rows and merges rows that share the same
 * primary-key values. Queries go through ReflectDao, and appendInfo attaches a "||"-joined string
 * to each bean, made from its fields plus device ID, channel and version meta-data, with a layout
 * chosen by the bean's function ID. mergeData finds rows in a source and a target state, then
 * either hands source rows to countByState or folds each into its matching target row via
 * copyColumns and updateField, which add counters and append text capped at 8192 characters by
 * limitLength and trimJson. Matching and copying use reflection over fields tagged Column and
 * PrimaryKey.
 */
package com.android.staticslio.dao;

import android.content.Context;
import android.text.TextUtils;

import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.PrimaryKey;
import com.android.staticslio.bean.BaseBean;
import com.android.staticslio.bean.MainNewsBean;
import com.android.staticslio.bean.OperationPointBean;
import com.android.staticslio.bean.StatisticBean;
import com.android.staticslio.bean.StayTimeBean;
import com.android.staticslio.bean.StayTimeBean2;
import com.android.staticslio.bean.StreamBean;
import com.android.staticslio.constant.FunctionID;
import com.android.staticslio.db.ReflectDao;
import com.android.staticslio.util.DebugUtils;
import com.android.staticslio.util.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataDao extends ReflectDao {
    public DataDao(Context context) {
        super(context);
    }

    /**
     * Every list query through this DAO goes to appendInfo, so results come back with their data
     * string set; the argument must be a BaseBean or the cast fails.
     */
    @Override
    public List queryList(Object item) {
        return appendInfo((BaseBean) item);
    }

    /**
     * 根据类型ID，为查询结果拼接上报数据
     */
    public List<BaseBean> appendInfo(BaseBean item) {
        // Rows come from ReflectDao's query for the same bean; an empty result gives null rather
        // than an empty list.
        List<BaseBean> list = super.queryList(item);
        if (list == null || list.size() == 0) {
            return null;
        }
        List<BaseBean> reportList = new ArrayList<BaseBean>();

        String did = DeviceUtils.getDeviceId(context);
        String MainChId = DebugUtils.getMetaData(context, "MainChId");
        String SubChId = DebugUtils.getMetaData(context, "SubChId");
        String VersionCode = DebugUtils.getMetaData(context, "VersionCode");
        DebugUtils.getNetType(context);
        DebugUtils.getMcc();
        DebugUtils.getMnc();


        int funId = item.getFunId();
        StringBuffer MD5str;
        // The function ID picks both the bean subclass each row is cast to and the field order of
        // its payload, so every row must be of that subclass. An ID with no case leaves reportList
        // empty unless it is the statistic ID handled after the switch.
        switch (funId) {
            case 3000:  //操作点击事件： 3000||did||MainChId||SubChId||VersionCode||operationPointType||operationPointCount||lastTime
                for (BaseBean item1 : list) {
                    OperationPointBean bean2 = (OperationPointBean) item1;
                    MD5str = new StringBuffer();
                    // For example, a row with type 2, count 5 and lastTime 100 gives
                    // "3000||did||MainChId||SubChId||VersionCode||2||5||100" with the device and
                    // channel values filled in.
                    MD5str.append(bean2.getFunId() + "||")
                            .append(did + "||")
                            .append(MainChId + "||")
                            .append(SubChId + "||")
                            .append(VersionCode + "||")
                            .append(bean2.getOperationPointType() + "||")
                            .append(bean2.getOperationPointCount() + "||")
                            .append(bean2.getLastTime()); //最后一条数据
                    bean2.setData(MD5str.toString()); //设置重要参数值

                    reportList.add(bean2);
                }
                break;
            case 3001: //停留时间：3001||did||MainChId||SubChId||VersionCode||stayTimeType||stayTimeCount||lastTime
                for (BaseBean item3 : list) {
                    StayTimeBean bean3 = (StayTimeBean) item3;
                    MD5str = new StringBuffer();
                    MD5str.append(bean3.getFunId() + "||")
                            .append(did + "||")
                            .append(MainChId + "||")
                            .append(SubChId + "||")
                            .append(VersionCode + "||")
                            .append(bean3.getStayTimeType() + "||")
                            .append(bean3.getStayTime() + "||")
                            .append(bean3.getLastTime()); //最后一条数据
                    bean3.setData(MD5str.toString()); //设置重要参数值

                    reportList.add(bean3);
                }
                break;
            case 4000: //总新闻流量：4000||did||MainChId||SubChId||VersionCode||actionType||position||newsCount||lastTime
                for (BaseBean item4 : list) {
                    MainNewsBean bean4 = (MainNewsBean) item4;
                    MD5str = new StringBuffer();
                    MD5str.append(bean4.getFunId() + "||")
                            .append(did + "||")
                            .append(MainChId + "||")
                            .append(SubChId + "||")
                            .append(VersionCode + "||")
                            .append(bean4.getActionType() + "||")
                            .append(bean4.getPosition() + "||")
                            .append(bean4.getNewsCount() + "||")
                            .append(bean4.getLastTime());    //最后一条数据
                    bean4.setData(MD5str.toString()); //设置重要参数值

                    reportList.add(bean4);
                }
                break;
            // After VersionCode this payload carries action type, channel ID, stream count and
            // last time.
            case 4001:  //4001  ||did||MainChId||SubChId||VersionCode
                for (BaseBean item5 : list) {
                    StreamBean bean5 = (StreamBean) item5;
                    MD5str = new StringBuffer();
                    MD5str.append(bean5.getFunId() + "||")
                            .append(did + "||")
                            .append(MainChId + "||")
                            .append(SubChId + "||")
                            .append(VersionCode + "||")
                            .append(bean5.getActionType() + "||")
                            .append(bean5.getChannelId() + "||")
                            .append(bean5.getStreamCount() + "||")
                            .append(bean5.getLastTime());//最后一条数据
                    bean5.setData(MD5str.toString()); //设置重要参数值

                    reportList.add(bean5);
                }
                break;
            // After VersionCode come channel ID, stay time and last time, with no action type.
            case 4002:  //4002   ||did||MainChId||SubChId||VersionCode
                for (BaseBean item6 : list) {
                    StayTimeBean2 bean6 = (StayTimeBean2) item6;
                    MD5str = new StringBuffer();
                    MD5str.append(bean6.getFunId() + "||")
                            .append(did + "||")
                            .append(MainChId + "||")
                            .append(SubChId + "||")
                            .append(VersionCode + "||")
                            .append(bean6.getChannelId() + "||")
                            .append(bean6.getStayTime() + "||")
                            .append(bean6.getLastTime());//最后一条数据
                    bean6.setData(MD5str.toString()); //设置重要参数值

                    reportList.add(bean6);
                }
                break;

            default:
                break;
        }


        // Statistic rows are handled outside the switch with the longer buildInfo layout, which
        // adds network type, MCC, MNC and OS version.
        int statId = FunctionID.FId_Statistic;
        if (funId == statId) {
            StringBuffer MD5str2;
            for (BaseBean item2 : list) {
                StatisticBean bean2 = (StatisticBean) item2;
                MD5str2 = buildInfo(context, bean2);
                bean2.setData(MD5str2.toString());

                reportList.add(bean2);
            }
        }
        return reportList;
    }

    /**
     * Joins 28 values with "||": function ID, device ID, three meta-data values, the row ID
     * formatted by DebugUtils.formatId, four priKey, ten intKey, two longKey and two stringKey
     * fields, network type, MCC, MNC and OS version. Static, so it needs only a Context.
     */
    public static StringBuffer buildInfo(Context application, StatisticBean bean) {
        String did = DeviceUtils.getDeviceId(application);
        String MainChId = DebugUtils.getMetaData(application, "MainChId");
        String SubChId = DebugUtils.getMetaData(application, "SubChId");
        String VersionCode = DebugUtils.getMetaData(application, "VersionCode");

        String nettype= DebugUtils.getNetType(application);
        String mcc = DebugUtils.getMcc();
        String mnc = DebugUtils.getMnc();

        bean.getFunId();
        StringBuffer MD5str = new StringBuffer();
        try {
            MD5str.append(bean.getFunId() + "||")
                    .append(did + "||")
                    .append(MainChId + "||")
                    .append(SubChId + "||")
                    .append(VersionCode + "||")
                    .append(DebugUtils.formatId(bean.getId()) + "||")
                    .append(bean.getPriKey1() + "||")
                    .append(bean.getPriKey2() + "||")
                    .append(bean.getPriKey3() + "||")
                    .append(bean.getPriKey4() + "||")
                    .append(bean.getIntKey0() + "||")
                    .append(bean.getIntKey1() + "||")
                    .append(bean.getIntKey2() + "||")
                    .append(bean.getIntKey3() + "||")
                    .append(bean.getIntKey4() + "||")
                    .append(bean.getIntKey5() + "||")
                    .append(bean.getIntKey6() + "||")
                    .append(bean.getIntKey7() + "||")
                    .append(bean.getIntKey8() + "||")
                    .append(bean.getIntKey9() + "||")
                    .append(bean.getLongKey1() + "||")
                    .append(bean.getLongKey2() + "||")
                    .append(bean.getStringKey1() + "||")
                    .append(bean.getStringKey2()+"||")
                    .append(nettype+"||")
                    .append(mcc + "||")
                    .append(mnc+ "||")
                    .append(DebugUtils.getOsVersion(application));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            // An Error, unlike an Exception, also deletes the bean's row through a fresh DataDao;
            // in both cases the partly built buffer is still returned.
            error.printStackTrace();
            new DataDao(application).delete(bean);
        }
        return MD5str;
    }

    /**
     * 获取对应的记录条数
     */
    public int countByState(BaseBean mTable, int toState) {
        // Gives the bean toState so updateState sees it, passing toState and the earlier state,
        // then restores the earlier state so the caller's object is unchanged; the result is
        // updateState's count.
        int currentState = mTable.getState();
        mTable.setState(toState);
        int count = updateState(mTable, toState, currentState);
        mTable.setState(currentState);  //还原当前数据
        return count;
    }

    /**
     * Walks the linked beans from firstBean via getNext, sets each to toState before deleting it,
     * and sums the rows each delete reports; a null start gives 0.
     */
    public int countChain(BaseBean firstBean, int toState) {
        int count = 0;
        while (firstBean != null) {
            firstBean.setState(toState);
            count += delete(firstBean);
            firstBean = firstBean.getNext();
        }
        return count;
    }

    /**
     * 融合两条数据，标记数据库记录状态
     */
    public boolean mergeData(BaseBean firstBean, int fromState, int toState) {
        boolean result = false;

        //根据当前对象，返回对应的集合
        Map<String, String> stateMap = new HashMap<String, String>();
        // The first query collects rows in fromState and the second rows in toState, each filtered
        // by firstBean as queryByColumns applies it; mState is matched as a string.
        stateMap.put("mState", "" + fromState);
        List<BaseBean> firstBeanList = this.queryByColumns(firstBean, null, stateMap);
        stateMap.clear();
        stateMap.put("mState", "" + toState);
        List<BaseBean> secondBeanList = this.queryByColumns(firstBean, null, stateMap);
        // Without fromState rows nothing is merged and the result is false.
        if (firstBeanList == null || firstBeanList.size() == 0) {
            result = false;
        } else {
            // With no toState rows, each fromState row gets toState and is passed to countByState
            // with fromState, which swaps the state back to fromState for the call and hands
            // updateState fromState then toState. This branch never sets result, so it returns
            // false.
            if (secondBeanList == null || secondBeanList.size() == 0) {
                //直接修改 fromState -> toState
                for (BaseBean bean : firstBeanList) {
                    List<String> dbValues = valuesExcept(bean, "mState");
                    // A bean with no key values besides mState stops the loop for all remaining
                    // rows.
                    if (dbValues == null || dbValues.size() == 0) {
                        break;
                    }
                    bean.setState(toState);
                    int beanCount = countByState(bean, fromState);
                    DebugUtils.logDebug("AdvDataImpl", "mergeDataToDB " + "  updataDBState " + " count=" + beanCount);
                }
            } else {
                // Each fromState row is compared with the toState rows in order, by its
                // primary-key values except mState.
                outerloop:
                for (BaseBean secondBean : firstBeanList) {
                    List<String> dbValues = valuesExcept(secondBean, "mState");
                    if (dbValues == null || dbValues.size() == 0) {
                        break;
                    }
                    // A toState row without key values, key lists of different length, or a delete
                    // that removes nothing ends the whole merge.
                    for (BaseBean dbBean : secondBeanList) {
                        List<String> dbValues2 = valuesExcept(dbBean, "mState");
                        if (dbValues2 == null || dbValues2.size() == 0) {
                            break outerloop;
                        }
                        //相关数据存在
                        if (dbValues.size() == dbValues2.size()) {
                            boolean isSame = true;
                            // Values are compared ignoring case, and the loop goes on after a
                            // mismatch; one differing value marks the pair as different.
                            for (int i = 0; i < dbValues2.size(); i++) {
                                if (!dbValues.get(i).equalsIgnoreCase(dbValues2.get(i))) {
                                    isSame = false;
                                }
                            }
                            if (isSame) {
                                // The source row briefly takes the target's state, so update
                                // receives a bean in toState whose columns copyColumns has
                                // combined with the target's; delete then receives it with its own
                                // state again.
                                int currentState = secondBean.getState();
                                secondBean.setState(dbBean.getState());
                                update(copyColumns(secondBean, dbBean)); //更新
                                secondBean.setState(currentState);
                                // Otherwise result becomes true and the inner loop stops at the
                                // first match, so each source row merges into at most one target
                                // row.
                                if (delete(secondBean) == 0) {
                                    break outerloop;
                                }
                                result = true;
                                break;
                            }
                        } else {
                            break outerloop;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies each Column-tagged field declared directly on srcBean's class into desBean through
     * updateField, so its rules apply: counters add, lastTime and longKey2 are overwritten,
     * stringKey1 is appended. Values rejected by DebugUtils.isValidValue are skipped, and
     * primitives are parsed from their string form first.
     */
    public BaseBean copyColumns(BaseBean desBean, BaseBean srcBean) {
        try {
            Class<?> cls = srcBean.getClass();
            //得到类中的所有属性集合
            Field[] fs = cls.getDeclaredFields();
            for (Field field : fs) {
                field.setAccessible(true); // 设置些属性是可以访问的
                Column column = field.getAnnotation(Column.class);
                String columnString = null;
                if (column != null) {
                    columnString = String.valueOf(column.name());
                }
                if (columnString == null) {
                    continue;
                }
                String value = String.valueOf(field.get(srcBean));
                Class<?> valueType = field.getType();
                if (!DebugUtils.isValidValue(value, valueType)) {
                    continue;
                }
                if (valueType == Integer.TYPE) {
                    int val = Integer.parseInt(value);
                    desBean = updateField(desBean, columnString, val);
                } else if (valueType == Long.TYPE) {
                    long val = Long.parseLong(value);
                    desBean = updateField(desBean, columnString, val);
                } else if (valueType == Boolean.TYPE) {
                    boolean val = Boolean.parseBoolean(value);
                    desBean = updateField(desBean, columnString, val);
                } else {
                    desBean = updateField(desBean, columnString, value);
                }
            }

        } catch (Exception e) {
            // A reflection or parse failure stops copying the remaining fields; desBean keeps the
            // ones already updated.
            e.printStackTrace();
        }
        return desBean;
    }

    /**
     * 根据columnString修改bean的属性值
     */
    private BaseBean updateField(BaseBean bean, String columnString, Object srcValue) {
        // Finds the first field whose Column name equals columnString exactly, changes it by the
        // rules below and returns; with no match the bean comes back unchanged.
        try {
            Field[] fs = bean.getClass().getDeclaredFields();
            for (Field field : fs) {
                field.setAccessible(true); // 设置些属性是可以访问的
                Column column = field.getAnnotation(Column.class);
                String dbValue = null;
                if (column != null) {
                    dbValue = String.valueOf(column.name());
                }
                if (columnString == null || dbValue == null || !(dbValue.equals(columnString))) {
                    continue;
                }
                String modify = String.valueOf(field.get(bean));
                // mState is never copied, so the bean keeps the state its caller set.
                if (dbValue.equalsIgnoreCase("mState")) {
                    continue;
                } else {
                    // lastTime and longKey2 take the source value outright and are set as Long, so
                    // these columns need long fields.
                    if (dbValue.equalsIgnoreCase("lastTime")
                            || dbValue.equalsIgnoreCase("longKey2")) {
                        field.set(bean, Long.valueOf(srcValue.toString()));
                        continue;
                    } else if (dbValue.equalsIgnoreCase("stringKey1")) {
                        // The existing text and the new value are joined with a comma, e.g. "a,b"
                        // and "c" give "a,b,c", then limited by limitLength; a null or empty
                        // existing value is simply replaced.
                        String resultString = srcValue.toString();
                        if (field.get(bean) != null && !TextUtils.isEmpty(modify)) {
                            resultString = limitLength(modify + "," + resultString);
                        }
                        field.set(bean, resultString);
                        continue;
                    }
                }
                // Primary-key fields are overwritten with the source value, so merged rows keep
                // identical keys.
                PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                if (primaryKey != null) {
                    if (field.getType() == Integer.TYPE) {
                        field.set(bean, Integer.valueOf(srcValue.toString()));
                    } else if (field.getType() == Long.TYPE) {
                        field.set(bean, Long.valueOf(srcValue.toString()));
                    } else if (field.getType() == Boolean.TYPE) {
                        boolean val = Boolean.parseBoolean(srcValue.toString());
                        field.set(bean, val);
                    } else {
                        field.set(bean, srcValue.toString());
                    }
                } else {
                    // Other int and long columns add the source to the current value, e.g. count 3
                    // plus 2 becomes 5; booleans and strings are overwritten.
                    if (field.getType() == Integer.TYPE) {
                        field.set(bean, Integer.parseInt(modify)
                                + Integer.valueOf(srcValue.toString()));
                    } else if (field.getType() == Long.TYPE) {
                        field.set(bean, Long.parseLong(modify) + Long.valueOf(srcValue.toString()));
                    } else if (field.getType() == Boolean.TYPE) {
                        boolean val = Boolean.parseBoolean(srcValue.toString());
                        field.set(bean, val);
                    } else {
                        field.set(bean, srcValue.toString());
                    }
                }
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 数据库字符串长度处理
     */
    private String limitLength(String str) {
        // Text of 8192 characters or fewer is returned as is. Longer text first goes through
        // trimJson; if still too long, text without commas is cut to 8192 characters, while
        // comma-separated text loses everything after its last comma and, if still too long, is
        // cut to 8192 characters and then back to the last comma inside them.
        String res = str;
        if (!TextUtils.isEmpty(res)) {
            int maxLength = 8192;
            if (res.length() > maxLength) {
                res = trimJson(res);
                if (res.length() <= maxLength) {
                    return res;
                }
                try {
                    //非json格式数据
                    if (!res.contains(",")) {
                        res = res.substring(0, maxLength);
                    } else {
                        int order = res.lastIndexOf(",");
                        res = res.substring(0, order);
                        if (res.length() > maxLength) {
                            String temp = res.substring(0, maxLength);
                            res = temp.contains(",") ? temp.substring(0, temp.lastIndexOf(",")) : temp;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }


    /**
     * Drops trailing JSON objects from comma-joined objects until the text fits 8192 characters,
     * by wrapping it in brackets and parsing one array. Text without braces comes back unchanged;
     * text that fails to parse comes back with every space removed.
     */
    private String trimJson(String res) {
        if (TextUtils.isEmpty(res)) {
            return res;
        }
        boolean isJson = res.contains("{") && res.contains("}");
        if (!isJson) {
            return res;
        }
        res = res.trim();
        res = res.replace(" ", "");
        JSONArray array = null;
        JSONObject jsonObject = null;
        try {
            array = new JSONArray("[" + res + "]");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (array == null) {
            return res;
        }
        try {
            int length = res.length();
            int maxLength = 8192;
            int cutOff = length - maxLength;

            int cutIndex = 0;
            int queueLength = 0;
            int jsonItems = array.length();
            // cutOff is how many characters must go. Walking back from the last object, each one's
            // serialized length plus one for its comma is counted until the total reaches cutOff:
            // 9029 characters of 300-character objects need 837, and 301, 602, 903 drop the last
            // three, cutIndex marking the first of them. Reaching the first object, or an element
            // that is not an object, drops nothing.
            for (int i = jsonItems - 1; i >= 0; i--) {
                cutIndex = i;
                if (i == 0) {
                    return res;
                }
                try {
                    jsonObject = array.getJSONObject(i);
                } catch (JSONException e) {
                    return res;
                }
                queueLength += jsonObject.toString().length() + 1;
                if (queueLength >= cutOff) {
                    break;
                }
            }
            // Rebuilds objects 0 to cutIndex-1 and strips the outer brackets so the result is
            // again comma-joined objects; 27 objects of 300 characters give 8126 characters.
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < cutIndex; i++) {
                try {
                    jsonObject = array.getJSONObject(i);
                } catch (JSONException e) {
                    return res;
                }
                newArray.put(jsonObject);
            }
            res = newArray.toString();
            res = res.substring(1);
            res = res.substring(0, res.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns as strings the values of fields carrying both PrimaryKey and Column, skipping the
     * column named excludeColumn in any case; mergeData compares these lists position by position
     * to decide whether two rows are the same record. Only fields declared on the bean's own class
     * are read, and a field that cannot be read is left out, shortening the list.
     */
    public List<String> valuesExcept(BaseBean bean, String excludeColumn) {
        Field[] fs = bean.getClass().getDeclaredFields();
        List<String> values = new ArrayList<String>();
        for (Field field : fs) {
            field.setAccessible(true); // 设置些属性是可以访问的
            PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
            Column column = field.getAnnotation(Column.class);
            if (primaryKey != null && column != null) {
                try {
                    if (!column.name().equalsIgnoreCase(excludeColumn)) {
                        values.add(String.valueOf(field.get(bean)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return values;
    }

}
