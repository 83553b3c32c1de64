package com.baidu.commonx.reader.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具类
 */
public final class StringUtils {

    /**
     * Returns 32 lowercase hex digits. It returns "" for null input or when MD5 or UTF-8 is
     * unavailable.
     */
    public static String md5(String str) {
        if (str != null) {
            String md5String = "";
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes("utf-8"));
                byte[] bytes = md.digest();
                StringBuffer sb = new StringBuffer();
                for (byte bs : bytes) {
                    // "& 0xff" turns negative bytes into 0 to 255. Adding 0x100 then forces three
                    // hex digits, so substring(1) keeps a leading zero: 0x0a becomes "10a", then
                    // "0a".
                    sb.append(Integer.toHexString((bs & 0xff) + 0x100).substring(1));
                }
                md5String = sb.toString();
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException exception) {
            }
            return md5String;
        }
        return "";
    }

    /**
     * Joins an array of pieces with the provided character.
     *
     * @param pieces Objects to join together by calling String.valueOf().
     * @param c      Character to join the pieces with.
     * @return The joined String or an empty string if pieces == null. Null
     * entries are joined as "null".
     */
    public static String join(Object[] pieces, char c) {
        return join(pieces, "" + c);
    }

    /**
     * Joins an array of pieces with the provided String and returns the
     * resulting String.
     *
     * @param pieces Objects to join together by calling String.valueOf().
     * @param separator String to join the pieces with.
     * @return The joined String or an empty string if pieces == null. Null
     * entries are joined as "null"; a null separator joins the pieces
     * without a delimiter.
     */
    public static String join(Object[] pieces, CharSequence separator) {
        // Puts the separator before every piece, then cuts the first one. For example, {"a","b"}
        // with "," builds ",a,b" and returns "a,b". An empty array returns "".
        if (pieces == null) return "";
        StringBuilder sb = new StringBuilder();
        for (Object p : pieces) {
            if (separator != null) sb.append(separator);
            sb.append(p);
        }
        if (sb.length() > 0 && separator != null) sb.delete(0, separator.length());
        return sb.toString();
    }

    public static final String DATE_FORMAT_PATTERN = "HH:mm";

    /**
     * 按指定格式格式化时间
     */
    public static String getFormatDate(String pattern, long timeStamp) {
        // SimpleDateFormat is not thread-safe, so a fresh instance per call keeps concurrent
        // callers apart. It formats in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(timeStamp));
    }

    /**
     * 参数为空或其中有空字符串时返回true
     */
    public static boolean isStringParamEmpty(String... params) {
        // Calling with no arguments passes an empty array and returns false.
        if (params == null) {
            return true;
        }
        for (String string : params) {
            if (TextUtils.isEmpty(string)) {
                return true;
            }
        }
        return false;
    }
}
