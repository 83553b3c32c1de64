/*
 * Builds the request for publishing a forum post and parses the server's reply to it. Callers hand
 * text fields to buildRequestParam and images to buildRequestBitmapParam. buildRequestEntity then
 * copies both into a request for the "/naapi/post" path on the base server URL, with each bitmap
 * sent as an in-memory JPEG stream. parseJson keeps the parsed SENDBBSEntity in a field that
 * hasDataEntity, getStatusCode and getErrorMsg read later, so those return fallback values until a
 * reply has been parsed.
 */
package com.baidu.zuowen.ui.circle.bbs.model.task;

import android.graphics.Bitmap;

import com.baidu.commonx.util.LogUtil;
import com.baidu.zuowen.base.BaseTaskBody;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.HttpRequestEntity;
import com.baidu.zuowen.ui.circle.bbs.data.sendbbs.SENDBBSEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 发帖请求任务
 */
public class SendBBSTask extends BaseTaskBody {
	// log tag
	private final String TAG = SendBBSTask.class.getName();

	private HashMap<String, String> paramHashMap = new HashMap<String, String>();
    private HashMap<String, Bitmap> paramBitmapHashMap = new HashMap<String, Bitmap>();

    private SENDBBSEntity mSENDBBSEntity;
    
    @Override
    protected String getPreferenceKey() {
        return "";
    }
    
    @Override
    public void buildRequestParam(HashMap<String, String> temp) {
        // Replaces rather than merges: earlier keys are cleared, then the caller's entries are
        // copied in, so later changes to the caller's map do not reach this field.
        if (paramHashMap == null) {
        	paramHashMap = new HashMap<String, String>();
        } else {
        	paramHashMap.clear();
        }
        paramHashMap.putAll(temp);
    }
    
    /**
     * Same clear-then-copy rule as the text fields, applied to image fields keyed by the name they
     * are sent under.
     */
    public void buildRequestBitmapParam(HashMap<String, Bitmap> temp) {
        if (paramBitmapHashMap == null) {
        	paramBitmapHashMap = new HashMap<String, Bitmap>();
        } else {
        	paramBitmapHashMap.clear();
        }
        paramBitmapHashMap.putAll(temp);
	}

    @Override
    protected HttpRequestEntity buildRequestEntity() {
        HttpRequestEntity requestEntity = new HttpRequestEntity(ServerUrlConstant.SERVER_BASE_URL(), "/naapi/post");
        Set<String> keyset = paramHashMap.keySet();
        Iterator<String> iterator = keyset.iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            requestEntity.putParam(key, paramHashMap.get(key));
        }
        if (paramBitmapHashMap != null) {
            Set<String> keysetFile = paramBitmapHashMap.keySet();
            Iterator<String> iteratorFile = keysetFile.iterator();
            while (iteratorFile.hasNext()) {
                try {
                    key = iteratorFile.next();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Each bitmap is encoded as JPEG at quality 70 into memory. Because the stream
                    // wraps the whole byte array, available() equals the encoded length, and that
                    // value is passed as the part size.
                    paramBitmapHashMap.get(key).compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
                    requestEntity.putParam(key, is, is.available());
                } catch (Exception e) {
                    LogUtil.e("图片压缩出错");
                }
            }
        }
        // Text fields are emptied after copying, so building again without a new buildRequestParam
        // call sends no text fields, while image fields are kept.
        paramHashMap.clear();
        return requestEntity;
    }

	@Override
	protected int getRequestType() {
		return 1;
	}
    
    @Override
    protected Object readCacheFromDisk() {
        return super.readCacheFromDisk();
    }
    
    @Override
    protected void writeCache2Disk(Object object) {
        super.writeCache2Disk(object);
    }

    @Override
    protected synchronized Object parseJson(final String result) {
        try {
            // The new entity is stored before parsing, so the field is non-null even if parseJson
            // throws and the superclass result is returned.
            mSENDBBSEntity = new SENDBBSEntity();
            mSENDBBSEntity.parseJson(result);
            return mSENDBBSEntity;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return super.parseJson(result);
        }
    }
    
	@Override
	protected synchronized boolean hasDataEntity() {
		return (mSENDBBSEntity != null);
	}
    
	@Override
	protected String getToken() {
		return "";
	}
    
	@Override
	protected int getStatusCode() {
		// With no entity or no status object the code returns 1 instead of a server code.
		return mSENDBBSEntity == null || mSENDBBSEntity.getStatus() == null ? 1 : mSENDBBSEntity.getStatus().getCode();
	}
    
	@Override
	protected String getErrorMsg() {
		// Returns an empty string when the entity, its status or the message is absent, and
		// otherwise the message's toString.
		return mSENDBBSEntity == null || mSENDBBSEntity.getStatus() == null || mSENDBBSEntity.getStatus().getMsg() == null ? "" : mSENDBBSEntity.getStatus().getMsg().toString();
	}
    
}
