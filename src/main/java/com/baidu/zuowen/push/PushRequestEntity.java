/*
 * Gathers the device and app fields sent when a push token is registered, and turns them into
 * request parameters by reflection. Every field tagged with JsonKey becomes one entry, keyed by
 * the annotation's first key. So adding a field with that annotation adds a request parameter
 * without any other change. PushRequestManager builds one entity per request and passes the result
 * of getParamHashMap to the request model.
 */
package com.baidu.zuowen.push;

import com.baidu.cloudsdk.common.http.RequestParams;
import com.baidu.zuowen.utils.MTJUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

public class PushRequestEntity {
	public enum PushOperation {
		/**
		 * Each operation pairs a numeric type with the name string returned by getName.
		 */
		AUT(1, "sigin"), ADT(2, "signon"), DUT(3, "dut");

		PushOperation(int type, String name) {
			this.type = type;
			this.name = name;
		}

		private int type;
		private String name;

		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		/**
		 * Maps 1, 2 and 3 to the names of AUT, ADT and DUT. Any other number yields an empty
		 * string.
		 */
		public static String getName(int type) {
			String name = "";
			switch (type) {
			case 1:
				name = AUT.name;
				break;
			case 2:
				name = ADT.name;
				break;
			case 3:
				name = DUT.name;
				break;
			default:
				break;
			}
			return name;
		}
	}

	private final static String ACTION = "action";

	private final static String TOKEN = "token";

	@JsonKey(key = "action")
	public String mAction = "";

	@JsonKey(key = "token")
	public String mToken = "";

	/**
	 * 设备id
	 */
	@JsonKey(key = "did")
	public String mDid = MTJUtil.getCuid();

	/**
	 * 设备类型
	 */
	@JsonKey(key = "dt")
	public String mDt = "5";

	/**
	 * 手机或平板品牌
	 */
	@JsonKey(key = "dm")
	public String mDM = "android";

	/**
	 * 网络类型
	 */
	@JsonKey(key = "p")
	public String mP = "3";

	/**
	 * 系统版本
	 */
	@JsonKey(key = "ov")
	public String mOV = "4.0.3";

	/**
	 * 应用id
	 */
	@JsonKey(key = "aid")
	public String mAID = "4";

	/**
	 * 应用版本
	 */
	@JsonKey(key = "av")
	public String mAV = "1.0.0";

	/**
	 * 纬度
	 */
	@JsonKey(key = "lat")
	public String mLAT = "10.00";

	/**
	 * 经度
	 */
	@JsonKey(key = "lng")
	public String mLNG = "10.00";

	private final static String P = "p";
	private final static String OV = "ov";
	private final static String BDUSS = "bduss";
	private final static String AID = "aid";
	private final static String AV = "av";
	private final static String LAT = "lat";
	private final static String LNG = "lng";
	private final static String DID = "did";
	private final static String DT = "dt";
	private final static String DM = "dm";

	/**
	 * The action argument is the name chosen in PushRequestManager.request, such as signon for
	 * ACTION_REG.
	 */
	public PushRequestEntity(PushOperation op, String token, String action) {
		this.mToken = op.getName();
		mToken = token;
		mAction = action;
	}

	public HashMap<String, String> getParamHashMap() {
		// getDeclaredFields also returns the private static key constants. They carry no JsonKey,
		// so the loop skips them.
		Field[] fields = getClass().getDeclaredFields();
		HashMap<String, String> params = new HashMap<String, String>();
		if (params != null && fields != null) {
			for (int i = 0; i < fields.length; i++) {
				boolean hasAnnotated = fields[i]
						.isAnnotationPresent(JsonKey.class);
				if (hasAnnotated) {
					// A field that cannot be read is left out of the map without any error.
					try {
						Object field = fields[i].get(this);
						String value = "";
						// A null field is sent as an empty string instead of being left out.
						if (field != null) {
							value = field.toString();
						}
						// If two fields share a first key, the map keeps only the value of
						// whichever field the loop reaches last.
						params.put(
								fields[i].getAnnotation(JsonKey.class).key()[0],
								value);
					} catch (IllegalArgumentException e) {
					} catch (IllegalAccessException e) {
					}
				}
			}
		}
		return params;
	}

	/**
	 * Walks the fields the same way as getParamHashMap, but fills a RequestParams instead of a
	 * HashMap.
	 */
	private RequestParams buildParams() {
		Field[] fields = getClass().getDeclaredFields();

		RequestParams params = new RequestParams();
		if (params != null && fields != null) {
			for (int i = 0; i < fields.length; i++) {
				boolean hasAnnotated = fields[i]
						.isAnnotationPresent(JsonKey.class);
				if (hasAnnotated) {
					try {
						Object field = fields[i].get(this);
						String value = "";
						if (field != null) {
							value = field.toString();
						}
						params.put(
								fields[i].getAnnotation(JsonKey.class).key()[0],
								value);
					} catch (IllegalArgumentException e) {
					} catch (IllegalAccessException e) {
					}
				}
			}
		}
		return params;
	}
}
