/*
 * Process-wide holder for the hybrid bridge's protocol object and for the map from script names to
 * WKHProData. The lazily created singleton builds both on the first getInstance call.
 * initWKHFramework then fills the map by parsing the plugin XML asset, so lookups through
 * getScriptMap see entries only after that call.
 */
package com.baidu.commonx.hybrid.plugin;

import android.content.Context;

import com.baidu.commonx.hybrid.bridge.WKHProData;
import com.baidu.commonx.hybrid.bridge.WKHProtocols;
import com.baidu.commonx.hybrid.tools.WKHConstants;
import com.baidu.commonx.hybrid.tools.WKHPullParse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class WKHPluginManager {

	private static WKHPluginManager instance = null;
	private static WKHProtocols protocols = null;
	/**
	 * Static, so every caller of getScriptMap shares and mutates the same map.
	 */
	private static Map<String, WKHProData> scriptMap = null;
	private WKHPullParse pullParse;

	private WKHPluginManager() {
		if (scriptMap == null)
			scriptMap = new HashMap<String, WKHProData>();

		if (protocols == null)
			protocols = new WKHProtocols();

		if (pullParse == null)
			pullParse = new WKHPullParse();
	}

	public static WKHPluginManager getInstance() {
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// inner test stops two racing threads from both constructing it.
		if (instance == null) {
			synchronized (WKHPluginManager.class) {
				if (instance == null) {
					instance = new WKHPluginManager();
				}
			}
		}
		return instance;
	}

	public WKHProtocols getWKHProtocols() {
		return protocols;
	}

	public Map<String, WKHProData> getScriptMap() {

		return scriptMap;
	}

	/**
	 * 注册插件，当前为空实现
	 * 
	 * @param context
	 */
	public void registerWKHPlugin(Context context) {

	}

	/**
	 * 读取xml方法
	 * 
	 * @param context
	 */

	public void initWKHFramework(Context context) {
		if (context == null || scriptMap == null)
			return;

		try {
			// A missing asset or a parse exception is caught and logged, not thrown to the caller.
			InputStream in = context.getAssets().open(
					WKHConstants.PLUGIN_PATH);
			pullParse.readXML(in, scriptMap);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
