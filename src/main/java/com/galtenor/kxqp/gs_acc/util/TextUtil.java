/*
 * Stateless static helpers that check input formats with regular expressions, format numbers,
 * sizes and timestamps as text, and reshape strings by masking, splitting, trimming or width
 * conversion. Each method works alone on its arguments; none needs to be called before another.
 * The only shared members are the log tag and the three masking-mode constants used by
 * hideContent. Logging goes through LogUtil2 or android.util.Log, and size text and encryption are
 * handed to the Formatter and AES helpers.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {


    private static final String TAG = "TextUtil";

    /**
     * 判断字符串为空
     *
     * @param s
     * @return
     */
    public static boolean isEmpty(String s) {
        // Unlike TextUtils.isEmpty, this accepts only String, and whitespace such as " " counts as
        // non-empty.
        if (s == null || s.equals("")) {
            return true;
        }

        return false;
    }

    /**
     * 检查身份证号格式
     *
     * @param checkText
     * @return
     */
    public static boolean isID(String checkText) {
        if (isEmpty(checkText)) {
            return false;
        }
        // Checks length and character set only: exactly 17 digits followed by one digit or x/X,
        // with no checksum test.
        String pattern = "^[0-9]{17}[0-9xX]{1}$";

        return Pattern.compile(pattern).matcher(checkText).matches();

    }

    /**
     * 检查手机号格式
     *
     * @param checkText
     * @return
     */
    public static boolean isPhone(String checkText) {
        if (isEmpty(checkText)) {
            return false;
        }
        // Matches exactly 11 digits whose first is 1 and second is 3 to 9, so "13800000000" passes
        // and "12800000000" fails.
        String pattern = "^1[3-9]\\d{9}$";
        return Pattern.compile(pattern).matcher(checkText).matches();
    }

    /**
     * 检查验证码是否符合规则
     *
     * @param checkText 输入的验证码
     * @return
     */
    public static boolean isVerifyCode(String checkText) {
        if (isEmpty(checkText)) {
            return false;
        }
        // matches() tests the whole string, so this accepts exactly six digits and the trailing
        // anchor adds nothing.
        String pattern = "\\d{6}$";
        return Pattern.compile(pattern).matcher(checkText).matches();
    }

    /**
     * 检查数字格式是否符合一位或者两位的小数
     *
     * @param checkText
     * @return
     */
    public static boolean isOneOrTwoDecimalNumber(String checkText) {
        if (isEmpty(checkText)) {
            return false;
        }
        // Accepts "12", "12.5" and "12.50" but rejects ".5", "12." and "12.505".
        String pattern = "\\d+(\\.\\d{1,2})?";
        return Pattern.compile(pattern).matcher(checkText).matches();
    }


    /**
     * 保留小数点后两位小数，四舍五入
     *
     * @param value
     * @return
     */
    public static String round2decimal(double value) {
        // String.format uses the default locale, so the decimal separator may be a comma on some
        // devices.
        return String.format("%.2f", value);
    }

    /**
     * 保留小数点后两位小数，四舍五入。如果小数点后依然是0，则保留一位0
     *
     * @param value
     * @return
     */
    public static String round2decimal2(float value) {
        String format = String.format("%.2f", value);
        // Drops at most one trailing zero: 1.50 gives "1.5", 2.00 gives "2.0", and 1.25 stays
        // "1.25".
        if (format.endsWith("0")) {
            return format.substring(0, format.length() - 1);
        }
        return format;
    }

    /**
     * 保留小数点后两位小数，四舍五入。如果小数点后依然是0，则保留两位0
     *
     * @param value
     * @return
     */
    public static String round2decimal(float value) {
        return String.format("%.2f", value);
    }

    /**
     * @param value
     * @return
     */
    public static String round1decimal(double value) {
        return String.format("%.1f", value);
    }

    public static String round2Digit(long value) {
        // Pads to at least two digits: 5 gives "05", while 123 stays "123".
        return String.format("%02d", value);
    }

    /**
     * 判断input是否为空，为空则返回预设字符串，否则返回操作字符串
     *
     * @param input
     * @return
     */
    public static String checkUnknown(String input) {
        String s = "";
        if (isEmpty(input)) {
            // Empty or null input is replaced by a fixed placeholder text.
            s = "未知";
        } else {
            s = input;
        }
        return s;
    }

    /**
     * 获取字符串后几位
     *
     * @param strSource 需要截取的字符串
     * @param length    需要截取的长度
     * @return
     */
    public static String getLastX(String strSource, int length) {
        if (TextUtils.isEmpty(strSource) || length <= 0) {
            return "";
        }
        int size = strSource.length();
        // Asking for more characters than exist returns the whole string; for example
        // ("13812345678", 4) gives "5678".
        if (length > size) {
            return strSource;
        }
        return strSource.substring(size - length);
    }

    public static String getFmt(int height, int width) {
        // For height 200 and width 300 this builds "image/resize,m_fixed,h_200,w_300".
        return new StringBuilder().append("image/resize,m_fixed,h_")
                .append(height).append(",w_").append(width).toString();
    }



    /**
     * 获取带单位的内存字符串(例如：90M/180M)
     *
     * @param context 上下文
     * @param used    已使用的内存
     * @param total   总内存大小
     * @return
     */
    public static String getMemoryShow(Context context, long used, long total) {
        String surStr = Formatter.formatFileSize(context, used);
        String sizeStr = Formatter.formatFileSize(context, total);
        // Joins the two formatted sizes with a slash, used value first.
        return surStr + "/" + sizeStr;
    }

    /**
     * @param context 上下文
     * @param size 需要格式化的大小
     * @return
     */
    public static String getFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * 计算百分比
     *
     * @param used 已使用的内存
     * @param total 总内存的大小
     * @return
     */
    public static String getPercent(long used, long total) {
        // Integer division truncates, so 1 of 3 gives "33%"; a total of zero throws
        // ArithmeticException.
        return ((int) (used * 100 / total)) + "%";
    }

    /**
     * 功能：检测当前输入框内的值是否为数字
     *
     * @param input 需要去判断的字符串
     * @return true 是数字；false 不是数字
     */
    public static boolean isNumeric(String input) {
        // The star allows zero digits, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(input);
        return isNum.matches();
    }

    public static int getIndex(Character c) {
        // getNumericValue gives 0 to 9 for digits and 10 upward for letters, so '7' yields 4 and
        // 'a' yields 3; a character with no numeric value gives -1, which yields 0.
        return (Character.getNumericValue(c) % 4) + 1;
    }

    /**
     * Fills the two earlier TextWatcher callbacks with empty bodies so a subclass only has to
     * implement afterTextChanged.
     */
    public abstract static class TextWatcherAfter implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    /**
     * 去除所有空格
     *
     * @param input
     * @return
     */
    public static String trimAll(String input) {
        String result = "";
        if (!TextUtils.isEmpty(input)) {
            // Removes only the ASCII space; tabs, newlines and full-width spaces remain.
            result = input.replace(" ", "");
        }
        return result;
    }


    /**
     * @param downUrl 原始下载链接
     * @param host2   备份host
     * @return
     */
    public static String getBackUpUrl(String downUrl, String host2) {
        // Stays null when either argument is empty or the URL cannot be parsed, so callers must
        // handle null.
        String newUrl = null;

        if (TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(host2)) {
            return newUrl;
        }

        String host = "";
        try {
            host = new URL(downUrl).getHost();
            LogUtil2.d(TAG, "getBackUpUrl host: " + host + " downUrl: " + downUrl);
            if (downUrl.startsWith("https://")) {
                newUrl = downUrl.replace("https://" + host, host2);
            } else {
                newUrl = downUrl.replace("http://" + host, host2);
            }
            LogUtil2.d(TAG, "getBackUpUrl newUrl: " + newUrl);

            LogUtil2.d(TAG, "getBackUpUrl host2: " + host2 + " host: " + host + " newUrl: " + newUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return newUrl;
    }


    /**
     * 格式化输出文本
     *
     * @param format
     * @param args
     * @return
     */
    public static String getContent(String format, Object[] args) {
        String content = "";
        if (TextUtils.isEmpty(format)) {
            return content;
        }

        // Missing arguments return an empty string instead of the raw format text.
        if (args == null) {
            return content;
        }
        // A format whose specifiers do not fit the argument types throws from String.format here.
        content = String.format(format, args);
        return content;
    }

    /**
     * 重排字符串,按照splitChar分割的位置换行
     *
     * @param content
     * @return
     */
    public static String rebuildContent(String content, String splitChar) {
        if (isEmpty(content) || isEmpty(splitChar)) {
            return "";
        }
        // split treats splitChar as a regular expression, so characters such as "." or "|" need
        // escaping, and trailing empty pieces are dropped.
        String[] lines = content.split(splitChar);
        if (lines.length <= 0) {
            // Reached when content holds only separators, such as ",," split on ",", which yields
            // an empty array.
            return splitChar;
        }
        StringBuilder sbContent = new StringBuilder();
        for (String line : lines) {
            // Every piece, including the last, ends with a newline: "a,b" on "," gives "a\nb\n".
            sbContent.append(line).append("\n");
            Log.d(TAG, "rebuildContent line: " + line + " splitChar: " + splitChar);
        }
        return sbContent.toString();
    }

    //隐藏部分字符串
    //mode 0 隐藏前半部分，1 隐藏后半部分，2 隐藏中间
    public static final int REPLACE_START = 0;
    public static final int REPLACE_END = 1;
    public static final int REPLACE_MIDDLE = 2;

    /**
     * 隐藏字符中的部分内容
     *
     * @param content
     * @param hiddenStr 用于替换的字符
     * @param mode      隐藏位置
     * @return
     */
    public static String hideContent(String content, String hiddenStr, int mode) {
        if (TextUtils.isEmpty(hiddenStr)) {
            hiddenStr = "***";
        }
        if (TextUtils.isEmpty(content)) {
            return hiddenStr;
        }

        int length = content.length();

        StringBuilder builder = new StringBuilder();
        // For a 10-character content, start mode gives hiddenStr plus characters 5 to 9, end mode
        // gives characters 0 to 4 plus hiddenStr, and middle mode gives characters 0 to 1,
        // hiddenStr, then characters 5 to 9; any other mode returns an empty string.
        switch (mode) {
            case REPLACE_START:
                builder.append(hiddenStr);
                builder.append(content.substring((int) (length / 2f), length));
                break;
            case REPLACE_END:
                builder.append(content.substring(0, (int) (length / 2f)));
                builder.append(hiddenStr);
                break;
            case REPLACE_MIDDLE:
                builder.append(content.substring(0, (int) (length / 4f)));
                builder.append(hiddenStr);
                builder.append(content.substring((int) (length / 2f), length));
                break;
        }
        return builder.toString();
    }

    /**
     * 去掉地区后面的下划线数字后缀。
     *
     * @param originRegin
     * @return
     */
    public static String filterRegin(String originRegin) {
        if (!TextUtils.isEmpty(originRegin)) {
            // Needs the whole input to be two or more lowercase letters followed by optional
            // underscore-number groups: "us_1_2" becomes "us", while "US_1" or "u_1" are returned
            // unchanged.
            Pattern pattern = Pattern.compile("(^\\p{Lower}{2,})(_+\\d+)*$");
            Matcher matcher = pattern.matcher(originRegin);
            if (matcher.find()) {
                originRegin = matcher.group(1);
            }
        }
        return originRegin;
    }

    /**
     * double 类型的小数操作
     *
     * @param value
     * @param num
     * @return
     */
    public static double formatDouble2(double value, int num ) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below that,
        // rounds to 2.67 at two places rather than 2.68.
        BigDecimal decimal = new BigDecimal(value);
        BigDecimal bigDecimal = decimal.setScale(num, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }


    public static String sub(String a, String b) {
        try {
            BigDecimal bigDecimala = new BigDecimal(a);
            BigDecimal bigDecimalb = new BigDecimal(b);
            bigDecimala = bigDecimala.subtract(bigDecimalb);
            // Half-up rounding to two places: "10.5" minus "3.255" is 7.245, giving "7.25"; input
            // that does not parse as a number returns "0.00".
            bigDecimala = bigDecimala.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimala.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.00";

    }


    /**
     * 格式化时间戳
     *
     * @param timestamp 时间戳 毫秒为单位
     * @return
     */
    public static String formatData(long timestamp) {
        Date date = new Date(timestamp);
        // Uses the device's default time zone and locale, so the same timestamp prints differently
        // across zones.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(Long.valueOf(date.getTime()));
    }


    /**
     * 异或操作
     *
     * @param str
     * @return
     */
    public static String getEncryption(String str) {
        //1.异或码
        int key = 0x10;
        //2.将字符串转化成字符数组
        char[] chars = str.toCharArray();
        //3.循环给字符数组异或操作
        for (int i = 0; i < chars.length; i++) {
            // XOR with 0x10 flips one bit of each character, so 'a' (0x61) becomes 'q' (0x71), and
            // applying the method again restores the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        //4.得到异或操作后的字符串
        return String.valueOf(chars);
    }

    public static int appearTimes(String param,String regex){
        if (TextUtils.isEmpty(param)||TextUtils.isEmpty(regex)
                ||TextUtils.isEmpty(param.trim())||TextUtils.isEmpty(regex.trim())){
            return 0;
        }
        int count=0;
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(param);   // 获取 matcher 对象
        // Counts non-overlapping matches from left to right, so "aaa" with pattern "aa" gives 1;
        // whitespace-only arguments give 0 earlier.
        while(m.find()) {
            count++;
        }
        return count;
    }


    /**
     * 日期转换为时间戳
     *
     * @param dateStr
     * @return
     */
    public static long dateToStamp(String dateStr) {
        long ts = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(dateStr);
            // Parsing uses the default time zone; text that does not match the pattern leaves the
            // result at 0.
            ts = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }

    /**
     * 加密字符串
     *
     * @param src
     * @return
     */
    public static String encodeString(String src) {
        try {
            return AES.encryptToBase64(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure during encryption yields an empty string, not null.
        return "";
    }


    public static String getMD5Three(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String s = "";
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] btInput = source.getBytes("utf-8");
            md.update(btInput, 0, btInput.length);
            byte[] md5Bytes = md.digest();
            // toString(16) does not pad leading zero bytes, so the hex text can be shorter than 32
            // characters.
            s = new BigInteger(1, md5Bytes).toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static void logE(String tag,String result){
        if (!LogUtil2.isDebug){
            return;
        }
        // 写入超出限制的，循环
        int max_str_length = 2000;
        int len = result.length();
        int i = 0;
        int start = 0, end = max_str_length;
        // Splits the text into 2000-character Log.e calls; 4500 characters print as 0 to 2000,
        // 2000 to 4000, then 4000 to 4500, and the loop stops after at most 1000 full chunks.
        while (i < 1000) {
            if (len <= end) {
                Log.e(tag, result.substring(start, len));
                break;
            } else {
                Log.e(tag, result.substring(start, end));
                start = end;
                end = end + max_str_length;
                i++;
            }
        }
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     * @param s
     * @return
     */
    public static String trimZero(String s){
        try {
            // 非数字时抛出异常，原样返回
            Double.valueOf(s);
            // The dot must not be the first character, so ".50" is left as is; "12.500" becomes
            // "12.5" and "3.000" becomes "3".
            if(s.indexOf(".") > 0){
                // The lazy quantifier still has to reach the end anchor, so all trailing zeros are
                // removed, not just one.
                s = s.replaceAll("0+?$", "");//去掉多余的0
                s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
        } catch (Exception e) {
            // Non-numeric text makes Double.valueOf throw, and the string is returned unchanged.
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 半角转全角
     * @param input
     * @return
     */
    public static String ToSBC(String input) {
        //半角转全角：
        if(TextUtils.isEmpty(input)){
            return input;
        }
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);

            }
        }
        return new String(c);
    }

    /**
     * 防止出现null
     * @param info
     * @return
     */
    public static String checkNotNull(String info){
        // Both null and empty input return "", so callers always receive a non-null string.
        if(TextUtils.isEmpty(info)){
            return "";
        }
        return info;
    }
}
