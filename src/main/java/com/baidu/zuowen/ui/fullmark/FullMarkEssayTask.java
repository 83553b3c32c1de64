/*
 * Fetches full-mark essay data from the server's getfullmarks path. Callers pass parameters to
 * buildRequestParam, which stores them in a pending map. buildRequestEntity attaches those
 * parameters to the request and then empties the map, so each set is sent with one request only.
 * The response JSON is parsed by parseJson into a FullMarkEssayEntity kept in a field, and
 * hasDataEntity, getStatusCode and getErrorMsg read that field afterwards.
 */
package com.baidu.zuowen.ui.fullmark;

import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.fullmark.data.fullmark.FullMarkEssayEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FullMarkEssayTask extends BaseTaskBody {
    
    private final String TAG = FullMarkEssayTask.class.getName();
    public static int TASK_TYPE = 0;
    
    private FullMarkEssayEntity mFullMarkEssayEntity;
    /**
     * Pending request parameters, filled by buildRequestParam and emptied by buildRequestEntity
     * once they are attached.
     */
    private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    
	@Override
	protected String getPreferenceKey() {
		return "";
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

	@Override
	protected HttpRequestEntity buildRequestEntity() {
        HttpRequestEntity entity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/zuowenapi/getfullmarks");
        
        Set<String> paramSet = paramHashMap.keySet();
        Iterator<String> paramItr = paramSet.iterator();
        while (paramItr.hasNext()) {
            String key = paramItr.next();
            entity.putParam(key, paramHashMap.get(key));
        }
        
        // Cleared after copying, so a request built without a new buildRequestParam call carries
        // no parameters.
        paramHashMap.clear();
        return entity;
	}

	@Override
	public void buildRequestParam(HashMap<String, String> param) {
        if (paramHashMap == null) {
            paramHashMap = new HashMap<String, String>();
        } else {
            // Replaces rather than merges, so keys from an earlier call are dropped before the new
            // map is copied in.
            paramHashMap.clear();
        }
        
        paramHashMap.putAll(param);
	}

	@Override
	protected synchronized Object parseJson(String json) {
	    
	    try {
	        // The field is assigned before parsing, so it stays non-null even when parseJson
	        // throws and this method returns null.
	        mFullMarkEssayEntity = new FullMarkEssayEntity();
	        mFullMarkEssayEntity.parseJson(json);
	        
            return mFullMarkEssayEntity;
                
        } catch (Exception e) {
            LogUtil.e(TAG, "mFullMarkEssayEntity parse error");
            return null;
        } 
	}

	@Override
	protected synchronized boolean hasDataEntity() {
		return mFullMarkEssayEntity != null;
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected int getStatusCode() {
	    // Gives 1 when no entity or status has been parsed, and otherwise the code from the parsed
	    // status.
	    return mFullMarkEssayEntity != null && mFullMarkEssayEntity.getStatus() != null ? mFullMarkEssayEntity.getStatus().getCode() : 1;
	}

	@Override
	protected String getErrorMsg() {
	    
		// Gives an empty string when the entity, its status or the message is missing.
		return mFullMarkEssayEntity != null && mFullMarkEssayEntity.getStatus() != null && mFullMarkEssayEntity.getStatus().getMsg() != null ? mFullMarkEssayEntity.getStatus().getMsg().toString() : "";
	}
	
	
}
