/*
 * Static, stateless helpers for file names and paths, percent escapes, content comparison of lists
 * and maps, case-insensitive search, letter tests, float rounding and URL form encoding and
 * decoding. getTitleByPath builds on getTitle, and mapsEquals builds on equals. The URL helpers
 * log failures through LogUtil and return an empty string instead of throwing checked exceptions.
 */
package com.baidu.commonx.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MiscUtil {

    /**
     * Returns the text after the last dot with its case kept, or null when the name is empty, has
     * no dot, or its last dot is the first or last character; "a.TXT" gives "TXT", while ".bashrc"
     * and "a." give null.
     */
    public static String getExtention(String fileName) {
        if(null == fileName || 0 == fileName.length()){
            return null;
        }
        String extention = null;
        int pos = fileName.lastIndexOf('.');
        if (pos > 0 && pos < fileName.length() - 1) {
            extention = fileName.substring(pos + 1);
        }
        return extention;
    }

    /**
     * Unlike getExtention, returns "" rather than null, lowercases and interns the result, and
     * accepts a leading dot: "a.TXT" gives "txt", ".bashrc" gives "bashrc" and "a." gives "".
     */
    public static String getExtension(String name) {
        String extention = "";
        if (!TextUtils.isEmpty(name)) {
            int pos = name.lastIndexOf('.');
            if (pos != -1) {
                extention = name.substring(pos + 1).toLowerCase().intern();
            } else {
                extention = "";
            }
        }
        return extention;
    }

    private static boolean isHexDigit(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A'
                && c <= 'F';
    }

    /**
     * 对含有特殊编码的字符串进行转义 %xx 替换其中的"%xx"代表的字符 例如 替换"%25" 为"%"
     */
    public static String decodeHtmlReference(String path) {
        // Each '%' is visited in turn, and only one followed by two hex digits is replaced, so
        // "%zz" or a trailing "%4" is left as it is.
        int start = 0;
        while (true) {
            start = path.indexOf('%', start);
            if ((start != -1) && (start < path.length() - 2)) {
                if (isHexDigit(path.charAt(start + 1))
                        && isHexDigit(path.charAt(start + 2))) {
                    char decodedChar = 0;
                    try {
                        decodedChar = (char) Integer.decode(
                                "0x" + path.substring(start + 1, start + 3))
                                .intValue();
                    } catch (NumberFormatException e) {
                    }
                    path = path.substring(0, start) + decodedChar
                            + path.substring(start + 3);
                }
                // After a replacement the decoded character sits at start, so stepping one past it
                // means the output is never decoded again: "%2541" becomes "%41", not "A".
                start = start + 1;
            } else {
                break;
            }
        }
        return path;
    }

    /**
     * Two nulls are equal, and a null never equals a non-null value.
     */
    public static <T> boolean equals(T obj1, T obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    /**
     * 判断两个 List<T> 是否相等
     */
    public static <T> boolean listsEquals(List<T> list1, List<T> list2) {
        // A null first list counts as empty, so it equals a null or empty second list.
        if (list1 == null) {
            return (list2 == null || list2.isEmpty());
        }

        if (list1.size() != list2.size()) {
            return false;
        }

        // Order is ignored, counts are not: each element of list1 takes one equal element of list2.
        List<T> rest = new ArrayList<T>(list2);
        // Each remove takes out a single match, so [a, a, b] and [a, b, b] have the same size but
        // fail when the second a is not found.
        for (T item : list1) {
            if (!rest.remove(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断两个map1，map2是否相等
     *
     * @param <KeyT>
     *            （key对象的类型）
     * @param <ValueT>
     *            （value对象的类型）
     * @return 相等则返回true，不相等则返回false
     */
    public static <KeyT, ValueT> boolean mapsEquals(Map<KeyT, ValueT> map1,
                                                    Map<KeyT, ValueT> map2) {
        // A null first map counts as empty, like in listsEquals.
        if (map1 == null) {
            return (map2 == null || map2.isEmpty());
        }
        if (map1.size() != map2.size()) {
            return false;
        }

        // With equal sizes, holding every key of map2 means both key sets are the same, so the
        // loop only needs map1's keys; a key mapped to null in both maps still compares equal.
        if (!map1.keySet().containsAll(map2.keySet())) {
            return false;
        }
        Iterator<KeyT> itor = map1.keySet().iterator();
        while (itor.hasNext()) {
            KeyT key = itor.next();
            ValueT value1 = map1.get(key);
            ValueT value2 = map2.get(key);
            if (!equals(value1, value2)) {
                return false;
            }
        }

        return true;
    }

    /**
     *
     * 在text中忽略大小写查找lowerCasepattern 的存在 【注意】lowerCasepattern 必须为小写，
     * 没有检查是否为，传入之前应该自行小写
     *
     */
    public static boolean matchesIgnoreCase(String text, String lowerCasepattern) {
        // A text shorter than the pattern cannot contain it, so the lowercase copy is skipped.
        if (text.length() < lowerCasepattern.length()) {
            return false;
        }
        return text.toLowerCase().indexOf(lowerCasepattern) >= 0;
    }

    public static String getTitle(String name) {
        String title = "";
        if (!TextUtils.isEmpty(name)) {
            // Returns the lowercased, interned part before the last dot, or "" when there is no
            // dot: "Report.Final.PDF" gives "report.final", and "README" gives "".
            int pos = name.lastIndexOf('.');
            if (pos != -1) {
                title = name.substring(0, pos).toLowerCase().intern();
            } else {
                title = "";
            }
        }
        return title;
    }

    public static String getFolderNameByPath(String dstPath) {
        String multidirname = "";
        if (TextUtils.isEmpty(dstPath)) {
            return multidirname;
        }
        // Only '/' separates segments; "a/b" gives "b", while a path ending in '/' or one without
        // any '/' gives "".
        int i = dstPath.lastIndexOf("/");
        if (i != -1) {
            multidirname = dstPath.substring(i + 1);
        }
        return multidirname;
    }

    //根据完整路径获取文件标题（不含扩展名，小写）
    public static String getTitleByPath(String dstPath) {
        String multidirname = "";

        if (TextUtils.isEmpty(dstPath)) {
            multidirname = "";
        } else {
            String mDirname = "";
            // A path with no '/' leaves the name empty and so yields "", even for "Book.txt";
            // "/sdcard/Book.Txt" gives "book".
            int i = dstPath.lastIndexOf("/");
            if (i != -1) {
                mDirname = dstPath.substring(i + 1);
            }
            multidirname = getTitle(mDirname);
        }
        return multidirname;
    }

    /**
     * 检查给定的字符是否为字母。
     * 包含大写字母，小写字母，撇号和^；拉丁扩展字母（不含×和÷）；西里尔字母。
     *
     * @return 字符是字母时返回true，否则返回false。
     */
    public static boolean isLetter(char c) {
        // Ё and ё lie outside the contiguous А–я range, so they are tested on their own.
        return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || c == '\''
                || c == '^'
                || ('\u00c0' <= c && c <= '\u00ff' && c != '\u00d7' && c != '\u00f7')
                || ('\u0100' <= c && c <= '\u0178')
                // Cyrillic.
                || ('\u0410' <= c && c <= '\u044f') || c == '\u0401'
                || c == '\u0451' ;
    }

    public static float round(float value, int scale, int roundingMode) {
        // The float is widened to double and kept at its exact binary value; roundingMode is one
        // of the BigDecimal ROUND_ constants, so round(1.25f, 1, BigDecimal.ROUND_HALF_UP) gives
        // 1.3f.
        BigDecimal bd = new BigDecimal((double)value);
        bd = bd.setScale(scale, roundingMode);
        // The conversion back gives the nearest float, which may not equal the rounded decimal
        // exactly.
        value = bd.floatValue();
        return value;
    }

    public static String urlEncode(String url) {
        try {
            // Uses form encoding, so a space becomes '+'; any failure is logged with its message
            // as tag and yields "".
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e.getMessage(), e);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return "";
    }

    public static String urlEncode(String url,String charset) {

        try {
            // Only an unknown charset is caught here, so other runtime exceptions reach the
            // caller.
            return URLEncoder.encode(url,charset);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return "";
    }

    public static String urlDecode(String url) {
        try {
            // A malformed escape such as "%g1" makes URLDecoder throw IllegalArgumentException,
            // which the general catch turns into "".
            return URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e.getMessage(), e);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return "";
    }

    public static String urlDecode(String url, String enc) {
        try {
            // Only an unknown encoding is caught, so a malformed escape still throws out of this
            // method.
            return URLDecoder.decode(url, enc);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return "";
    }
}
