/*
 * Streams a plugin permission XML into a map of WKHProData keyed by permission name. A permission
 * element opens a new entry. Each class element inside it supplies a fully qualified class name;
 * the loaded Class is passed to the shared WKHProtocols, which returns the JS code to inject. The
 * entry is stored only when its permission element closes.
 */
package com.baidu.commonx.hybrid.tools;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.commonx.hybrid.bridge.WKHProData;
import com.baidu.commonx.hybrid.bridge.WKHProtocols;
import com.baidu.commonx.hybrid.plugin.WKHPluginManager;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * WebKit混合应用 解析器
 */
public final class WKHPullParse {

	private static String NODE_PERMISSION = "permission";
	private static String NODE_PERMISSION_NAME = "name";
	private static String NODE_CLASS = "class";

	public void readXML(InputStream inStream, Map<String, WKHProData> data) {
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			WKHProData wkhProdata = null;
			String pluginName = "";
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase(NODE_PERMISSION)) {
						wkhProdata = new WKHProData();
						// A missing name attribute gives null, so the entry is discarded at the
						// end tag.
						pluginName = parser.getAttributeValue(null, NODE_PERMISSION_NAME);
					}else if (wkhProdata != null) {
						
						// Class elements outside a permission element are skipped because
						// wkhProdata is null there.
						if (name.equalsIgnoreCase(NODE_CLASS)) {
							WKHProtocols wkhProtocols = WKHPluginManager.getInstance().getWKHProtocols();
							String className = parser.nextText();
							// The JS name is the text after the last dot, so a.b.Foo gives Foo; a
							// name without dots is used whole.
							String jsClass = className.substring(className.lastIndexOf(".") + 1);
							wkhProdata.setInjectJSClass(jsClass);
							
							String injectJSCode = wkhProtocols.initWKHProtocols(jsClass, Class.forName(className));
							wkhProdata.setInjectJSCode(injectJSCode);
						}
					}
					
					break;
				case XmlPullParser.END_TAG:
					// A repeated name replaces the earlier entry. Any exception ends parsing, but
					// entries already stored are kept.
					if (parser.getName().equalsIgnoreCase(NODE_PERMISSION) 
							&& wkhProdata != null && !TextUtils.isEmpty(pluginName)) {
						data.put(pluginName, wkhProdata);
						wkhProdata = null;
						pluginName = "";
					}
					break;
				}
				eventType = parser.next();
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
