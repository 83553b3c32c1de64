// Stand-in for the outside update SDK (com.baidu.clientupdate): one download, sent with its broadcasts.
package com.baidu.clientupdate.download;

import java.io.Serializable;

public class Download implements Serializable {
    public long mId;
    /** The package the download belongs to. */
    public String mSourceKey;
    public String mUrl;
    /** The folder the file is saved in. */
    public String mSavedPath;
    public String mFileName;
    public DownloadState mState;

    public DownloadState getState() {
        return mState;
    }

    @Override
    public String toString() {
        return "Download{id=" + mId + ", url=" + mUrl + ", file=" + mSavedPath + "/" + mFileName + ", state=" + mState + "}";
    }
}
