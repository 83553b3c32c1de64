// Stand-in for the outside update SDK (com.baidu.clientupdate): the state of a download.
package com.baidu.clientupdate.download;

public enum DownloadState {
    DOWNLOADING, PAUSE, CANCEL, FINISH, MEAGESTART, MEAGEEND
}
