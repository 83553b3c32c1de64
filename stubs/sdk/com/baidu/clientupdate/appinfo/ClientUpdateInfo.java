// Stand-in for the outside update SDK (com.baidu.clientupdate): the newest version, compared with the installed one.
package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

public class ClientUpdateInfo implements Serializable {
    /** "1" when the newest version is newer than the installed one, else "0". */
    public String mStatus;
    /** "0" when the update may be skipped, "1" when it must be taken. */
    public String mIsForceUpdate;
    public String mChangelog;
    public String mVersionName;
    public String mDownloadUrl;
}
