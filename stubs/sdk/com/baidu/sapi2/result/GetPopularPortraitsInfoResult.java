// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the portraits a user may take.
package com.baidu.sapi2.result;

import java.util.List;

public class GetPopularPortraitsInfoResult extends SapiResult {
    public List<PopularPortraitsInfo> popularPortraitsInfoList;

    public static class PopularPortraitsInfo {
        public String url;
        public String series;
        public int num;
        /** 1 for the user's current portrait. */
        public int myItem;
    }
}
