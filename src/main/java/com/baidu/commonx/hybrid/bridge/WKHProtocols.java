/*
 * Exposes a class's public static methods to JavaScript in a WebView, each keyed by a signature
 * string built from the method name and its parameter types. initWKHProtocols must run first: it
 * fills the shared method map and returns all keys joined by commas. callNativeFun then converts a
 * JSONArray of arguments, puts the WebView in front, looks the method up by key and invokes it
 * reflectively. Every outcome, including an unknown key or a failed call, is turned into a string
 * by getReturn, with Gson serializing types it does not handle directly.
 */
package com.baidu.commonx.hybrid.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * H5&NA桥接的功能接口
 * 
 */
public final class WKHProtocols {

    /**
     * Created lazily on the first init and kept across calls, so later inits add to it and
     * whichever method was stored first under a key keeps it.
     */
    private HashMap<String, Method> mMethodsMap;
    /**
     * Created on first need in getReturn and reused for every later conversion.
     */
    private Gson mGson;

    /**
     * 初始化内置协议
     * 
     * @param injectedName 注入到全局的对象名称
     * @param injectedCls 注入的类对象
     * @return 以","分隔的所有方法标识符
     */
    public String initWKHProtocols(String injectedName, Class<?> injectedCls) {
        // Stays empty if anything below throws, because the catch drops the exception; an empty
        // injectedName therefore yields an empty string.
        String result = "";
        try {
            if (TextUtils.isEmpty(injectedName)) {
                throw new Exception("injected name can not be null");
            }
            if (mMethodsMap == null) {
                mMethodsMap = new HashMap<String, Method>();
            }
            Method[] methods = injectedCls.getDeclaredMethods();

            StringBuilder sb = new StringBuilder();
            for (Method method : methods) {
                // Exact comparison, so only methods whose modifiers are public and static and
                // nothing else pass; a public static final or synchronized method is skipped.
                if (method.getModifiers() != (Modifier.STATIC | Modifier.PUBLIC)) {
                    continue;
                }
                String sign = genJavaMethodSign(method);
                if (sign == null) {
                    continue;
                }
                // Overloads can collide: (WebView, int) and (WebView, long) both sign as name_N,
                // so only the one stored first is reachable.
                if (mMethodsMap.get(sign) == null) {
                    mMethodsMap.put(sign, method);
                }
            }

            int appendCount = 0;// 由于字符串拼接","问题使用
            // Joins every key in the map, including keys from earlier calls, in HashMap order,
            // which is unspecified; keys a and b_S give either a,b_S or b_S,a.
            for (String key : mMethodsMap.keySet()) {
                sb.append(key);
                appendCount++;
                if (appendCount < mMethodsMap.size()) {
                    sb.append(",");// 只有不是最后一条的的加","
                }
            }

            // 拿到所有的方法名
            result = sb.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 在h5协议注入中设置接口和实现接口的标识符。key为方法名,其中包含了参数类型
     * _S:String,_N:number,_O:object,_F:callback,_B:boolean,_P:其他
     * 
     * @param method
     * @return 第一个参数不是WebView时返回null
     */
    private static String genJavaMethodSign(Method method) {

        // Appends one suffix per parameter after the leading WebView, so foo(WebView, String, int,
        // WKHCallback) becomes foo_S_N_F.
        String sign = method.getName();
        Class[] argsTypes = method.getParameterTypes();
        int len = argsTypes.length;
        // Identity check: a method with no parameters, or whose first parameter is a WebView
        // subclass or another type, is never exposed.
        if (len < 1 || argsTypes[0] != WebView.class) {
            return null;
        }

        for (int k = 1; k < len; k++) {
            Class<?> cls = argsTypes[k];

            if (cls == String.class) {
                sign += "_S";
            } else if (cls == int.class || cls == long.class || cls == float.class
                    || cls == double.class) {
                sign += "_N";
            } else if (cls == boolean.class) {
                sign += "_B";
            } else if (cls == JSONObject.class) {
                sign += "_O";
            } else if (cls == WKHCallback.class) {
                sign += "_F";
            } else {
                // Boxed types such as Integer land here rather than in _N, because every check
                // compares exact classes.
                sign += "_P";
            }
        }
        return sign;
    }

    /**
     * 调用桥接方法
     * 
     * @param webView
     * @param method
     * @param argsVals
     * @return
     */
    public String callNativeFun(final WebView webView, String method, JSONArray argsVals) {
        String ret = "";
        try {
            Method currMethod = null;
            int len = argsVals.length();
            // Slot 0 holds the WebView, matching the signature rule, so three JavaScript arguments
            // give a four-element array.
            Object[] values = new Object[len + 1];
            values[0] = webView;
            for (int k = 0; k < len; k++) {
                Object param = argsVals.get(k);
                // A value of any other type, such as a nested JSONArray, leaves its slot null;
                // invoke rejects null for a primitive parameter, and the catch then returns the
                // text null.
                if (param instanceof Integer) {
                    values[k + 1] = ((Integer) param).intValue();
                } else if (param instanceof String) {
                    values[k + 1] = (String) param;
                } else if (param instanceof Double) {
                    values[k + 1] = ((Double) param).doubleValue();
                } else if (param instanceof Float) {
                    values[k + 1] = ((Float) param).floatValue();
                } else if (param instanceof Long) {
                    values[k + 1] = ((Long) param).longValue();
                } else if (param instanceof Boolean) {
                    values[k + 1] = ((Boolean) param).booleanValue();
                } else if (param instanceof JSONObject) {
                    values[k + 1] = (JSONObject) param;
                }
            }

            // The key must match a generated signature exactly, suffixes included; an unknown key,
            // or a map never created, yields the text null.
            currMethod = mMethodsMap.get(method);
            if (currMethod == null) {
                ret = getReturn(null);
                return ret;
            } else {
                // A null receiver works because only static methods were registered; exceptions
                // thrown inside the target arrive wrapped and are caught below.
                Object retObj = currMethod.invoke(null, values);
                ret = getReturn(retObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = getReturn(null);
        }
        return ret;
    }

    /**
     * A String comes back unquoted, the listed boxed types and JSONObject use their plain string
     * form, and anything else becomes Gson JSON; a null result, as from a void method, gives the
     * text null.
     */
    private String getReturn(Object result) {
        String insertRes;
        if (result == null) {
            insertRes = "null";
        } else {
            if (result instanceof String) {
                insertRes = "" + result;
            } else if (result instanceof Integer || result instanceof Long
                    || result instanceof Boolean || result instanceof Float
                    || result instanceof Double || result instanceof JSONObject) {

                insertRes = String.valueOf(result);
            } else {
                if (mGson == null) {
                    mGson = new Gson();
                }
                insertRes = mGson.toJson(result);
            }
        }

        return insertRes;
    }
}
