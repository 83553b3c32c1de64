// Stand-in for the outside update SDK (com.baidu.clientupdate): another app recommended with an update; the stand-in recommends none.
package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

public class RecommandAppInfo implements Serializable {
}
