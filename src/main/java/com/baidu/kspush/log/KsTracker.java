package com.baidu.kspush.log;

import com.baidu.kspush.common.CommonLog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个统计通道：start 给出通道的字段，sendEvent 生成一条事件记录。<br/>
 * 记录不上传（统计服务的替身），KsLog 配置 debug 为 true 时写入调试日志。
 */
public class KsTracker {

    private static final CommonLog log = CommonLog.getLog("KsTracker");

    private final String name;
    private final boolean enabled;
    private Map fields = Collections.emptyMap();

    public KsTracker(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * @param fields postUrl 上报地址；protocolParameter 字段名到上报参数名的对照（null 表示不上报）；
     *               其余为每条记录都带的字段
     */
    public void start(Map fields) {
        this.fields = fields;
    }

    public void sendEvent(Map event) {
        if (!enabled) {
            return;
        }
        Map protocol = (Map) fields.get("protocolParameter");
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("time", System.currentTimeMillis());
        record.putAll(fields);
        record.putAll(event);
        record.remove("postUrl");
        record.remove("protocolParameter");
        Map<String, Object> sent = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : record.entrySet()) {
            String key = entry.getKey();
            if (protocol != null && protocol.containsKey(key)) {
                key = (String) protocol.get(key);
            }
            if (key != null) {
                sent.put(key, entry.getValue());
            }
        }
        if (Boolean.TRUE.equals(KsLog.config.get("debug"))) {
            log.d("%s %s", name, sent);
        }
    }
}
