/*
 * Thin string helpers; the emptiness check delegates to the reader StringUtils.
 */
package com.baidu.commonx.util;

import com.baidu.commonx.reader.utils.StringUtils;

/**
 * 字符串处理
 */
public class StringUtil {

    /**
     * 参数为空或其中有空字符串时返回true
     */
    public static boolean isStringParamEmpty(String... params) {
        return StringUtils.isStringParamEmpty(params);
    }

    /**
     * 去掉所有空白字符（含全角空格和换行），null 返回 ""
     */
    public static String replaceSpace(String str) {
        return str == null ? "" : str.replaceAll("[\\s\u3000]+", "");
    }

    /**
     * 去掉首尾的空白字符（含全角空格和换行），null 返回 ""
     */
    public static String replaceStartEndSpace(String str) {
        // Two anchored alternatives remove only the leading and trailing runs; inner spaces stay.
        return str == null ? "" : str.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
    }
}
