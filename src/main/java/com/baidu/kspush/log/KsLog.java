/*
 * Static holder for the statistics configuration: init replaces config with a map built from
 * alternating key and value arguments and marks initialisation complete, and KsTracker reads keys
 * such as debug from config.
 */
package com.baidu.kspush.log;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * kspush 的统计日志：全局配置和键值 Map 工具；记录的积存和上报见 {@link KsTracker}。
 */
public final class KsLog {

    private static boolean initCompleted = false;
    /**
     * Package-visible so KsTracker can read it; insertion order is kept.
     */
    static Map<String, Object> config = new LinkedHashMap<String, Object>();

    private KsLog() {
    }

    public static boolean getInitCompleted() {
        return initCompleted;
    }

    /**
     * @param kv 键值交替，如 "ruleUrl=", url, "debug", true
     */
    public static void init(Context context, Object... kv) {
        // The context is not used, and the new map fully replaces any earlier config.
        config = buildMap(kv);
        initCompleted = true;
    }

    /** 键值交替的参数转成 Map；键末尾的 "=" 去掉 */
    public static Map buildMap(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // A trailing key without a value is dropped, so ("ruleUrl=", u, "debug", true) gives
        // {ruleUrl=u, debug=true}. A duplicate key keeps the later value at its first position.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String key = String.valueOf(kv[i]);
            map.put(key.endsWith("=") ? key.substring(0, key.length() - 1) : key, kv[i + 1]);
        }
        return map;
    }

    /** 合并两个 Map，后者的值优先 */
    public static Map mergeMap(Map first, Map second) {
        // Keys of first keep their order and new keys from second follow them.
        Map<String, Object> map = new LinkedHashMap<String, Object>(first);
        map.putAll(second);
        return map;
    }
}
