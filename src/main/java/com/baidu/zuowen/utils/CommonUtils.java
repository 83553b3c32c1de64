/*
 * Holds static helpers for UI text and app metadata. It picks one of two empty-view tip strings at
 * random, turns a timestamp into a relative Chinese label or a yyyy-MM-dd date, checks that a
 * string is a URL on the H5 server's host, and reads the channel value from manifest meta-data.
 * formatPretty converts seconds to a Date and hands it to format, which measures it against the
 * current clock using the chained integer divisions of toSeconds, toMinutes and toHours. No state
 * is shared between calls beyond constants.
 */
package com.baidu.zuowen.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.zuowen.R;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Suffixes appended directly after the computed count, e.g. 5 + ONE_MINUTE_AGO gives "5分钟前".
     */
    private static final String  ONE_MINUTE_AGO            = "分钟前";
    private static final String  ONE_HOUR_AGO              = "小时前";
    private static final String  ONE_SECOND_AGO            = "秒前";

    /**
     * Durations in milliseconds, compared against the difference of two Date.getTime values.
     */
    private static final long    ONE_MINUTE                = 60 * 1000L;
    private static final long    ONE_HOUR                  = ONE_MINUTE * 60;
    private static final long    ONE_DAY                   = ONE_HOUR * 24;
    private static final long    ONE_WEEK                  = ONE_DAY * 7;

    /**
     * Meta-data key whose string value getMetaDataValue returns.
     */
    public static final String   CHANNEL_NAME              = "BaiduMobAd_CHANNEL";

    /**
     * 获取随机出现的空页面的提示语
     * 
     * @return 提示语的字符串资源id
     */
    public static int getErrorTipStr () {
        // nextInt(2) yields 0 or 1, so res is 1 or 2; the default branch only covers values
        // outside that range.
        int res = new Random().nextInt(2) + 1;
        int tipRes = R.string.empty_view_reason1;
        switch (res) {
            case 1:
                tipRes = R.string.empty_view_reason1;
                break;
            case 2:
                tipRes = R.string.empty_view_reason2;
                break;
            default:
                tipRes = R.string.empty_view_reason1;
                break;
        }
        LogUtil.v("wb", "随机数" + res + "\t 资源名称:" + tipRes);
        return tipRes;
    }

    /**
     * <pre>
     * 格式化时间的说明（参数为秒级时间戳）
     * 1、在1分钟内，显示XX秒前
     * 2、在45分钟内，显示XX分钟前
     * 3、在1天内，  显示XX小时前
     * 4、其他，显示 yyyy-MM-dd
     * </pre>
     * 
     * @return String，时间为空时返回空字符串
     */
    public static String formatPretty (Long ts) {
        if (ts == null) {
            return "";
        }
        // ts is in seconds and Date wants milliseconds, e.g. 1,500,000,000 becomes
        // 1,500,000,000,000 ms.
        long seconds = ts.longValue();
        Date date = new Date(seconds * 1000);
        return format(date);
    }

    public static String format (Date date) {
        // 得到当前时间
        Date currentDate = new Date(System.currentTimeMillis());
        String formatStr = "";

        // 得到两个日期相差的时间戳
        long timespan = currentDate.getTime() - date.getTime();

        // Branches are tested in order, so each one only sees spans at or above the previous
        // bound. Example: a span of 125,000 ms fails the first test and passes the 45-minute one,
        // and toMinutes gives 125000/1000/60 = 2, so the result is "2分钟前".
        if (timespan < ONE_MINUTE) {// 判断在1分钟内
            // A span under one second, or a negative span from a date in the future, divides to
            // zero or less and is shown as 1 second.
            formatStr = (toSeconds(timespan) <= 0 ? 1 : toSeconds(timespan)) + ONE_SECOND_AGO;
        } else if (timespan < 45 * ONE_MINUTE) {// 判断在45分钟内
            formatStr = (toMinutes(timespan) <= 0 ? 1 : toMinutes(timespan)) + ONE_MINUTE_AGO;
        } else if (timespan < ONE_DAY) {// 判断在1天内

            // Spans from 45 minutes up to just under 24 hours land here; 45 to 59 minutes divide
            // to 0 hours, and the guard turns that into "1小时前".
            formatStr = (toHours(timespan) <= 0 ? 1 : toHours(timespan)) + ONE_HOUR_AGO;
        } else {
            // Spans of a day or more show the calendar date, formatted in the default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            formatStr = dateFormat.format(date);
        }
        return formatStr;
    }

    /**
     * Integer division truncates toward zero, so 1,999 ms gives 1 second and -500 ms gives 0.
     */
    private static long toSeconds (long date) {
        return date / 1000L;
    }

    private static long toMinutes (long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours (long date) {
        return toMinutes(date) / 60L;
    }

    /**
     * 判断是否是同一天
     * 
     * @param date1
     * @param date2
     * @return 同一天返回true
     */
    private static boolean isSameDate (Date date1, Date date2) {
        // Compares the year, month and day fields in the default time zone; the && chain stops as
        // soon as one field differs.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDate = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

        return isSameDate;
    }

    /**
     * 判断 是否是昨天
     * 
     * @param date
     * @return 是昨天返回true
     */
    private static boolean isLastDate (Date date) {
        // Yesterday is the current instant moved back one calendar day, and only its date fields
        // take part in the comparison.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);

        Date yesterday = cal.getTime();
        return isSameDate(date, yesterday);
    }

    /**
     * 判断两个时间是否在同一年
     * 
     * @param date1
     * @param date2
     * @return 同一年返回true
     */
    private static boolean isSameYear (Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * 检验给定的字符串是否是一个Url
     * 
     * @param url
     * @return 是Url返回true，不满足返回false
     */
    public static boolean isUrlValid (String url) {
        // matches() requires the whole string to fit: an optional scheme or www, a run with no CJK
        // characters or whitespace, a dot and one of the listed suffixes, then more such
        // characters.
        Pattern patt = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");
        Matcher matcher = patt.matcher(url);
        boolean isMatch = matcher.matches();
        // Any string containing "javascript" is rejected even when the pattern matches.
        if (isMatch && !url.contains("javascript")) {
            // 只接受主机为H5服务器的Url
            String host = Uri.parse(url).getHost();
            // Only a host equal, ignoring case, to the host of SERVER_BASE_URL_H5() is accepted; a
            // URL with no parsable host gives null and is rejected.
            String baseHost = Uri.parse(ServerUrlConstant.SERVER_BASE_URL_H5()).getHost();
            if (host != null && host.equalsIgnoreCase(baseHost)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 获取AndroidManifest.xml里的渠道
     * 
     * @param context
     * @return String
     */
    public static String getMetaDataValue (Context context) {
        // With a null context this returns the empty string. Otherwise it returns a non-empty
        // value or throws, because missing meta-data or a missing key leaves value empty or null.
        String value = "";
        if (context != null) {
            context = context.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.getString(CHANNEL_NAME);
                }
            }
            catch (PackageManager.NameNotFoundException e) {
                // Wraps the checked exception in an unchecked one, so callers need no catch block.
                throw new RuntimeException("Could not read the name in the manifest file.", e);
            }
            if (TextUtils.isEmpty(value)) {
                throw new RuntimeException("The name '" + CHANNEL_NAME + "' is not defined in the manifest file's meta data.");
            }
        }

        return value;
    }

}
