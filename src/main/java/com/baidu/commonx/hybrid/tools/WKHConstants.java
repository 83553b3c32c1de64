/*
 * Shared string constants: JSON key names for a permission requirement and for a call's method,
 * action id, arguments and callback, plus the plugin config file name.
 */
package com.baidu.commonx.hybrid.tools;

/** 
 * WebKit混合应用  
 */  
public final class WKHConstants {
	public static String PERMISION_JSON_NODE = "require";
	
	public static String FUNCTION_JSON_NODE_METHOD = "method";
	public static String FUNCTION_JSON_NODE_ACTIONID = "actionId";
	public static String FUNCTION_JSON_NODE_ARGS = "args";
	public static String FUNCTION_JSON_NODE_CALLBACK = "callback";
	
	public static String PLUGIN_PATH = "plugin.xml"; //权限配置文件
}
