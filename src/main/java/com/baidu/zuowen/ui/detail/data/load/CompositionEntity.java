/*
 * Parses the detail reply into a Status and a Data and can be serialized, for example to keep a
 * copy on disk.
 */
package com.baidu.zuowen.ui.detail.data.load;

import com.baidu.zuowen.commonentity.Status;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An essay or diary with its text, from /zuowenapi/getcompositiondetail; cached on disk per id.
 */
public class CompositionEntity implements Serializable {

    /**
     * A fixed id lets an object written earlier be read back while this class stays compatible.
     * Changing it makes old serialized copies fail to load.
     */
    private static final long serialVersionUID = 52219331902095107L;
    private Status status;
    private Data data;

    /**
     * Throws on text that is not a JSON object. status or data stays null when its object is
     * missing.
     */
    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jsonStatus = jsonObject.optJSONObject("status");
        if (jsonStatus != null) {
            status = new Status();
            status.parseJson(jsonStatus);
        }
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData != null) {
            data = new Data();
            data.parseJson(jsonData);
        }
    }

    public Status getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * Replaces the parsed data. Passing null makes getData return null.
     */
    public void setData(Data data) {
        this.data = data;
    }
}
